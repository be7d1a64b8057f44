/*
 * Looks up the four child views of a distribution item, two images and two texts, inside source
 * and stores them on the target view. Unbind nulls all four and refuses a second call.
 */
package com.telmezo.android.studio.show.distributions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionBaseView_ViewBinding implements Unbinder {
  private DistributionBaseView target;

  public DistributionBaseView_ViewBinding(DistributionBaseView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a mismatched layout fails at construction.
    target._image = Utils.findRequiredViewAsType(source, R.id.distribution_item_image, "field '_image'", ImageView.class);
    target._badge = Utils.findRequiredViewAsType(source, R.id.distribution_item_badge, "field '_badge'", ImageView.class);
    target._name = Utils.findRequiredViewAsType(source, R.id.distribution_item_name, "field '_name'", TextView.class);
    target._status = Utils.findRequiredViewAsType(source, R.id.distribution_item_status, "field '_status'", TextView.class);
  }

  @Override
  public void unbind() {
    DistributionBaseView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._image = null;
    target._badge = null;
    target._name = null;
    target._status = null;
  }
}
