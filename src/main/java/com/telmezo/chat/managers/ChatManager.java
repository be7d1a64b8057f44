/*
 * Follows one episode's realtime chat at a time and re-emits its events on subjects that live as
 * long as the manager, so screens keep their subscriptions across episode switches. switchTo drops
 * the previous episode's realtime subscriptions and subscribes to the new episode's four streams.
 * Added messages not written by the logged user also update an unread counter kept per episode id.
 * While setCanReadMessages is on, new messages set that count to 0, and turning it on clears a
 * nonzero count for the current episode. The counts and the current episode are guarded by the
 * manager's lock.
 */
package com.telmezo.chat.managers;

import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat of the episode being streamed: relays its realtime events to the screens and counts the
 * messages from others that arrive while they can't be read. The user's own messages reach the
 * screens through the send events, so the realtime copy of them is left out.
 */
public class ChatManager {

    // Dependencies
    private final EpisodeMessagesManager _messagesManager;
    private final UserManager _userManager;

    /**
     * toSerialized lets the realtime streams and setCanReadMessages emit from different threads;
     * as PublishSubjects they replay nothing to late subscribers.
     */
    private final Subject<EpisodeMessage> _messageAdded = PublishSubject.<EpisodeMessage>create().toSerialized();
    private final Subject<EpisodeMessage> _messageUpdated = PublishSubject.<EpisodeMessage>create().toSerialized();
    private final Subject<EpisodeMessage> _messageDeleted = PublishSubject.<EpisodeMessage>create().toSerialized();
    private final Subject<User> _blockedUser = PublishSubject.<User>create().toSerialized();
    private final Subject<ChatUnreadChange> _unread = PublishSubject.<ChatUnreadChange>create().toSerialized();

    /**
     * Unread counts keyed by episode id; a missing entry reads as 0, and entries for episodes no
     * longer followed are kept.
     */
    private final Map<Integer, Integer> _unreadCounts = new HashMap<>();

    private Episode _episode;
    /**
     * Holds only the current episode's subscriptions and is replaced as a whole on each switchTo.
     */
    private CompositeDisposable _subscription;
    private boolean _canReadMessages;

    public ChatManager(EpisodeMessagesManager messagesManager, UserManager userManager) {
        _messagesManager = messagesManager;
        _userManager = userManager;
    }

    /**
     * Follows the given episode's chat from now on, or none with null.
     */
    public synchronized void switchTo(Episode episode) {
        // Disposing first stops the old episode's events before _episode changes.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        _episode = episode;

        // With null nothing is followed, but the stored unread counts remain.
        if (episode == null) {
            return;
        }

        // Captured so the handler counts under the id it subscribed for, even after _episode
        // changes.
        final int episodeId = episode.getEpisodeId();

        _subscription = new CompositeDisposable(
            _messagesManager.observeMessageAdded(episode)
                .filter(new Predicate<EpisodeMessage>() {
                    @Override
                    public boolean test(EpisodeMessage message) {
                        // The logged user's own messages are dropped here; the logged id is read
                        // for each message, so it follows sign-in changes.
                        return message.getAuthorId() != _userManager.getLoggedUserId();
                    }
                })
                .subscribe(new DefaultConsumer<EpisodeMessage>() {
                    @Override
                    protected void _accept(EpisodeMessage message) {
                        _onMessageAdded(episodeId, message);
                    }
                }),
            _messagesManager.observeMessageUpdated(episode).subscribe(_messageUpdated::onNext),
            _messagesManager.observeMessageDeleted(episode).subscribe(_messageDeleted::onNext),
            _messagesManager.observeBlockedUser(episode).subscribe(_blockedUser::onNext)
        );
    }

    private void _onMessageAdded(int episodeId, EpisodeMessage message) {
        int unread;
        synchronized (this) {
            // Example: with reading off and a stored count of 2, the new count is 3; with reading
            // on it is 0. An Episode holding just the id is enough, because getUnreadCount looks
            // up by id.
            unread = _canReadMessages ? 0 : getUnreadCount(new Episode(episodeId)) + 1;
            _unreadCounts.put(episodeId, unread);
        }

        // Both emissions happen after the lock is released, so subscribers run without holding it.
        _messageAdded.onNext(message);
        _unread.onNext(new ChatUnreadChange(unread));
    }

    /**
     * While messages can be read, none count as unread; turning it on clears the count.
     */
    public synchronized void setCanReadMessages(boolean canReadMessages) {
        _canReadMessages = canReadMessages;

        // Only the followed episode's count is cleared, and only when nonzero, so no event is sent
        // without a change; turning reading off resets nothing.
        if (canReadMessages && _episode != null && getUnreadCount(_episode) > 0) {
            _unreadCounts.put(_episode.getEpisodeId(), 0);
            _unread.onNext(new ChatUnreadChange(0));
        }
    }

    /**
     * A count moves only while its episode is followed; an episode never followed gives 0.
     */
    public synchronized int getUnreadCount(Episode episode) {
        Integer count = _unreadCounts.get(episode.getEpisodeId());
        return count != null ? count : 0;
    }

    /**
     * Emits the new count after each counted message and after setCanReadMessages clears it.
     */
    public Observable<ChatUnreadChange> observeRealtimeUnreadMessages() {
        return _unread;
    }

    public Observable<EpisodeMessage> observeRealtimeMessageAdded() {
        return _messageAdded;
    }

    public Observable<EpisodeMessage> observeRealtimeMessageUpdated() {
        return _messageUpdated;
    }

    public Observable<EpisodeMessage> observeRealtimeMessageDeleted() {
        return _messageDeleted;
    }

    public Observable<User> observeRealtimeBlockedUser() {
        return _blockedUser;
    }

    /**
     * The unread count of the followed episode after a change.
     */
    public static class ChatUnreadChange {

        private final int _unread;

        public ChatUnreadChange(int unread) {
            _unread = unread;
        }

        public int getUnread() {
            return _unread;
        }
    }
}
