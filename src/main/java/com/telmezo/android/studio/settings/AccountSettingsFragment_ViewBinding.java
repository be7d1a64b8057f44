/*
 * Binds AccountSettingsFragment's connection switches, autoshare containers and page-name label to
 * its layout, and routes two autoshare buttons to fragment methods. The click handlers call back
 * into the fragment captured by the constructor. The two clicked views are kept in fields of this
 * binding so that unbind can detach their listeners as well as null the fragment's fields.
 */
package com.telmezo.android.studio.settings;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class AccountSettingsFragment_ViewBinding implements Unbinder {
  private AccountSettingsFragment target;

  /**
   * Kept only so unbind can remove the listener, since the fragment has no field for these two
   * buttons.
   */
  private View _fbPermissionsButtonClickView;
  private View _fbEditPageButtonClickView;

  public AccountSettingsFragment_ViewBinding(final AccountSettingsFragment target, View source) {
    this.target = target;

    View view;
    target._fbCheckbox = Utils.findRequiredViewAsType(source, R.id.settings_facebook_connect_checkbox, "field '_fbCheckbox'", Switch.class);
    target._fbPermissionsContainer = Utils.findRequiredView(source, R.id.settings_facebook_autoshare_permissions, "field '_fbPermissionsContainer'");
    target._fbPagesContainer = Utils.findRequiredView(source, R.id.settings_facebook_autoshare_pages, "field '_fbPagesContainer'");
    target._fbPageName = Utils.findRequiredViewAsType(source, R.id.settings_facebook_autoshare_page_name, "field '_fbPageName'", TextView.class);
    target._twCheckbox = Utils.findRequiredViewAsType(source, R.id.settings_twitter_connect_checkbox, "field '_twCheckbox'", Switch.class);
    target._ytCheckbox = Utils.findRequiredViewAsType(source, R.id.settings_youtube_connect_checkbox, "field '_ytCheckbox'", Switch.class);
    target._goCheckbox = Utils.findRequiredViewAsType(source, R.id.settings_google_connect_checkbox, "field '_goCheckbox'", Switch.class);
    // The description names the method rather than a field, so a missing button reports which
    // handler could not be wired.
    view = Utils.findRequiredView(source, R.id.settings_facebook_autoshare_permissions_button, "method '_requestPublishPermissionsToFacebook'");
    _fbPermissionsButtonClickView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still being debounced, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._requestPublishPermissionsToFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_facebook_autoshare_edit_button, "method '_editFacebookPage'");
    _fbEditPageButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._editFacebookPage();
      }
    });
  }

  @Override
  public void unbind() {
    AccountSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._fbCheckbox = null;
    target._fbPermissionsContainer = null;
    target._fbPagesContainer = null;
    target._fbPageName = null;
    target._twCheckbox = null;
    target._ytCheckbox = null;
    target._goCheckbox = null;

    // Clearing the listeners drops the anonymous handlers that hold the final target, which would
    // otherwise keep the fragment reachable from these views.
    _fbPermissionsButtonClickView.setOnClickListener(null);
    _fbPermissionsButtonClickView = null;
    _fbEditPageButtonClickView.setOnClickListener(null);
    _fbEditPageButtonClickView = null;
  }
}
