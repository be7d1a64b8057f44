/*
 * Holds one inflated chat row and copies its bound views into fields that code in the same package
 * can read directly.
 */
package com.telmezo.android.studio.console.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.common.adapter.BaseViewHolder;
import com.telmezo.android.studio.databinding.ConsoleChatListItemBinding;
import com.telmezo.lib.image.AnimatedImageView;

/**
 * Row of one chat message.
 *
 * @see ChatMessagesAdapter
 */
public class EpisodeMessageViewHolder extends BaseViewHolder {

    /**
     * Kept public so callers can still reach views of the row that have no field of their own.
     */
    public final ConsoleChatListItemBinding binding;

    /**
     * These fields are package-private, so ChatMessagesAdapter in this package can set them up
     * without getters.
     */
    ImageView image;
    TextView sender;
    TextView timestamp;
    TextView text;
    TextView app;
    AnimatedImageView status;
    View new_message;

    public EpisodeMessageViewHolder(ConsoleChatListItemBinding binding) {
        super(binding.getRoot());

        this.binding = binding;

        // The same views, under the names EpisodeMessageViewHolder_ViewBinding gives them
        image = binding.chatItemAuthorPicture;
        sender = binding.chatItemAuthorName;
        timestamp = binding.chatItemTime;
        text = binding.chatItemText;
        app = binding.chatItemApp;
        status = binding.chatItemStatus;
        new_message = binding.chatItemNewMessage;
    }
}
