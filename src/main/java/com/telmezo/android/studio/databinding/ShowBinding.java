/*
 * Binds a show screen's view tree, rooted at a NestedScrollView, to typed fields. bind looks up
 * fourteen descendants: header image and text views, a distributions section, an episodes section
 * with its header container, two RecyclerViews and an empty-state view. It builds the instance
 * only when every one is found and otherwise throws a NullPointerException naming the first
 * missing ID. No inflate is offered, so callers pass a tree inflated elsewhere, and the class has
 * no method that returns rootView.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.view.EmptyStateView;

public final class ShowBinding {
  /**
   * Stored as NestedScrollView; the root is cast only at construction, after the fourteen lookups.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button showDistributionsHeaderSeeAllButton;

  @NonNull
  public final TextView showDistributionsHeaderTitle;

  /**
   * The binding sets no adapter or layout manager on either RecyclerView; without them a
   * RecyclerView shows no items.
   */
  @NonNull
  public final RecyclerView showDistributionsList;

  /**
   * The app's own view class; a view with this ID of any other class throws ClassCastException
   * during the lookup's assignment.
   */
  @NonNull
  public final EmptyStateView showEmpty;

  /**
   * A RelativeLayout container bound by ID; lookups for the other episode header views still start
   * from rootView, not from this field.
   */
  @NonNull
  public final RelativeLayout showEpisodesHeader;

  /**
   * A TextView, so any count shown here has to be converted to text before it is set.
   */
  @NonNull
  public final TextView showEpisodesHeaderCounter;

  @NonNull
  public final Button showEpisodesHeaderSeeAllButton;

  @NonNull
  public final TextView showEpisodesHeaderTitle;

  @NonNull
  public final RecyclerView showEpisodesList;

  @NonNull
  public final TextView showHeaderCategory;

  @NonNull
  public final TextView showHeaderDescription;

  @NonNull
  public final ImageView showHeaderImage;

  @NonNull
  public final TextView showHeaderTitle;

  @NonNull
  public final TextView showHeaderVisibility;

  /**
   * Private; only bind constructs instances, so all fourteen fields are non-null once an instance
   * exists.
   */
  private ShowBinding(@NonNull NestedScrollView rootView,
      @NonNull Button showDistributionsHeaderSeeAllButton,
      @NonNull TextView showDistributionsHeaderTitle,
      @NonNull RecyclerView showDistributionsList, @NonNull EmptyStateView showEmpty,
      @NonNull RelativeLayout showEpisodesHeader, @NonNull TextView showEpisodesHeaderCounter,
      @NonNull Button showEpisodesHeaderSeeAllButton, @NonNull TextView showEpisodesHeaderTitle,
      @NonNull RecyclerView showEpisodesList, @NonNull TextView showHeaderCategory,
      @NonNull TextView showHeaderDescription, @NonNull ImageView showHeaderImage,
      @NonNull TextView showHeaderTitle, @NonNull TextView showHeaderVisibility) {
    this.rootView = rootView;
    this.showDistributionsHeaderSeeAllButton = showDistributionsHeaderSeeAllButton;
    this.showDistributionsHeaderTitle = showDistributionsHeaderTitle;
    this.showDistributionsList = showDistributionsList;
    this.showEmpty = showEmpty;
    this.showEpisodesHeader = showEpisodesHeader;
    this.showEpisodesHeaderCounter = showEpisodesHeaderCounter;
    this.showEpisodesHeaderSeeAllButton = showEpisodesHeaderSeeAllButton;
    this.showEpisodesHeaderTitle = showEpisodesHeaderTitle;
    this.showEpisodesList = showEpisodesList;
    this.showHeaderCategory = showHeaderCategory;
    this.showHeaderDescription = showHeaderDescription;
    this.showHeaderImage = showHeaderImage;
    this.showHeaderTitle = showHeaderTitle;
    this.showHeaderVisibility = showHeaderVisibility;
  }

  @NonNull
  public static ShowBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so that a break leaves the missing view's ID for the error
    // message.
    int id;
    missingId: {
      // Order is distributions section, empty view, episodes section, then header fields. If
      // show_empty and show_header_title are both missing, the message names show_empty because it
      // is checked earlier.
      id = R.id.show_distributions_header_see_all_button;
      Button showDistributionsHeaderSeeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (showDistributionsHeaderSeeAllButton == null) {
        break missingId;
      }

      id = R.id.show_distributions_header_title;
      TextView showDistributionsHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (showDistributionsHeaderTitle == null) {
        break missingId;
      }

      id = R.id.show_distributions_list;
      RecyclerView showDistributionsList = ViewBindings.findChildViewById(rootView, id);
      if (showDistributionsList == null) {
        break missingId;
      }

      id = R.id.show_empty;
      // findChildViewById searches the descendants of rootView, so this view can sit at any depth
      // inside the scroll view.
      EmptyStateView showEmpty = ViewBindings.findChildViewById(rootView, id);
      if (showEmpty == null) {
        break missingId;
      }

      id = R.id.show_episodes_header;
      RelativeLayout showEpisodesHeader = ViewBindings.findChildViewById(rootView, id);
      if (showEpisodesHeader == null) {
        break missingId;
      }

      id = R.id.show_episodes_header_counter;
      TextView showEpisodesHeaderCounter = ViewBindings.findChildViewById(rootView, id);
      if (showEpisodesHeaderCounter == null) {
        break missingId;
      }

      id = R.id.show_episodes_header_see_all_button;
      Button showEpisodesHeaderSeeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (showEpisodesHeaderSeeAllButton == null) {
        break missingId;
      }

      id = R.id.show_episodes_header_title;
      TextView showEpisodesHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (showEpisodesHeaderTitle == null) {
        break missingId;
      }

      id = R.id.show_episodes_list;
      RecyclerView showEpisodesList = ViewBindings.findChildViewById(rootView, id);
      if (showEpisodesList == null) {
        break missingId;
      }

      id = R.id.show_header_category;
      TextView showHeaderCategory = ViewBindings.findChildViewById(rootView, id);
      if (showHeaderCategory == null) {
        break missingId;
      }

      id = R.id.show_header_description;
      TextView showHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (showHeaderDescription == null) {
        break missingId;
      }

      id = R.id.show_header_image;
      ImageView showHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (showHeaderImage == null) {
        break missingId;
      }

      id = R.id.show_header_title;
      TextView showHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (showHeaderTitle == null) {
        break missingId;
      }

      id = R.id.show_header_visibility;
      TextView showHeaderVisibility = ViewBindings.findChildViewById(rootView, id);
      if (showHeaderVisibility == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView fails here with ClassCastException, but only when no
      // lookup failed first; a missing view is always reported ahead of a wrong root type.
      return new ShowBinding((NestedScrollView) rootView, showDistributionsHeaderSeeAllButton,
          showDistributionsHeaderTitle, showDistributionsList, showEmpty, showEpisodesHeader,
          showEpisodesHeaderCounter, showEpisodesHeaderSeeAllButton, showEpisodesHeaderTitle,
          showEpisodesList, showHeaderCategory, showHeaderDescription, showHeaderImage,
          showHeaderTitle, showHeaderVisibility);
    }
    // Looks up the resource name of the missing ID so the exception names it instead of showing a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
