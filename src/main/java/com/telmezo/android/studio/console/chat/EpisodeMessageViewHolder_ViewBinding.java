/*
 * Binds an EpisodeMessageViewHolder's seven view fields (author picture, name, time, text, app
 * label, status image and a new-message marker) to views found by id in the row, and nulls all
 * seven on unbind so the holder no longer points at the row's views.
 */
package com.telmezo.android.studio.console.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.lib.image.AnimatedImageView;

public class EpisodeMessageViewHolder_ViewBinding implements Unbinder {
  private EpisodeMessageViewHolder target;

  public EpisodeMessageViewHolder_ViewBinding(EpisodeMessageViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.chat_item_author_picture, "field 'image'", ImageView.class);
    target.sender = Utils.findRequiredViewAsType(source, R.id.chat_item_author_name, "field 'sender'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.chat_item_time, "field 'timestamp'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.chat_item_text, "field 'text'", TextView.class);
    target.app = Utils.findRequiredViewAsType(source, R.id.chat_item_app, "field 'app'", TextView.class);
    // status must be the library's AnimatedImageView, not a plain ImageView; a different widget at
    // this id throws.
    target.status = Utils.findRequiredViewAsType(source, R.id.chat_item_status, "field 'status'", AnimatedImageView.class);
    // The new-message marker is kept as a plain View, so any widget type at this id is accepted.
    target.new_message = Utils.findRequiredView(source, R.id.chat_item_new_message, "field 'new_message'");
  }

  @Override
  public void unbind() {
    EpisodeMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.sender = null;
    target.timestamp = null;
    target.text = null;
    target.app = null;
    target.status = null;
    target.new_message = null;
  }
}
