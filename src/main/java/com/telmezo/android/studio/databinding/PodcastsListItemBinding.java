/*
 * Binds one podcast row layout to typed fields. inflate builds podcasts_list_item, attaches it to
 * the parent only if asked, and passes it to bind. bind resolves the author, divider, image and
 * title views under the root, in that order, and throws a NullPointerException naming the first
 * one it cannot find. Only the three-argument inflate exists, so every caller has to state a
 * parent, or null, and whether to attach.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class PodcastsListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Alias of rootView: bind stores the same cast root in both fields.
   */
  @NonNull
  public final RelativeLayout podcastsListItem;

  @NonNull
  public final TextView podcastsListItemAuthor;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View podcastsListItemDivider;

  @NonNull
  public final ImageView podcastsListItemImage;

  @NonNull
  public final TextView podcastsListItemTitle;

  private PodcastsListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout podcastsListItem, @NonNull TextView podcastsListItemAuthor,
      @NonNull View podcastsListItemDivider, @NonNull ImageView podcastsListItemImage,
      @NonNull TextView podcastsListItemTitle) {
    this.rootView = rootView;
    this.podcastsListItem = podcastsListItem;
    this.podcastsListItemAuthor = podcastsListItemAuthor;
    this.podcastsListItemDivider = podcastsListItemDivider;
    this.podcastsListItemImage = podcastsListItemImage;
    this.podcastsListItemTitle = podcastsListItemTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here because attachToParent is forced to false; the
    // explicit addView below does the attaching, and it throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.podcasts_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastsListItemBinding bind(@NonNull View rootView) {
    // Casting before the lookups means a wrong root type fails with ClassCastException and never
    // reaches the missing-ID message.
    RelativeLayout podcastsListItem = (RelativeLayout) rootView;

    int id;
    // The first null breaks out with id still holding that view's ID. For example, if the image
    // and the title are both missing, the exception names podcasts_list_item_image because it is
    // checked first.
    missingId: {
      id = R.id.podcasts_list_item_author;
      TextView podcastsListItemAuthor = ViewBindings.findChildViewById(rootView, id);
      if (podcastsListItemAuthor == null) {
        break missingId;
      }

      id = R.id.podcasts_list_item_divider;
      View podcastsListItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (podcastsListItemDivider == null) {
        break missingId;
      }

      id = R.id.podcasts_list_item_image;
      // The generic lookup is cast on assignment, so a view with this ID that is not an ImageView
      // throws ClassCastException here instead of being reported as missing.
      ImageView podcastsListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastsListItemImage == null) {
        break missingId;
      }

      id = R.id.podcasts_list_item_title;
      TextView podcastsListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastsListItemTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null, so every field of the new instance
      // honors its NonNull annotation.
      return new PodcastsListItemBinding((RelativeLayout) rootView, podcastsListItem,
          podcastsListItemAuthor, podcastsListItemDivider, podcastsListItemImage,
          podcastsListItemTitle);
    }
    // Resolves the failing numeric ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
