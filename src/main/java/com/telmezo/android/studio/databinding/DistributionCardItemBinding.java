/*
 * Holds typed references to the views of the distribution_card_item layout, so callers can reach
 * its children without repeated lookups. inflate builds the layout from its resource, adds it to a
 * parent only when asked, and hands the new view to bind. bind finds six children by ID in a fixed
 * order and stops at the first one that is absent, throwing with that ID's resource name.
 * Otherwise it returns an instance holding the CardView root and the children. Every field is
 * final and set once in the private constructor, so a binding stays tied to the one view tree it
 * was built from.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.show.distributions.DistributionBaseView;

public final class DistributionCardItemBinding {
  /**
   * Root of the bound tree. The cast in bind means the layout's top view must be a CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * This DistributionBaseView is found below the card root, so it is a different object from
   * rootView. The flat item binding uses its root for this role instead.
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

  private DistributionCardItemBinding(@NonNull CardView rootView,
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
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DistributionCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater, but attaching is always left off here, so the inflater
    // can build layout params from the parent without adding the view. addView then attaches the
    // view only when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.distribution_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistributionCardItemBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    // The block is left in one of two ways: by the return below when every lookup succeeds, or by
    // a break that leaves id holding the ID that failed.
    missingId: {
      id = R.id.distribution_item;
      // The generic lookup result is cast to the declared type on assignment. A view of another
      // class under this ID fails with a ClassCastException rather than the missing-view error.
      DistributionBaseView distributionItem = ViewBindings.findChildViewById(rootView, id);
      if (distributionItem == null) {
        break missingId;
      }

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

      // The root is cast only after every child is found. A root that is not a CardView therefore
      // passes all the lookups and then fails here with a ClassCastException.
      return new DistributionCardItemBinding((CardView) rootView, distributionItem,
          distributionItemBadge, distributionItemImage, distributionItemName, distributionItemStatus,
          distributionItemText);
    }
    // For example, a layout without the badge leaves id at R.id.distribution_item_badge, and the
    // message ends with a name of the form package:id/distribution_item_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
