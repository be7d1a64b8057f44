/*
 * Holds typed references to the views of the distribution_flat_item layout, whose top view is
 * itself a DistributionBaseView. inflate builds the layout, adds it to a parent only when asked,
 * and passes it to bind. bind casts the root and then finds five children by ID in order, throwing
 * with the resource name of the first absent one. Otherwise it returns an instance whose rootView
 * and distributionItem are the same object.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.show.distributions.DistributionBaseView;

public final class DistributionFlatItemBinding {
  @NonNull
  private final DistributionBaseView rootView;

  /**
   * Refers to the same object as rootView, so either field gives the item view. Code written
   * against the card binding's distributionItem field reads it here the same way.
   */
  @NonNull
  public final DistributionBaseView distributionItem;

  @NonNull
  public final ImageView distributionItemBadge;

  @NonNull
  public final ImageView distributionItemImage;

  @NonNull
  public final TextView distributionItemName;

  @NonNull
  public final TextView distributionItemStatus;

  @NonNull
  public final LinearLayout distributionItemText;

  private DistributionFlatItemBinding(@NonNull DistributionBaseView rootView,
      @NonNull DistributionBaseView distributionItem, @NonNull ImageView distributionItemBadge,
      @NonNull ImageView distributionItemImage, @NonNull TextView distributionItemName,
      @NonNull TextView distributionItemStatus, @NonNull LinearLayout distributionItemText) {
    this.rootView = rootView;
    this.distributionItem = distributionItem;
    this.distributionItemBadge = distributionItemBadge;
    this.distributionItemImage = distributionItemImage;
    this.distributionItemName = distributionItemName;
    this.distributionItemStatus = distributionItemStatus;
    this.distributionItemText = distributionItemText;
  }

  @NonNull
  public DistributionBaseView getRoot() {
    return rootView;
  }

  @NonNull
  public static DistributionFlatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params and never attaches the view itself.
    // addView attaches it only when asked, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.distribution_flat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistributionFlatItemBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    missingId: {
      // The root is the item itself, so it is cast rather than searched for among its children. A
      // root of another type fails here with a ClassCastException before any child lookup, and
      // this step never takes the break.
      DistributionBaseView distributionItem = (DistributionBaseView) rootView;

      // The remaining order matches the card binding without the item lookup. The first absent ID
      // among badge, image, name, status and text is the one reported.
      id = R.id.distribution_item_badge;
      ImageView distributionItemBadge = ViewBindings.findChildViewById(rootView, id);
      if (distributionItemBadge == null) {
        break missingId;
      }

      id = R.id.distribution_item_image;
      ImageView distributionItemImage = ViewBindings.findChildViewById(rootView, id);
      if (distributionItemImage == null) {
        break missingId;
      }

      id = R.id.distribution_item_name;
      TextView distributionItemName = ViewBindings.findChildViewById(rootView, id);
      if (distributionItemName == null) {
        break missingId;
      }

      id = R.id.distribution_item_status;
      TextView distributionItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (distributionItemStatus == null) {
        break missingId;
      }

      id = R.id.distribution_item_text;
      LinearLayout distributionItemText = ViewBindings.findChildViewById(rootView, id);
      if (distributionItemText == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as the item, which is why getRoot and
      // distributionItem return the same view.
      return new DistributionFlatItemBinding((DistributionBaseView) rootView, distributionItem,
          distributionItemBadge, distributionItemImage, distributionItemName, distributionItemStatus,
          distributionItemText);
    }
    // For example, a layout that lacks only the status text leaves id at
    // R.id.distribution_item_status, and the exception names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
