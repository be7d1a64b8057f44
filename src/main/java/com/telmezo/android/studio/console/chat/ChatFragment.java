package com.telmezo.android.studio.console.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.recorder.ConsoleBroadcastRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Chat della registrazione live di un episodio.
 */
public class ChatFragment extends BaseFragment {
    /**
     * Episode id for which we're streaming chat messages.
     */
    private Integer _episodeId;

    /**
     * Chat manager.
     */
    @Inject ChatManager _chatManager;

    /**
     * Console manager.
     */
    @Inject ConsoleManager _consoleManager;

    /**
     * Vista mostrata quando la chat non e' attiva.
     */
    private View _disabledView;

    /**
     * Elemento che mostra la lista messaggi.
     */
    private RecyclerView _messagesList;

    /**
     * Listener per il rilevamento dello scrolling della lista.
     */
    private MessagesListHandler _scrollListener;

    /**
     * Messages view.
     */
    private View _messagesView;

    /**
     * Campo input testo.
     */
    private EditText _textField;

    /**
     * Bus for communication.
     */
    @Inject EventBus _bus;

    /**
     * Subscription to bus.
     */
    private Disposable _busSubscription;

    /**
     * Enter full-screen mode.
     */
    @Override
    protected boolean _onEnterFullscreen() {
        return true;
    }

    /**
     * Exit full-screen mode.
     */
    @Override
    protected boolean _onExitFullscreen() {
        // Hides the keyboard and drops focus from the field. Since the focus listener reacts only
        // to gaining focus, the next tap re-enters fullscreen.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(_textField.getWindowToken(), 0);

        _textField.clearFocus();

        return true;
    }

    /**
     * Handle console recorder state change.
     *
     * @param recorder Current recorder instance.
     * @param newState New state.
     */
    private void _onRecorderStateChange(ConsoleRecorder recorder, ConsoleRecorderState newState) {
        // We're only interested to live recorder state changes
        if(recorder == null || recorder.getType() != ConsoleRecorder.RecorderType.LIVE) {
            return;
        }

        // Decide if we're going to start the chat stream or stop it
        switch (newState) {
            // Any active state starts the stream if none is running. A fragment created during a
            // pause still subscribes.
            case STARTED:
            case PAUSED:
            case RESUMED:
                // Only the first active state starts the stream, so PAUSED and RESUMED after
                // STARTED do not resubscribe.
                if(_episodeId == null) {
                    // The id must be set before starting, because _updateCanReadMessages returns
                    // early while it is null. The cast requires every LIVE recorder to be a
                    // ConsoleBroadcastRecorder.
                    _episodeId = ((ConsoleBroadcastRecorder) recorder).getEpisodeId();
                    _startMessagesStream(_episodeId);
                }

                break;

            case STOPPING:
            case STOPPED:
            case ERROR:
                // This stops even when no stream was started. The id is cleared afterwards so the
                // read-state update inside still reaches the chat manager.
                _stopMessagesStream();
                _episodeId = null;

                break;
        }
    }
    /**
     * Register listeners.
     */
    private void _registerInputListener() {
        SendChatMessageListener listener = new SendChatMessageListener();

        _textField.setOnFocusChangeListener(listener);

        // The scroll listener is kept in a field so it can be removed when the view is destroyed.
        _scrollListener = new MessagesListHandler();
        _messagesList.addOnScrollListener(_scrollListener);
    }

    /**
     * Start chat stream.
     *
     * @param episodeId Episode id for which to subscribe to messages.
     */
    private void _startMessagesStream(int episodeId) {
        // Start listening to chat events for given episode id.
        _chatManager.switchTo(new Episode(episodeId));

        // Notify presenters that chat stream started, so that they can do their own UI initialization
        // for chat.
        if(getPresenter() instanceof ChatStreamHandler) {
            ((ChatStreamHandler)getPresenter()).chatStreamStarted(episodeId);
        }

        // INVISIBLE keeps the layout space, unlike the GONE used in onCreateView.
        _disabledView.setVisibility(View.INVISIBLE);
        _messagesView.setVisibility(View.VISIBLE);

        // Update the messages read state.
        _updateCanReadMessages();
    }

    /**
     * Stop chat stream.
     */
    private void _stopMessagesStream() {
        _disabledView.setVisibility(View.VISIBLE);
        _messagesView.setVisibility(View.INVISIBLE);

        // Notify presenters that chat stream stopped, so that they can do their own UI tear-down
        // for chat.
        if(getPresenter() instanceof ChatStreamHandler) {
            ((ChatStreamHandler)getPresenter()).chatStreamStopped();
        }

        // Stop listening to chat events
        _chatManager.switchTo(null);

        // Update the messages read state.
        _updateCanReadMessages();
    }

    /**
     * Deregister listeners.
     */
    private void _unregisterInputListener() {
        _textField.setOnFocusChangeListener(null);

        // The null check makes a second unregister call harmless.
        if(_scrollListener != null) {
            _messagesList.removeOnScrollListener(_scrollListener);
            _scrollListener = null;
        }
    }

    /**
     * Update if messages can be marked as "read".
     *
     * A message can be marked as read only if:
     *
     * - Fragment is not paused
     * - Fragment is visible to the user
     * - User is not reading older messages, but it's currently at the bottom of the chat
     *   container
     */
    protected void _updateCanReadMessages() {
        // If we're not streaming we cannot read messages at all
        if(_episodeId == null) {
            return;
        }

        // All three conditions must hold. onPause, onResume, setUserVisibleHint and the scroll
        // listener re-run this whenever one of them can change.
        boolean canReadMessages = !isPaused() && getUserVisibleHint() && !_messagesList.canScrollVertically(-1);

        _chatManager.setCanReadMessages(canReadMessages);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The current recorder state is applied before subscribing, so a recording already in
        // progress shows its chat immediately.
        super.onActivityCreated(savedInstanceState);

        // Initialize chat stream
        _onRecorderStateChange(_consoleManager.getRecorder(), _consoleManager.getRecorderState());

        // Subscribe to console recorder state changes
        _busSubscription = _bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleConsoleRecorderStateChange());
    }

    @Override
    public void onAttach(Activity activity) {
        // Injection happens here, before onActivityCreated reads _consoleManager and _bus.
        super.onAttach(activity);

        // Dependency injection
        Application.injector().inject(this);
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new ChatPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.console_chat, container, false);

        // References
        _messagesView = view.findViewById(R.id.console_chat_list);
        _messagesList = (RecyclerView)view.findViewById(R.id.list);
        _textField = (EditText)view.findViewById(R.id.chat_list_input);
        _disabledView = (View)view.findViewById(R.id.console_chat_disabled);

        // The listeners need _textField and _messagesList, so they are registered only after
        // lookup.
        _registerInputListener();

        // Visibility
        _disabledView.setVisibility(View.VISIBLE);
        // The disabled view is shown until a live recorder starts the stream.
        _messagesView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        _unregisterInputListener();
        // This runs unconditionally, so the chat manager is always switched to null when the view
        // goes away.
        _stopMessagesStream();

        _episodeId = null;

        // Remove bus subscription
        if(_busSubscription != null) {
            // Events already queued may still arrive. The handler ignores them once getView() is
            // null.
            _busSubscription.dispose();
            _busSubscription = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Update the messages read state.
        _updateCanReadMessages();
    }

    @Override
    public void onResume() {
        // Runs after super so isPaused() reflects the resumed state.
        super.onResume();

        // Update the messages read state.
        _updateCanReadMessages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreateView. It is harmless then because _episodeId is still null
        // and the update returns before touching the list.
        super.setUserVisibleHint(isVisibleToUser);

        // Update the messages are read state.
        _updateCanReadMessages();
    }

    /**
     * Enters fullscreen when the text field gets focus.
     */
    private class SendChatMessageListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus matters here. Leaving fullscreen is handled in _onExitFullscreen.
            if(!hasFocus) {
                return;
            }

            ChatFragment.this._getBaseParentFragment().enterFullscreen();
        }
    }

    /**
     * Gestisce lo scrolling della lista dei messaggi.
     */
    private class MessagesListHandler extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Quando lo scrolling si ferma controlliamo se ci sono messaggi da marcare come letti.
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Read state is re-evaluated only when scrolling settles, not on every scrolled
                // frame.
                _updateCanReadMessages();
            }
        }

        /**
         * Listen to scrolling event.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // No-op
        }
    }

    /**
     * Handle chat recorder state change events.
     *
     * This let us automatically start and stop chat stream based on recorder state.
     */
    private class HandleConsoleRecorderStateChange extends DefaultConsumer<ConsoleRecorderStateEvent> {
        /**
         * Handle state change.
         */
        protected void _accept(ConsoleRecorderStateEvent event) {
            // Only handle changes while the fragment view exists.
            if(getView() == null) {
                // Events that arrive after the view is destroyed are dropped, because the views
                // they would update are gone.
                return;
            }

            ChatFragment.this._onRecorderStateChange(event.getRecorder(), event.getState());
        }
    }
}
