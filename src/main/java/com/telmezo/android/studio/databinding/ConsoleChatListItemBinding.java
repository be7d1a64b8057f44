/*
 * Binds the eight child views of a chat list item layout to typed fields. inflate builds the item
 * from its layout resource and optionally adds it to the parent. It then hands the item to bind,
 * which finds each child by id in order and throws, naming the first one missing. getRoot returns
 * the LinearLayout root that bind was given.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmezo.android.studio.R;
import com.telmezo.lib.image.AnimatedImageView;

public final class ConsoleChatListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatItemApp;

  @NonNull
  public final TextView chatItemAuthorName;

  @NonNull
  public final ShapeableImageView chatItemAuthorPicture;

  @NonNull
  public final RelativeLayout chatItemContent;

  @NonNull
  public final LinearLayout chatItemNewMessage;

  @NonNull
  public final AnimatedImageView chatItemStatus;

  @NonNull
  public final TextView chatItemText;

  @NonNull
  public final TextView chatItemTime;

  /**
   * Private; instances come only from bind, after every child lookup has succeeded.
   */
  private ConsoleChatListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView chatItemApp,
      @NonNull TextView chatItemAuthorName, @NonNull ShapeableImageView chatItemAuthorPicture,
      @NonNull RelativeLayout chatItemContent, @NonNull LinearLayout chatItemNewMessage,
      @NonNull AnimatedImageView chatItemStatus, @NonNull TextView chatItemText,
      @NonNull TextView chatItemTime) {
    this.rootView = rootView;
    this.chatItemApp = chatItemApp;
    this.chatItemAuthorName = chatItemAuthorName;
    this.chatItemAuthorPicture = chatItemAuthorPicture;
    this.chatItemContent = chatItemContent;
    this.chatItemNewMessage = chatItemNewMessage;
    this.chatItemStatus = chatItemStatus;
    this.chatItemText = chatItemText;
    this.chatItemTime = chatItemTime;
  }

  /**
   * Returns the item root that inflate produced or bind was given, never the parent view.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsoleChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the item itself; with true it would
    // return parent, and bind would search the wrong view. Passing parent still lets the item's
    // layout parameters be generated from it.
    View root = inflater.inflate(R.layout.console_chat_list_item, parent, false);
    // Attaching by hand keeps the returned root as the item while still honoring the
    // attachToParent request.
    if (attachToParent) {
      parent.addView(root);
    }
    // Can throw if the layout lacks a required child, and when attachToParent is true the view has
    // already been added to parent by then.
    return bind(root);
  }

  @NonNull
  public static ConsoleChatListItemBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the failure path after the block can name the missing
    // view.
    int id;
    missingId: {
      id = R.id.chat_item_app;
      TextView chatItemApp = ViewBindings.findChildViewById(rootView, id);
      if (chatItemApp == null) {
        break missingId;
      }

      id = R.id.chat_item_author_name;
      TextView chatItemAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (chatItemAuthorName == null) {
        break missingId;
      }

      id = R.id.chat_item_author_picture;
      // The generic lookup casts to ShapeableImageView at this assignment; a different view class
      // under this id throws ClassCastException here.
      ShapeableImageView chatItemAuthorPicture = ViewBindings.findChildViewById(rootView, id);
      if (chatItemAuthorPicture == null) {
        break missingId;
      }

      id = R.id.chat_item_content;
      RelativeLayout chatItemContent = ViewBindings.findChildViewById(rootView, id);
      if (chatItemContent == null) {
        break missingId;
      }

      id = R.id.chat_item_new_message;
      LinearLayout chatItemNewMessage = ViewBindings.findChildViewById(rootView, id);
      if (chatItemNewMessage == null) {
        break missingId;
      }

      id = R.id.chat_item_status;
      AnimatedImageView chatItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (chatItemStatus == null) {
        break missingId;
      }

      id = R.id.chat_item_text;
      TextView chatItemText = ViewBindings.findChildViewById(rootView, id);
      if (chatItemText == null) {
        break missingId;
      }

      id = R.id.chat_item_time;
      TextView chatItemTime = ViewBindings.findChildViewById(rootView, id);
      if (chatItemTime == null) {
        break missingId;
      }

      // The cast to LinearLayout requires the layout's root element to be a LinearLayout.
      return new ConsoleChatListItemBinding((LinearLayout) rootView, chatItemApp, chatItemAuthorName,
          chatItemAuthorPicture, chatItemContent, chatItemNewMessage, chatItemStatus, chatItemText,
          chatItemTime);
    }
    // Reached only through a break; getResourceName gives the full resource name of the id that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
