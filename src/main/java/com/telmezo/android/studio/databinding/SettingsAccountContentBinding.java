/*
 * Binds an already-inflated account settings section to typed references. The class offers only
 * bind, so the view tree has to be inflated somewhere else. bind casts the root to LinearLayout,
 * then looks up ten descendants in a fixed order: two buttons, two text views, a RelativeLayout, a
 * LinearLayout and four switches. It throws a NullPointerException naming the first ID it cannot
 * find. On success all eleven public fields are set, and the root is held both as the private
 * rootView and as settingsAccountContent.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class SettingsAccountContentBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind casts the root once and passes it for both arguments.
   */
  @NonNull
  public final LinearLayout settingsAccountContent;

  @NonNull
  public final Button settingsFacebookAutoshareEditButton;

  @NonNull
  public final TextView settingsFacebookAutosharePageName;

  /**
   * A container bound in its own right; the lookups search the whole tree under rootView, so views
   * nested inside it are found without going through this field.
   */
  @NonNull
  public final RelativeLayout settingsFacebookAutosharePages;

  @NonNull
  public final LinearLayout settingsFacebookAutosharePermissions;

  @NonNull
  public final Button settingsFacebookAutosharePermissionsButton;

  @NonNull
  public final TextView settingsFacebookAutoshareTitle;

  /**
   * Declared as android.widget.Switch, so a layout using a switch class that does not extend it
   * under this ID throws ClassCastException during the lookup's assignment.
   */
  @NonNull
  public final Switch settingsFacebookConnectCheckbox;

  @NonNull
  public final Switch settingsGoogleConnectCheckbox;

  @NonNull
  public final Switch settingsTwitterConnectCheckbox;

  @NonNull
  public final Switch settingsYoutubeConnectCheckbox;

  /**
   * Private, so bind is the only way to get an instance, and every instance has passed all ten
   * lookups.
   */
  private SettingsAccountContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout settingsAccountContent,
      @NonNull Button settingsFacebookAutoshareEditButton,
      @NonNull TextView settingsFacebookAutosharePageName,
      @NonNull RelativeLayout settingsFacebookAutosharePages,
      @NonNull LinearLayout settingsFacebookAutosharePermissions,
      @NonNull Button settingsFacebookAutosharePermissionsButton,
      @NonNull TextView settingsFacebookAutoshareTitle,
      @NonNull Switch settingsFacebookConnectCheckbox,
      @NonNull Switch settingsGoogleConnectCheckbox,
      @NonNull Switch settingsTwitterConnectCheckbox,
      @NonNull Switch settingsYoutubeConnectCheckbox) {
    this.rootView = rootView;
    this.settingsAccountContent = settingsAccountContent;
    this.settingsFacebookAutoshareEditButton = settingsFacebookAutoshareEditButton;
    this.settingsFacebookAutosharePageName = settingsFacebookAutosharePageName;
    this.settingsFacebookAutosharePages = settingsFacebookAutosharePages;
    this.settingsFacebookAutosharePermissions = settingsFacebookAutosharePermissions;
    this.settingsFacebookAutosharePermissionsButton = settingsFacebookAutosharePermissionsButton;
    this.settingsFacebookAutoshareTitle = settingsFacebookAutoshareTitle;
    this.settingsFacebookConnectCheckbox = settingsFacebookConnectCheckbox;
    this.settingsGoogleConnectCheckbox = settingsGoogleConnectCheckbox;
    this.settingsTwitterConnectCheckbox = settingsTwitterConnectCheckbox;
    this.settingsYoutubeConnectCheckbox = settingsYoutubeConnectCheckbox;
  }

  @NonNull
  public static SettingsAccountContentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it names the missing view for the
    // error below.
    int id;
    missingId: {
      // The cast sits inside the block but before any lookup, so a root that is not a LinearLayout
      // throws ClassCastException and never reaches the missing-ID path.
      LinearLayout settingsAccountContent = (LinearLayout) rootView;

      // Lookup order decides which ID is reported. If the edit button and any later view, such as
      // the title, are both missing, the message names settings_facebook_autoshare_edit_button.
      id = R.id.settings_facebook_autoshare_edit_button;
      Button settingsFacebookAutoshareEditButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsFacebookAutoshareEditButton == null) {
        break missingId;
      }

      id = R.id.settings_facebook_autoshare_page_name;
      TextView settingsFacebookAutosharePageName = ViewBindings.findChildViewById(rootView, id);
      if (settingsFacebookAutosharePageName == null) {
        break missingId;
      }

      id = R.id.settings_facebook_autoshare_pages;
      RelativeLayout settingsFacebookAutosharePages = ViewBindings.findChildViewById(rootView, id);
      if (settingsFacebookAutosharePages == null) {
        break missingId;
      }

      id = R.id.settings_facebook_autoshare_permissions;
      // A nested layout container is looked up like any leaf view; finding it does not limit later
      // lookups, which all start again from rootView.
      LinearLayout settingsFacebookAutosharePermissions = ViewBindings.findChildViewById(rootView, id);
      if (settingsFacebookAutosharePermissions == null) {
        break missingId;
      }

      id = R.id.settings_facebook_autoshare_permissions_button;
      Button settingsFacebookAutosharePermissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsFacebookAutosharePermissionsButton == null) {
        break missingId;
      }

      id = R.id.settings_facebook_autoshare_title;
      TextView settingsFacebookAutoshareTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsFacebookAutoshareTitle == null) {
        break missingId;
      }

      // The four switches are checked last, so a layout that lacks both a switch and one of the
      // earlier autoshare views reports the autoshare view.
      id = R.id.settings_facebook_connect_checkbox;
      Switch settingsFacebookConnectCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsFacebookConnectCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_google_connect_checkbox;
      Switch settingsGoogleConnectCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsGoogleConnectCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_twitter_connect_checkbox;
      Switch settingsTwitterConnectCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsTwitterConnectCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_youtube_connect_checkbox;
      Switch settingsYoutubeConnectCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsYoutubeConnectCheckbox == null) {
        break missingId;
      }

      // Runs only when none of the ten lookups returned null; the second cast repeats the one made
      // at the top of the block and cannot fail once that one passed.
      return new SettingsAccountContentBinding((LinearLayout) rootView, settingsAccountContent,
          settingsFacebookAutoshareEditButton, settingsFacebookAutosharePageName,
          settingsFacebookAutosharePages, settingsFacebookAutosharePermissions,
          settingsFacebookAutosharePermissionsButton, settingsFacebookAutoshareTitle,
          settingsFacebookConnectCheckbox, settingsGoogleConnectCheckbox,
          settingsTwitterConnectCheckbox, settingsYoutubeConnectCheckbox);
    }
    // Turns the failing numeric ID into its resource name so the exception names the view as
    // declared in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
