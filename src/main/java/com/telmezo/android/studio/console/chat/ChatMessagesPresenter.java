/*
 * Drives the live chat list for one episode. It builds a footer-wrapped ChatMessagesAdapter and a
 * ChatMessagesPager, loads messages when a chat stream starts and clears them when it stops. While
 * the view exists, it subscribes on the main thread to realtime add, update, delete and block
 * events from the chat manager and to send, delete and block state events from the bus, and keeps
 * the adapter in step with them; onDestroyView disposes all of these subscriptions. Menu actions
 * from the adapter become a block confirmation, a delete or a resend through the managers. The
 * episode id is kept across recreation under "chat_episode_id".
 */
package com.telmezo.android.studio.console.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.FooterAdapter;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.presenter.ListPresenter;
import com.telmezo.chat.events.ChatEventQueues;
import com.telmezo.chat.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.chat.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.UserBlockStateChangeEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.dialog.DialogBuilder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class ChatMessagesPresenter extends ListPresenter implements ChatMessagesAdapter.ChatMessagesAdapterListener, ChatStreamHandler {

    /**
     * The telmezo api client
     */
    private final ApiClient _api;

    /**
     * The episode repository
     */
    private final EpisodeRepository _episodeRepository;

    /**
     * The bus
     */
    private final EventBus _bus;

    /**
     * The chat manager
     */
    private final ChatManager _chatManager;

    /**
     * The messages manager
     */
    private final EpisodeMessagesManager _messagesManager;

    /**
     * The user manager
     */
    private final UserManager _userManager;

    /**
     * The current episode.
     */
    private Episode _episode;

    /**
     * A subscription to the episode events bus.
     */
    private CompositeDisposable _subscription;

    /**
     * _episode starts null, so the pager yields nothing until a stream starts or a saved id is
     * restored in onCreate.
     */
    ChatMessagesPresenter(
        ApiClient api,
        EpisodeRepository episodeRepository,
        EventBus bus,
        ChatManager chatManager,
        EpisodeMessagesManager messagesManager,
        UserManager userManager) {

        _api = api;
        _episodeRepository = episodeRepository;
        _bus = bus;
        _chatManager = chatManager;
        _messagesManager = messagesManager;
        _userManager = userManager;
        _episode = null;
    }

    /**
     * Remove all message by the given user from the view.
     */
    private void _removeMessagesFromUser(int userId) {
        // Goes through the unwrapped chat adapter, because author lookup exists only there.
        getMessagesAdapter().removeByAuthorId(userId);
    }

    /**
     * Get the messages list adapter.
     */
    private ChatMessagesAdapter getMessagesAdapter() {
        // Assumes getAdapter() still returns the FooterAdapter from _createAdapter; any other
        // adapter would make these casts fail.
        FooterAdapter adapter = (FooterAdapter)getAdapter();
        return (ChatMessagesAdapter) adapter.getOriginalAdapter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RxAdapter _createAdapter() {
        // The chat adapter is wrapped with the console_chat_list_hint layout as its footer.
        return new FooterAdapter(new ChatMessagesAdapter(), R.layout.console_chat_list_hint, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Pager _createPager() {
        // Uses whatever episode is current when the pager is created; null gives an empty first
        // page.
        return new ChatMessagesPager(_api, _episodeRepository, _episode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chatStreamStarted(int episodeId) {
        // The field and the pager are set together, so saved state and loading refer to the same
        // episode. Subscribing to refresh() with a DefaultObserver starts the load.
        _episode = new Episode(episodeId);
        ((ChatMessagesPager)getPager()).setEpisode(_episode);
        refresh().subscribe(new DefaultObserver<>());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chatStreamStopped() {
        // Rows are cleared and the pager reset to no episode, so a later refresh loads nothing
        // until the next stream starts.
        getAdapter().clear();
        ((ChatMessagesPager)getPager()).setEpisode(null);
        _episode = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean enabledInfiniteScroll() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBlockClick(final EpisodeMessage message) {
        Context context = getContext();

        // Nothing is blocked unless the user confirms. The User passed on carries only the
        // author's id and full name.
        DialogBuilder.confirmation(context, R.string.block_title, context.getString(R.string.block_confirm, message.getAuthorFullname()), new DialogBuilder.ConfirmationDialogListener() {
            @Override
            public void onYes() {
                User user = new User(message.getAuthorId());
                user.setFullname(message.getAuthorFullname());

                _userManager.blockUser(user);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {

        // Set the initial episode if it has been restored
        if (savedInstanceState != null) {
            // getInt returns 0 for a missing key, so only a positive saved id restores an episode.
            // This runs before super.onCreate so the episode is already set at that point.
            if (savedInstanceState.getInt("chat_episode_id") > 0) {
                _episode = new Episode(savedInstanceState.getInt("chat_episode_id"));
            }
        }

        super.onCreate(activity, savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeleteClick(final EpisodeMessage message) {
        // The adapter is not touched here; the row changes only when HandleDeleteMessage receives
        // delete state events.
        _messagesManager.deleteMessage(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView(BaseActivity activity) {
        if (_subscription != null) {
            // One dispose ends all seven subscriptions. Nulling the field makes a repeated call
            // skip this step.
            _subscription.dispose();
            _subscription = null;
        }

        // Clearing the listener stops popup choices made after the view is gone from reaching this
        // presenter.
        getMessagesAdapter().setAdapterListener(null);

        super.onDestroyView(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetryClick(EpisodeMessage message) {
        // Resends the same message object; its new send states then reach HandleSendMessage
        // through the bus.
        _messagesManager.postMessage(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle state) {
        super.onSaveInstanceState(activity, state);

        if (_episode != null) {
            // Nothing is written without an episode, which matches the positive-id check on
            // restore.
            state.putInt("chat_episode_id", _episode.getEpisodeId());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        getMessagesAdapter().setAdapterListener(this);

        // Every stream is observed on the main thread because each handler changes the adapter or
        // the list view.
        _subscription = new CompositeDisposable(
            _chatManager.observeRealtimeMessageAdded().observeOn(RxSchedulers.mainThread()).subscribe(new HandleNewMessages()),
            _chatManager.observeRealtimeMessageDeleted().observeOn(RxSchedulers.mainThread()).subscribe(new HandleDeletedMessages()),
            _chatManager.observeRealtimeMessageUpdated().observeOn(RxSchedulers.mainThread()).subscribe(new HandleUpdatedMessages()),
            _chatManager.observeRealtimeBlockedUser().observeOn(RxSchedulers.mainThread()).subscribe(new HandleBlockedUsers()),
            _bus.queue(ChatEventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleSendMessage()),
            _bus.queue(ChatEventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleDeleteMessage()),
            _bus.queue(EventQueues.USER_BLOCK_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleBlockUser())
        );
    }

    /**
     * A message has been added to the realtime service.
     */
    public class HandleNewMessages extends DefaultConsumer<EpisodeMessage> {

        @Override
        protected void _accept(EpisodeMessage message) {
            // Checked before inserting: canScrollVertically(-1) is false only when the list is
            // already at the top. In that case the list follows the new message; a user reading
            // older messages is not moved.
            boolean keepScrollToTop = !getListView().canScrollVertically(-1);

            // Newest messages go at position 0.
            getAdapter().add(0, message);

            if (keepScrollToTop) {
                getListView().smoothScrollToPosition(0);
            }
        }
    }

    /**
     * A message has been updated to the realtime service.
     */
    public class HandleUpdatedMessages extends DefaultConsumer<EpisodeMessage> {

        @Override
        protected void _accept(EpisodeMessage message) {
            getAdapter().update(message);
        }
    }

    /**
     * A message has been deleted to the realtime service.
     */
    public class HandleDeletedMessages extends DefaultConsumer<EpisodeMessage> {

        @Override
        protected void _accept(EpisodeMessage message) {
            getAdapter().remove(message);
        }
    }

    /**
     * A message sent from the current user that is changing state.
     */
    public class HandleSendMessage extends DefaultConsumer<EpisodeMessageSendStateChangeEvent> {

        @Override
        protected void _accept(EpisodeMessageSendStateChangeEvent stateChange) {
            // Insert the message when it's sending
            if (stateChange.getState() == EpisodeMessageSendStateChangeEvent.State.SENDING) {
                EpisodeMessage message = stateChange.getMessage();

                // setMetadata returns the message, so it is inserted already tagged SENDING. The
                // list always scrolls to the user's own new message.
                getAdapter().add(0, (EpisodeMessage) message.setMetadata("status", EpisodeMessage.Status.SENDING));

                getListView().smoothScrollToPosition(0);
                return;
            }

            // Update the message status when succeeded
            else if (stateChange.getState() == EpisodeMessageSendStateChangeEvent.State.SEND_SUCCESS) {
                // The existing row is redrawn with status SEND_SUCCESS.
                getAdapter().update((EpisodeMessage) stateChange.getMessage().setMetadata("status", EpisodeMessage.Status.SEND_SUCCESS));
            }

            // Update the message status when failed
            else if (stateChange.getState() == EpisodeMessageSendStateChangeEvent.State.SEND_FAILURE) {
                // Remove the message when on unauthorized error
                if (stateChange.isUnauthorizedError()) {
                    // An unauthorized failure drops the row entirely. Any other failure tags it
                    // SEND_FAILURE, which makes Retry visible through _canResend.
                    getAdapter().remove(stateChange.getMessage());

                } else {
                    getAdapter().update((EpisodeMessage) stateChange.getMessage().setMetadata("status", EpisodeMessage.Status.SEND_FAILURE));
                }
            }
        }
    }

    /**
     * A message sent from the current user that is changing state when delete is requested.
     */
    public class HandleDeleteMessage extends DefaultConsumer<EpisodeMessageDeleteStateChangeEvent> {

        @Override
        protected void _accept(EpisodeMessageDeleteStateChangeEvent stateChange) {
            // Delete the message when on success
            if (stateChange.getState() == EpisodeMessageDeleteStateChangeEvent.State.DELETE_SUCCESS) {
                // Success removes the row, while DELETING and DELETE_FAILURE only redraw it with
                // the event's message. Any other state is ignored.
                getAdapter().remove(stateChange.getMessage());

            } else if (stateChange.getState() == EpisodeMessageDeleteStateChangeEvent.State.DELETE_FAILURE ||
                stateChange.getState() == EpisodeMessageDeleteStateChangeEvent.State.DELETING) {

                getAdapter().update(stateChange.getMessage());
            }
        }
    }

    /**
     * A user has been blocked on the realtime service.
     */
    private class HandleBlockedUsers extends DefaultConsumer<User> {

        @Override
        protected void _accept(User blockedUser) {
            // A realtime block removes the author's rows at once, without the BANNING stage used
            // for blocks started here.
            _removeMessagesFromUser(blockedUser.getUserId());
        }
    }

    /**
     * An user state has changed in the bus.
     */
    public class HandleBlockUser extends DefaultConsumer<UserBlockStateChangeEvent> {

        /**
         * Changes the status metadata in place on the adapter's own items; the caller then passes
         * the same list to adapter.update to redraw them.
         */
        private void _updateMessageStatus(List messages, EpisodeMessage.Status status) {
            for (EpisodeMessage message : (List<EpisodeMessage>)messages) {
                message.setMetadata("status", status);
            }
        }

        @Override
        protected void _accept(UserBlockStateChangeEvent stateChange) {
            UserBlockStateChangeEvent.State state = stateChange.getState();
            ChatMessagesAdapter adapter = getMessagesAdapter();
            int userId = stateChange.getUser().getUserId();

            // Update the status of all adapter item to BANNING while we are banning
            if (state == UserBlockStateChangeEvent.State.BLOCKING) {
                // BLOCKING tags the author's rows BANNING and BLOCK_FAILURE tags them BAN_FAILURE;
                // both are redrawn. BLOCK_SUCCESS removes the rows, and any other state is
                // ignored.
                List messages = adapter.getItemsByAuthorId(userId);
                _updateMessageStatus(messages, EpisodeMessage.Status.BANNING);
                adapter.update(messages);
            }

            // Update the status of all adapter item to BAN_FAILURE when the ban failed
            else if (state == UserBlockStateChangeEvent.State.BLOCK_FAILURE) {
                List messages = adapter.getItemsByAuthorId(userId);
                _updateMessageStatus(messages, EpisodeMessage.Status.BAN_FAILURE);
                adapter.update(messages);
            }

            // Remove all adapter items when banning succeeds
            else if (state == UserBlockStateChangeEvent.State.BLOCK_SUCCESS) {
                _removeMessagesFromUser(userId);
            }
        }
    }
}
