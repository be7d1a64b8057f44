/*
 * Connects a ChatEmptyPresenter to its two invite buttons, email and Facebook, looked up by id in
 * the source view, and detaches them on unbind.
 */
package com.telmezo.android.studio.console.chat;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ChatEmptyPresenter_ViewBinding implements Unbinder {
  private ChatEmptyPresenter target;

  public ChatEmptyPresenter_ViewBinding(ChatEmptyPresenter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if either id is missing or is not a Button, so a layout
    // lacking them fails at bind time.
    target._inviteEmailButton = Utils.findRequiredViewAsType(source, R.id.list_empty_invites_email, "field '_inviteEmailButton'", Button.class);
    target._inviteFacebookButton = Utils.findRequiredViewAsType(source, R.id.list_empty_invites_facebook, "field '_inviteFacebookButton'", Button.class);
  }

  @Override
  public void unbind() {
    ChatEmptyPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._inviteEmailButton = null;
    target._inviteFacebookButton = null;
  }
}
