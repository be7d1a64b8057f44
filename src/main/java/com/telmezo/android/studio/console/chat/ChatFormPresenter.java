package com.telmezo.android.studio.console.chat;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.data.models.Episode;
import com.telmezo.lib.util.StringUtil;

/**
 * Gestisce eventi relativi al form invio messaggio chat.
 */
public class ChatFormPresenter extends Presenter implements ChatStreamHandler {
    /**
     * Episode id for which we're streaming chat messages.
     */
    private Integer _episodeId;

    /**
     * Messages manager.
     */
    private final EpisodeMessagesManager _messagesManager;

    /**
     * Bottone inviare sms chat.
     */
    ImageButton _sendButton;

    /**
     * Campo input testo.
     */
    EditText _textField;

    /**
     * Create instance.
     */
    ChatFormPresenter(EpisodeMessagesManager messagesManager) {
        _messagesManager = messagesManager;
    }

    /**
     * Register listener.
     */
    private void _registerInputListener() {
        // One listener instance serves both the keyboard send action and the send button.
        SendChatMessageListener listener = new SendChatMessageListener();

        _textField.setOnEditorActionListener(listener);
        _sendButton.setOnClickListener(listener);
    }

    /**
     * Unregister listener.
     */
    private void _unregisterInputListener() {
        _textField.setOnEditorActionListener(null);
        _sendButton.setOnClickListener(null);
    }

    /**
     * Listen to events that notify chat stream enable disable.
     */
    @Override
    public void chatStreamStarted(int episodeId) {
        // Only the first start records an id. A second start without a stop in between keeps the
        // earlier episode.
        if(_episodeId == null) {
            _episodeId = episodeId;
        }
    }

    /**
     * Listen to events that notify chat stream enable disable.
     */
    @Override
    public void chatStreamStopped() {
        // Until the next start, _sendMessage refuses every message.
        _episodeId = null;
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Listeners are removed before super, so the old views stop calling into this presenter.
        _unregisterInputListener();

        super.onDestroyView(activity);
    }

    /**
     * Listen to Fragment lifecycle to look up the views.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Look up the views.
        _textField = (EditText)view.findViewById(R.id.chat_list_input);
        _sendButton = (ImageButton)view.findViewById(R.id.chat_list_button);

        // The listeners can only be registered after lookup, because they are set on these views.
        _registerInputListener();
    }

    /**
     * Sends the typed message from the send button or the keyboard "send" action.
     */
    private class SendChatMessageListener implements TextView.OnEditorActionListener, View.OnClickListener {
        /**
         * Create instance.
         */
        public SendChatMessageListener() {
        }

        /**
         * Returns false with no stream or empty text, and the typed text stays in the field. On
         * success the field is cleared.
         */
        private boolean _sendMessage(TextView v) {
            String message = v.getText().toString();

            if(_episodeId == null || StringUtil.isEmpty(message)) {
                return false;
            }

            _messagesManager.postMessage(new Episode(_episodeId), message);

            v.setText("");

            return true;
        }

        @Override
        public void onClick(View v) {
            // A click reads _textField, not the clicked view, and discards the result.
            _sendMessage(_textField);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other IME actions return false so the system still handles them.
            if (actionId != EditorInfo.IME_ACTION_SEND) {
                return false;
            }

            // A false return here, when nothing was sent, leaves the send action to default
            // handling.
            return _sendMessage(v);

        }

    }
}
