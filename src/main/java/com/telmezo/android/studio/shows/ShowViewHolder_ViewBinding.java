/*
 * Attaches the show card item view, typed as ShowCardView, to the view holder's view field, and
 * clears that field when unbound.
 */
package com.telmezo.android.studio.shows;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.shows.view.ShowCardView;

public class ShowViewHolder_ViewBinding implements Unbinder {
  private ShowViewHolder target;

  public ShowViewHolder_ViewBinding(ShowViewHolder target, View source) {
    this.target = target;

    // A view with this id that is not a ShowCardView makes the lookup throw here rather than fail
    // on a later cast.
    target.view = Utils.findRequiredViewAsType(source, R.id.show_card_item, "field 'view'", ShowCardView.class);
  }

  @Override
  public void unbind() {
    ShowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
  }
}
