/*
 * Wires each view field of PublishFragment to its view in the publish layout, and later clears
 * those references. The constructor looks up every id under the given source view, checks it
 * against the declared type, and writes the result straight into the fragment's fields. A missing
 * view or a wrong type fails at that point with an exception that names the field. No click
 * listeners are attached here, so unbind only has to null the same fields. The fragment is kept in
 * target between the two calls, and that field also records whether unbind has already run.
 */
package com.telmezo.android.studio.publish;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.FormImageEditView;
import com.telmezo.android.studio.editing.tags.TagsTextView;
import com.telmezo.lib.widgets.EnhancedSpinner;

public class PublishFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. It is set by the constructor and nulled by unbind, and a
   * second unbind is then rejected.
   */
  private PublishFragment target;

  /**
   * source must be the root of an already inflated layout that contains every id below, because
   * lookups only search beneath it. Fields are assigned one after another, so a failed lookup
   * leaves every later field unset.
   */
  public PublishFragment_ViewBinding(PublishFragment target, View source) {
    this.target = target;

    target._topMessage = Utils.findRequiredViewAsType(source, R.id.console_publish_top_message, "field '_topMessage'", TextView.class);
    target._episodeTitle = Utils.findRequiredViewAsType(source, R.id.console_publish_title, "field '_episodeTitle'", EditText.class);
    target._episodeTitleCharsCounter = Utils.findRequiredViewAsType(source, R.id.console_publish_title_length_counter, "field '_episodeTitleCharsCounter'", TextView.class);
    // Plain View lookups such as containers, titles and the date-time block do no cast, so any
    // view type under that id is accepted.
    target._showContainer = Utils.findRequiredView(source, R.id.console_publish_show_container, "field '_showContainer'");
    target._showSpinner = Utils.findRequiredViewAsType(source, R.id.console_publish_shows, "field '_showSpinner'", EnhancedSpinner.class);
    target._showSpinnerRetryButton = Utils.findRequiredViewAsType(source, R.id.console_publish_shows_reload_button, "field '_showSpinnerRetryButton'", Button.class);
    target._optionHiddenCheckbox = Utils.findRequiredViewAsType(source, R.id.console_publish_private_content, "field '_optionHiddenCheckbox'", CheckBox.class);
    target._optionExplicitContentCheckbox = Utils.findRequiredViewAsType(source, R.id.console_publish_explicit_content, "field '_optionExplicitContentCheckbox'", CheckBox.class);
    target._publishLaterTitle = Utils.findRequiredView(source, R.id.console_publish_later_title, "field '_publishLaterTitle'");
    target._publishLaterContainer = Utils.findRequiredView(source, R.id.console_publish_later_container, "field '_publishLaterContainer'");
    target._optionPublishLaterCheckbox = Utils.findRequiredViewAsType(source, R.id.console_publish_later, "field '_optionPublishLaterCheckbox'", CheckBox.class);
    target._publishLaterDateTimeView = Utils.findRequiredView(source, R.id.console_publish_later_datetime, "field '_publishLaterDateTimeView'");
    target._publishLaterDateField = Utils.findRequiredViewAsType(source, R.id.console_publish_later_date, "field '_publishLaterDateField'", EditText.class);
    target._publishLaterTimeField = Utils.findRequiredViewAsType(source, R.id.console_publish_later_time, "field '_publishLaterTimeField'", EditText.class);
    // The three share options are bound as ToggleButton despite their Checkbox names. The layout
    // must declare a ToggleButton or a subclass for these ids, or the type check fails.
    target._shareOnFbCheckbox = Utils.findRequiredViewAsType(source, R.id.console_publish_share_fb, "field '_shareOnFbCheckbox'", ToggleButton.class);
    target._shareOnTwCheckbox = Utils.findRequiredViewAsType(source, R.id.console_publish_share_tw, "field '_shareOnTwCheckbox'", ToggleButton.class);
    target._shareOnYtCheckbox = Utils.findRequiredViewAsType(source, R.id.console_publish_share_yt, "field '_shareOnYtCheckbox'", ToggleButton.class);
    target._pictureEditor = Utils.findRequiredViewAsType(source, R.id.console_publish_picture_edit, "field '_pictureEditor'", FormImageEditView.class);
    target._toggleAdvancedOptionsButton = Utils.findRequiredViewAsType(source, R.id.console_publish_advanced_options_button, "field '_toggleAdvancedOptionsButton'", ToggleButton.class);
    target._advancedOptionsContainer = Utils.findRequiredView(source, R.id.console_publish_advanced_options, "field '_advancedOptionsContainer'");
    target._tags = Utils.findRequiredViewAsType(source, R.id.console_publish_tags, "field '_tags'", TagsTextView.class);
    target._episodeDescription = Utils.findRequiredViewAsType(source, R.id.console_publish_description, "field '_episodeDescription'", EditText.class);
    target._episodeDescriptionCharsCounter = Utils.findRequiredViewAsType(source, R.id.console_publish_description_length_counter, "field '_episodeDescriptionCharsCounter'", TextView.class);
    target._liveButton = Utils.findRequiredViewAsType(source, R.id.console_publish_start, "field '_liveButton'", Button.class);
    target._uploadButton = Utils.findRequiredViewAsType(source, R.id.console_publish_upload, "field '_uploadButton'", Button.class);
    target._waitingButton = Utils.findRequiredViewAsType(source, R.id.console_publish_wait, "field '_waitingButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field before clearing means a second call finds
    // null and throws, while this call still holds the fragment to clear.
    PublishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the inflated hierarchy be released while the fragment
    // object lives on. Fields are cleared in the same order they were bound.
    target._topMessage = null;
    target._episodeTitle = null;
    target._episodeTitleCharsCounter = null;
    target._showContainer = null;
    target._showSpinner = null;
    target._showSpinnerRetryButton = null;
    target._optionHiddenCheckbox = null;
    target._optionExplicitContentCheckbox = null;
    target._publishLaterTitle = null;
    target._publishLaterContainer = null;
    target._optionPublishLaterCheckbox = null;
    target._publishLaterDateTimeView = null;
    target._publishLaterDateField = null;
    target._publishLaterTimeField = null;
    target._shareOnFbCheckbox = null;
    target._shareOnTwCheckbox = null;
    target._shareOnYtCheckbox = null;
    target._pictureEditor = null;
    target._toggleAdvancedOptionsButton = null;
    target._advancedOptionsContainer = null;
    target._tags = null;
    target._episodeDescription = null;
    target._episodeDescriptionCharsCounter = null;
    target._liveButton = null;
    target._uploadButton = null;
    target._waitingButton = null;
  }
}
