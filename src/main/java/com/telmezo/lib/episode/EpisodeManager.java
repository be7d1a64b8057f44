package com.telmezo.lib.episode;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTaskGroup;
import com.telmezo.lib.async.Editor;
import com.telmezo.lib.events.EpisodeDeleteSuccessEvent;
import com.telmezo.lib.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.lib.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;

/**
 * Runs episode edits, deletion and message send/delete, and broadcasts each result on the event
 * bus.
 */
public class EpisodeManager {

    private final EventBus _bus;
    private final AsyncManager _asyncManager;
    private final ApiManager _apiManager;
    private final File _tmpDir;

    public EpisodeManager(EventBus bus, AsyncManager asyncManager, ApiManager apiManager, File tmpDir) {
        this._bus          = bus;
        this._asyncManager = asyncManager;
        this._apiManager   = apiManager;
        this._tmpDir       = tmpDir;
    }

    /**
     * Edit an episode
     * @param episode
     * @param editor
     */
    public AsyncFuture<Episode, ApiError> editEpisode(Episode episode, Editor<EpisodeChanges> editor) {
        // Check input parameters
        if(episode == null || editor == null) {
            // Missing input returns a failed future with a 400 error instead of throwing, so
            // callers always get a future back.
            return AsyncFutureImpl.instanceFailureFuture(new ApiError(400, "Missing episode or editor"));
        }

        // Create a new instance of EpisodeChanges used as placeholder for the changes
        EpisodeChanges changes = new EpisodeChanges();
        // Tasks are built from whatever the editor has set on changes by the time edit returns.
        editor.edit(changes);

        // Create a task group running the image and profile updates in sequence
        AsyncTaskGroup<Episode, ApiError> tasks = new AsyncTaskGroup<Episode, ApiError>();

        // Add image update task (optional)
        if(changes.getImage() != null) {
            // The image task goes first, so the profile update runs after it. The profile task is
            // always added, even when only the image changed, so an editEpisode call is made with
            // an empty change list.
            tasks.addTask(new EpisodeEditImageTask(this._bus, this._asyncManager, this._apiManager, episode, changes.getImage(), this._tmpDir));
        }

        // Add profile changes update task
        tasks.addTask(new EpisodeEditProfileTask(this._bus, this._apiManager, episode.getEpisodeId(), changes.getProfileChanges()));

        // Execute batch
        return tasks.execute();
    }

    /**
     * Delete an episode
     * @param episodeId
     */
    public AsyncFuture<Object, ApiError> deleteEpisode(final int episodeId) {
        // Only the id is carried in the event, and the event is posted only when the delete
        // succeeds.
        return this._apiManager.deleteEpisode(episodeId).notify(new ApiCallbackBase<Object>() {

            @Override
            public void onSuccess(Object object) {
                EpisodeManager.this._bus.post(new EpisodeDeleteSuccessEvent(episodeId));
            }

        });
    }

    /**
     * Send a new message to an episode
     * @param episodeId
     * @param text
     * @param isAuthorOwner
     */
    public void sendMessage(int episodeId, String text, boolean isAuthorOwner) {
        // Get logged user info
        UserManager userManager = Managers.getManager(UserManager.class);
        // The logged-in user supplies the author fields of the message.
        User user               = userManager.getUser();

        // Do nothing if the user is not logged in
        if(user == null) {
            // Without a logged-in user nothing is sent and no event is posted.
            return;
        }

        // Build a local message with a random local id
        EpisodeMessage message = new EpisodeMessage(0);
        // The message id stays 0 until the server returns one. The local id is 130 random bits
        // written in base 32, which is at most 26 characters (130 / 5). It goes to the publish
        // call along with the text.
        message.setLocalId(new BigInteger(130, new SecureRandom()).toString(32));
        message.setEpisodeId(episodeId);
        message.setText(text);
        message.setCreatedAt(new Date());
        message.setAuthorId(user.getUserId());
        message.setAuthorFullname(user.getFullname());
        message.setAuthorSiteUrl(user.getSiteUrl());
        // The author image url is null when the user has no image.
        message.setAuthorImageUrl(user.getImage() != null ? user.getImage().getLargeUrl() : null);
        message.setAuthorOwner(isAuthorOwner);

        // Send message
        this.sendMessage(message);
    }

    /**
     * Send a new message to an episode
     * @param message
     */
    public void sendMessage(final EpisodeMessage message) {
        // Set the message status as sending
        message.setMetadata("status", EpisodeMessage.Status.SENDING);

        // Notify message is sending
        this._bus.post(new EpisodeMessageSendStateChangeEvent(message, EpisodeMessageSendStateChangeEvent.State.SENDING));

        // Publish the message and notify the result
        this._apiManager.publishEpisodeMessage(message.getEpisodeId(), message.getText(), message.getLocalId()).notify(new ApiCallbackMainThread(new ApiCallbackBase<EpisodeMessage>() {

            // Callbacks are wrapped to run on the main thread. The server id is copied into the
            // same message object that the SENDING event carried, so listeners holding it see the
            // change.
            @Override
            public void onSuccess(EpisodeMessage object) {
                message.setMessageId(object.getMessageId());
                message.setMetadata("status", EpisodeMessage.Status.SEND_SUCCESS);

                EpisodeManager.this._bus.post(new EpisodeMessageSendStateChangeEvent(message, EpisodeMessageSendStateChangeEvent.State.SUCCESS));
            }

            @Override
            public void onFailure(ApiError error) {
                // The failure event carries the API error. The message keeps its local id and
                // text.
                message.setMetadata("status", EpisodeMessage.Status.SEND_FAILURE);

                EpisodeManager.this._bus.post(new EpisodeMessageSendStateChangeEvent(message, EpisodeMessageSendStateChangeEvent.State.FAILURE, error));
            }
        }));
    }

    /**
     * Delete an episode message
     * @param message
     */
    public void deleteMessage(final EpisodeMessage message) {
        // Set the message status as deleting
        message.setMetadata("status", EpisodeMessage.Status.DELETING);

        // Notify message is deleting
        this._bus.post(new EpisodeMessageDeleteStateChangeEvent(message, EpisodeMessageDeleteStateChangeEvent.State.SENDING));

        // Uses the server message id. Results arrive on the main thread, and the pending delete is
        // reported as SENDING.
        this._apiManager.deleteEpisodeMessage(message.getEpisodeId(), message.getMessageId()).notify(new ApiCallbackMainThread(new ApiCallbackBase<Object>() {

            @Override
            public void onSuccess(Object object) {
                message.setMetadata("status", EpisodeMessage.Status.DELETE_SUCCESS);

                EpisodeManager.this._bus.post(new EpisodeMessageDeleteStateChangeEvent(message, EpisodeMessageDeleteStateChangeEvent.State.SUCCESS));
            }

            @Override
            public void onFailure(ApiError error) {
                message.setMetadata("status", EpisodeMessage.Status.DELETE_FAILURE);

                // Unlike the send failure event, the delete failure event carries no error.
                EpisodeManager.this._bus.post(new EpisodeMessageDeleteStateChangeEvent(message, EpisodeMessageDeleteStateChangeEvent.State.FAILURE));
            }
        }));
    }

}
