/*
 * Finds a show card's image, flag image, title text and options button in the card layout and
 * stores them on the card view, checking each one's class. Unbind nulls all four and throws if it
 * is called again.
 */
package com.telmezo.android.studio.shows.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ShowCardView_ViewBinding implements Unbinder {
  private ShowCardView target;

  public ShowCardView_ViewBinding(ShowCardView target, View source) {
    this.target = target;

    target._image = Utils.findRequiredViewAsType(source, R.id.show_card_item_image, "field '_image'", ImageView.class);
    target._flag = Utils.findRequiredViewAsType(source, R.id.show_card_item_flag, "field '_flag'", ImageView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.show_card_item_title, "field '_title'", TextView.class);
    // The view with id show_card_item_options is stored in the _button field, so it must be an
    // ImageButton in the layout.
    target._button = Utils.findRequiredViewAsType(source, R.id.show_card_item_options, "field '_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ShowCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._image = null;
    target._flag = null;
    target._title = null;
    target._button = null;
  }
}
