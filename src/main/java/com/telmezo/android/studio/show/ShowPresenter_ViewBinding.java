/*
 * Wires a presenter to its layout. The constructor looks up five required views and stores them on
 * the presenter, then attaches debounced click listeners to two other views, which forward to
 * presenter methods. Those two views are kept in this binding's own fields so that unbind can
 * detach their listeners. Unbind then drops every reference and can run only once.
 */
package com.telmezo.android.studio.show;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ShowPresenter_ViewBinding implements Unbinder {
  private ShowPresenter target;

  private View distributionsHeaderTitleView;

  private View distributionsSeeAllButtonView;

  public ShowPresenter_ViewBinding(final ShowPresenter target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, so a layout lacking any of
    // these views fails here at bind time rather than later with a null.
    target._distributionsList = Utils.findRequiredView(source, R.id.show_distributions_list, "field '_distributionsList'");
    target._episodesHeader = Utils.findRequiredView(source, R.id.show_episodes_header, "field '_episodesHeader'");
    target._episodesCounter = Utils.findRequiredViewAsType(source, R.id.show_episodes_header_counter, "field '_episodesCounter'", TextView.class);
    target._episodesSeeAllButton = Utils.findRequiredViewAsType(source, R.id.show_episodes_header_see_all_button, "field '_episodesSeeAllButton'", Button.class);
    target._episodesList = Utils.findRequiredView(source, R.id.show_episodes_list, "field '_episodesList'");
    view = Utils.findRequiredView(source, R.id.show_distributions_header_title, "method 'onTermsClick'");
    distributionsHeaderTitleView = view;
    // The debouncing listener suppresses rapid repeat clicks, and a tap on the distributions
    // header title calls onTermsClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_distributions_header_see_all_button, "method 'onDistributionSeeAllClick'");
    distributionsSeeAllButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDistributionSeeAllClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShowPresenter target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._distributionsList = null;
    target._episodesHeader = null;
    target._episodesCounter = null;
    target._episodesSeeAllButton = null;
    target._episodesList = null;

    // The listeners capture the constructor's final target, not this field, so they must be
    // removed here or a click would still reach the presenter.
    distributionsHeaderTitleView.setOnClickListener(null);
    distributionsHeaderTitleView = null;
    distributionsSeeAllButtonView.setOnClickListener(null);
    distributionsSeeAllButtonView = null;
  }
}
