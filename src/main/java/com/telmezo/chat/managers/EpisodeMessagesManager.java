/*
 * Sends and deletes chat messages through EpisodeRepository, reports each step as a state event on
 * ChatEventQueues, and turns an episode's realtime channel into typed streams. A send or delete
 * first marks the message's status metadata and publishes the in-progress event at once. It then
 * runs the repository call on the io scheduler and publishes the outcome on the main thread. The
 * observe methods read the channel named "episode-" plus the episode id, parse each event's data
 * as JSON and map it to a message or a user; ChatManager subscribes to them for the episode it
 * follows.
 */
package com.telmezo.chat.managers;

import com.telmezo.chat.events.ChatEventQueues;
import com.telmezo.chat.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.chat.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.chat.realtime.RealtimeClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;
import java.util.UUID;

/**
 * Posts and deletes an episode's chat messages, reporting each state on the chat queues, and
 * reads the episode's realtime channel ("episode-{id}": message-added, message-updated,
 * message-deleted, user-blocked).
 */
public class EpisodeMessagesManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeMessagesManager.class);

    // Dependencies
    private final EventBus _bus;
    private final EpisodeRepository _repository;
    private final RealtimeClient _realtime;
    private final UserManager _userManager;

    public EpisodeMessagesManager(EventBus bus, EpisodeRepository repository, RealtimeClient realtime, UserManager userManager) {
        _bus = bus;
        _repository = repository;
        _realtime = realtime;
        _userManager = userManager;
    }

    /**
     * Builds a message by the logged user with a fresh local id, then posts it.
     */
    public void postMessage(Episode episode, String text) {
        // Every new message starts with id 0, so the random UUID gives each unsent message a
        // distinct local id.
        EpisodeMessage message = new EpisodeMessage(0);
        message.setLocalId(UUID.randomUUID().toString());
        message.setEpisodeId(episode.getEpisodeId());
        message.setText(text);
        // The creation time is the device's current time, formatted as an ISO date-time in UTC.
        message.setCreatedAt(FormatUtil.formatISODateTimeUTC(new Date()));

        User user = _userManager.getLoggedUser();
        // Without a logged user the author fields stay unset, and the message is still posted.
        if (user != null) {
            message.setAuthorId(user.getUserId());
            message.setAuthorFullname(user.getFullname());
            message.setAuthorImageOriginalUrl(user.getImageOriginalUrl());
        }

        postMessage(message);
    }

    /**
     * Sends (or sends again) a message: SENDING at once, then the stored message on success or
     * the given one with the error on failure.
     */
    public void postMessage(final EpisodeMessage message) {
        // The status is written on the caller's object before the event, so a message sent again
        // shows SENDING again.
        message.setMetadata("status", EpisodeMessage.Status.SENDING);
        _bus.publish(ChatEventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sending(message));

        // The repository call runs on the io scheduler, and both outcomes are published from the
        // main thread.
        _repository.postEpisodeMessage(message)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<EpisodeMessage>() {
                @Override
                protected void _onNext(EpisodeMessage sent) {
                    // Success carries the object returned by the repository; the local object's
                    // status is left at SENDING.
                    _bus.publish(ChatEventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sendSuccess(sent));
                }

                @Override
                protected void _onError(Throwable e) {
                    LOGGER.error("Error while sending message: " + e.getMessage(), e);
                    // Failure carries the original message, still marked SENDING, so it can be
                    // passed to postMessage again.
                    _bus.publish(ChatEventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sendFailure(message, e));
                }
            });
    }

    /**
     * DELETING at once (the message marked so), then success or failure (marked DELETE_FAILURE).
     */
    public void deleteMessage(final EpisodeMessage message) {
        // Unlike sending, deleting also writes the outcome status onto the message itself.
        message.setMetadata("status", EpisodeMessage.Status.DELETING);
        _bus.publish(ChatEventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleting(message));

        _repository.deleteEpisodeMessage(message)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Object>() {
                @Override
                protected void _onCompleted() {
                    message.setMetadata("status", EpisodeMessage.Status.DELETE_SUCCESS);
                    _bus.publish(ChatEventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleteSuccess(message));
                }

                @Override
                protected void _onError(Throwable e) {
                    LOGGER.error("Error while deleting message: " + e.getMessage(), e);
                    message.setMetadata("status", EpisodeMessage.Status.DELETE_FAILURE);
                    _bus.publish(ChatEventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleteFailure(message, e));
                }
            });
    }

    //------------------------------------------------
    //-- Realtime
    //------------------------------------------------

    /** Messages added to the episode's chat, by anyone. */
    public Observable<EpisodeMessage> observeMessageAdded(Episode episode) {
        // Includes the logged user's own messages; ChatManager filters those out.
        return _observe(episode, "message-added").map(PARSE_MESSAGE);
    }

    /** Messages changed in the episode's chat. */
    public Observable<EpisodeMessage> observeMessageUpdated(Episode episode) {
        return _observe(episode, "message-updated").map(PARSE_MESSAGE);
    }

    /** Messages removed from the episode's chat; only their ids are known. */
    public Observable<EpisodeMessage> observeMessageDeleted(Episode episode) {
        return _observe(episode, "message-deleted").map(new Function<JSONObject, EpisodeMessage>() {
            @Override
            public EpisodeMessage apply(JSONObject json) throws Exception {
                // message_id is required: getInt throws when it is missing, which ends this stream
                // with an error, while optInt turns a missing episode_id into 0.
                EpisodeMessage message = new EpisodeMessage(json.getInt("message_id"));
                message.setEpisodeId(json.optInt("episode_id"));
                return message;
            }
        });
    }

    /** Users the episode's author blocked; only their ids are known. */
    public Observable<User> observeBlockedUser(Episode episode) {
        return _observe(episode, "user-blocked").map(new Function<JSONObject, User>() {
            @Override
            public User apply(JSONObject json) throws Exception {
                // user_id is required; getInt throws when it is missing, which ends this stream
                // with an error.
                return new User(json.getInt("user_id"));
            }
        });
    }

    private Observable<JSONObject> _observe(Episode episode, String eventName) {
        // Example: episode 42 with "message-added" observes channel "episode-42" for that event
        // name.
        return ((Observable<RealtimeClient.Event>) _realtime.observe("episode-" + episode.getEpisodeId(), eventName))
            .map(new Function<RealtimeClient.Event, JSONObject>() {
                @Override
                public JSONObject apply(RealtimeClient.Event event) throws Exception {
                    // Data that is not a JSON object throws here and ends the stream with an
                    // error.
                    return new JSONObject(event.getData());
                }
            });
    }

    /**
     * One shared function with no state, used by both the added and the updated streams.
     */
    private static final Function<JSONObject, EpisodeMessage> PARSE_MESSAGE = new Function<JSONObject, EpisodeMessage>() {
        @Override
        public EpisodeMessage apply(JSONObject json) throws Exception {
            return EpisodeMessageJsonParser.PARSER.parse(json);
        }
    };
}
