/*
 * Connects a ChatFormPresenter to its text input and send button in the source view and releases
 * both on unbind.
 */
package com.telmezo.android.studio.console.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ChatFormPresenter_ViewBinding implements Unbinder {
  private ChatFormPresenter target;

  public ChatFormPresenter_ViewBinding(ChatFormPresenter target, View source) {
    this.target = target;

    // Both views are required; a missing id or a wrong widget type throws here instead of leaving
    // a null field.
    target._textField = Utils.findRequiredViewAsType(source, R.id.chat_list_input, "field '_textField'", EditText.class);
    target._sendButton = Utils.findRequiredViewAsType(source, R.id.chat_list_button, "field '_sendButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ChatFormPresenter target = this.target;
    // Clearing target first is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._textField = null;
    target._sendButton = null;
  }
}
