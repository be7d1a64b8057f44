/*
 * Callbacks fired by the messages adapter when delete, ban or retry is clicked on a message.
 */
package com.telmezo.lib.messages;

import com.telmezo.lib.api.resources.EpisodeMessage;

public interface EpisodeMessagesAdapterListener {
    public void onDeleteClick(EpisodeMessage message);
    public void onBanClick(EpisodeMessage message);
    public void onRetryClick(EpisodeMessage message);
}
