/*
 * Binds the holder's single distribution_item child, typed as DistributionBaseView, to its view
 * field and clears that field on unbind.
 */
package com.telmezo.android.studio.show.distributions;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionViewHolder_ViewBinding implements Unbinder {
  private DistributionViewHolder target;

  public DistributionViewHolder_ViewBinding(DistributionViewHolder target, View source) {
    this.target = target;

    target.view = Utils.findRequiredViewAsType(source, R.id.distribution_item, "field 'view'", DistributionBaseView.class);
  }

  @Override
  public void unbind() {
    DistributionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this field first makes any later unbind throw instead of nulling a released holder
    // a second time.
    this.target = null;

    target.view = null;
  }
}
