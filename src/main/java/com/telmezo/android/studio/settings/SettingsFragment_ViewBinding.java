/*
 * Connects SettingsFragment to its settings layout: one text field, sixteen buttons each routed to
 * a fragment handler, and two lists that group buttons by signed-in state. Each clicked view is
 * stored in a field of this binding so unbind can later remove its listener, and three of them are
 * also written to fragment fields. At the end the logout, account, banned, delete and sign-in
 * buttons are looked up a second time to build the lists, which yields the same view objects that
 * already carry listeners. unbind nulls the fragment fields and lists, then detaches all sixteen
 * listeners, and may run only once.
 */
package com.telmezo.android.studio.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives fields and clicks. It is nulled by unbind, which uses that null to
   * reject a second call.
   */
  private SettingsFragment target;

  /**
   * One field per click binding, held only for unbind. Each must stay non-null until then, because
   * unbind dereferences each one without a check.
   */
  private View _reviewButtonClickView;
  private View _freeHelpButtonClickView;
  private View _proHelpButtonClickView;
  private View _signinButtonClickView;
  private View _accountButtonClickView;
  private View _bannedButtonClickView;
  private View _preferencesButtonClickView;
  private View _reportIssueButtonClickView;
  private View _facebookButtonClickView;
  private View _twitterButtonClickView;
  private View _logoutButtonClickView;
  private View _tourButtonClickView;
  private View _subscriptionButtonClickView;
  private View _termsButtonClickView;
  private View _licensesButtonClickView;
  private View _deleteButtonClickView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target._copyrightText = Utils.findRequiredViewAsType(source, R.id.settings_copyright_text, "field '_copyrightText'", TextView.class);
    // This id serves both a fragment field and a click handler, so the description names both and
    // a failed lookup reports the pair.
    view = Utils.findRequiredView(source, R.id.settings_review_button, "field '_reviewButton' and method 'onReviewClick'");
    target._reviewButton = view;
    _reviewButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so the handler receives the same object as
        // target._reviewButton.
        target.onReviewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_gethelp_free_button, "field '_getHelpFreeButton' and method 'onGetHelpForFreeUserClick'");
    target._getHelpFreeButton = view;
    _freeHelpButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetHelpForFreeUserClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_gethelp_pro_button, "field '_getHelpProButton' and method 'onGetHelpForProUserClick'");
    target._getHelpProButton = view;
    _proHelpButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetHelpForProUserClick(p0);
      }
    });
    // From here on, buttons get only a handler. Some of them reach the fragment only as members of
    // the lists built below.
    view = Utils.findRequiredView(source, R.id.settings_signin_button, "method 'onSigninClick'");
    _signinButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSigninClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_account_button, "method 'onAccountClick'");
    _accountButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_banned_button, "method 'onBannedUsersClick'");
    _bannedButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBannedUsersClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_preferences_button, "method 'onEditPreferencesClick'");
    _preferencesButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditPreferencesClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_report_issue_button, "method 'onReportIssueClick'");
    _reportIssueButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportIssueClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_facebook_button, "method 'onFacebookLikeClick'");
    _facebookButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLikeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_twitter_button, "method 'onTwitterFollowClick'");
    _twitterButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterFollowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_logout_button, "method 'onLogoutClick'");
    _logoutButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_tour_button, "method 'onTourClick'");
    _tourButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTourClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_subscription_button, "method 'onSubscriptionClick'");
    _subscriptionButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscriptionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_terms_button, "method 'onTermsClick'");
    _termsButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_licenses_button, "method 'onLicensesClick'");
    _licensesButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLicensesClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_delete_button, "method 'onDeleteAccountClick'");
    _deleteButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClick(p0);
      }
    });

    // These second lookups of the logout, account, banned and delete buttons return the views that
    // already have listeners. findRequiredView throws instead of returning null, so
    // listFilteringNull keeps all four, and a successful bind always yields a four-view list in
    // this order.
    target._loggedUserButtons = Utils.listFilteringNull(
      Utils.findRequiredView(source, R.id.settings_logout_button, "field '_loggedUserButtons'"),
      Utils.findRequiredView(source, R.id.settings_account_button, "field '_loggedUserButtons'"),
      Utils.findRequiredView(source, R.id.settings_banned_button, "field '_loggedUserButtons'"),
      Utils.findRequiredView(source, R.id.settings_delete_button, "field '_loggedUserButtons'")
    );


    // A one-element list holding the sign-in button, the counterpart of the signed-in group above.
    target._unloggedUserButtons = Utils.listFilteringNull(
      Utils.findRequiredView(source, R.id.settings_signin_button, "field '_unloggedUserButtons'")
    );

  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A repeated unbind fails fast here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._copyrightText = null;
    target._reviewButton = null;
    target._getHelpFreeButton = null;
    target._getHelpProButton = null;
    // Nulling the lists drops the fragment's hold on those buttons; the views themselves keep
    // their listeners until the lines below.
    target._loggedUserButtons = null;
    target._unloggedUserButtons = null;

    // Every listener captures target, so each click view must be detached. A view skipped here
    // would keep the fragment reachable and could still call its handler after unbind.
    _reviewButtonClickView.setOnClickListener(null);
    _reviewButtonClickView = null;
    _freeHelpButtonClickView.setOnClickListener(null);
    _freeHelpButtonClickView = null;
    _proHelpButtonClickView.setOnClickListener(null);
    _proHelpButtonClickView = null;
    _signinButtonClickView.setOnClickListener(null);
    _signinButtonClickView = null;
    _accountButtonClickView.setOnClickListener(null);
    _accountButtonClickView = null;
    _bannedButtonClickView.setOnClickListener(null);
    _bannedButtonClickView = null;
    _preferencesButtonClickView.setOnClickListener(null);
    _preferencesButtonClickView = null;
    _reportIssueButtonClickView.setOnClickListener(null);
    _reportIssueButtonClickView = null;
    _facebookButtonClickView.setOnClickListener(null);
    _facebookButtonClickView = null;
    _twitterButtonClickView.setOnClickListener(null);
    _twitterButtonClickView = null;
    _logoutButtonClickView.setOnClickListener(null);
    _logoutButtonClickView = null;
    _tourButtonClickView.setOnClickListener(null);
    _tourButtonClickView = null;
    _subscriptionButtonClickView.setOnClickListener(null);
    _subscriptionButtonClickView = null;
    _termsButtonClickView.setOnClickListener(null);
    _termsButtonClickView = null;
    _licensesButtonClickView.setOnClickListener(null);
    _licensesButtonClickView = null;
    _deleteButtonClickView.setOnClickListener(null);
    _deleteButtonClickView = null;
  }
}
