/*
 * Fills a show header presenter's image field and four text fields from the given layout, and
 * releases them on unbind. Every lookup is required and typed, so binding fails with an exception
 * as soon as one id is missing or has the wrong view class.
 */
package com.telmezo.android.studio.show.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ShowHeaderPresenter_ViewBinding implements Unbinder {
  private ShowHeaderPresenter target;

  public ShowHeaderPresenter_ViewBinding(ShowHeaderPresenter target, View source) {
    this.target = target;

    target._image = Utils.findRequiredViewAsType(source, R.id.show_header_image, "field '_image'", ImageView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.show_header_title, "field '_title'", TextView.class);
    target._category = Utils.findRequiredViewAsType(source, R.id.show_header_category, "field '_category'", TextView.class);
    target._visibility = Utils.findRequiredViewAsType(source, R.id.show_header_visibility, "field '_visibility'", TextView.class);
    target._description = Utils.findRequiredViewAsType(source, R.id.show_header_description, "field '_description'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is set to null, which marks the
    // binding as spent for the check below.
    ShowHeaderPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._image = null;
    target._title = null;
    target._category = null;
    target._visibility = null;
    target._description = null;
  }
}
