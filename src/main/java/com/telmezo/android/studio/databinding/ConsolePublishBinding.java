/*
 * Binds the twenty-eight child views of the console publish form to typed public fields. bind
 * walks the ids one at a time in alphabetical field order. It stops at the first lookup that
 * returns null and throws with that id's resource name. Only when every lookup succeeds does it
 * cast the root to LinearLayout and call the private constructor. The caller supplies a view that
 * has already been inflated.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.FormImageEditView;
import com.telmezo.android.studio.editing.tags.TagsTextView;
import com.telmezo.lib.widgets.EnhancedSpinner;

/**
 * Every public field is final and set once at construction, so binding the same view again
 * produces a new, separate instance rather than updating this one.
 */
public final class ConsolePublishBinding {
  /**
   * The view passed to bind, held privately after the cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields follow the same alphabetical order as the lookups in bind and the constructor
   * parameters.
   */
  @NonNull
  public final LinearLayout consolePublishAdvancedOptions;

  @NonNull
  public final ToggleButton consolePublishAdvancedOptionsButton;

  @NonNull
  public final EditText consolePublishDescription;

  @NonNull
  public final TextView consolePublishDescriptionLengthCounter;

  @NonNull
  public final CheckBox consolePublishExplicitContent;

  /**
   * Typed as plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View consolePublishFooter;

  @NonNull
  public final CheckBox consolePublishLater;

  @NonNull
  public final LinearLayout consolePublishLaterContainer;

  @NonNull
  public final EditText consolePublishLaterDate;

  @NonNull
  public final LinearLayout consolePublishLaterDatetime;

  @NonNull
  public final EditText consolePublishLaterTime;

  @NonNull
  public final TextView consolePublishLaterTitle;

  /**
   * Its lookup casts to FormImageEditView, so the layout must declare that class or a subclass
   * under this id.
   */
  @NonNull
  public final FormImageEditView consolePublishPictureEdit;

  @NonNull
  public final CheckBox consolePublishPrivateContent;

  @NonNull
  public final LinearLayout consolePublishPrivateContentBox;

  @NonNull
  public final ToggleButton consolePublishShareFb;

  @NonNull
  public final ToggleButton consolePublishShareTw;

  @NonNull
  public final ToggleButton consolePublishShareYt;

  @NonNull
  public final LinearLayout consolePublishShowContainer;

  @NonNull
  public final EnhancedSpinner consolePublishShows;

  @NonNull
  public final Button consolePublishShowsReloadButton;

  @NonNull
  public final Button consolePublishStart;

  @NonNull
  public final TagsTextView consolePublishTags;

  @NonNull
  public final EditText consolePublishTitle;

  @NonNull
  public final TextView consolePublishTitleLengthCounter;

  @NonNull
  public final TextView consolePublishTopMessage;

  @NonNull
  public final Button consolePublishUpload;

  @NonNull
  public final Button consolePublishWait;

  /**
   * Parameters arrive in the same order that bind looks them up; many share a type, so swapping
   * two arguments of the same class would compile and silently mix up fields.
   */
  private ConsolePublishBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout consolePublishAdvancedOptions,
      @NonNull ToggleButton consolePublishAdvancedOptionsButton,
      @NonNull EditText consolePublishDescription,
      @NonNull TextView consolePublishDescriptionLengthCounter,
      @NonNull CheckBox consolePublishExplicitContent, @NonNull View consolePublishFooter,
      @NonNull CheckBox consolePublishLater, @NonNull LinearLayout consolePublishLaterContainer,
      @NonNull EditText consolePublishLaterDate,
      @NonNull LinearLayout consolePublishLaterDatetime, @NonNull EditText consolePublishLaterTime,
      @NonNull TextView consolePublishLaterTitle,
      @NonNull FormImageEditView consolePublishPictureEdit,
      @NonNull CheckBox consolePublishPrivateContent,
      @NonNull LinearLayout consolePublishPrivateContentBox,
      @NonNull ToggleButton consolePublishShareFb, @NonNull ToggleButton consolePublishShareTw,
      @NonNull ToggleButton consolePublishShareYt,
      @NonNull LinearLayout consolePublishShowContainer,
      @NonNull EnhancedSpinner consolePublishShows,
      @NonNull Button consolePublishShowsReloadButton, @NonNull Button consolePublishStart,
      @NonNull TagsTextView consolePublishTags, @NonNull EditText consolePublishTitle,
      @NonNull TextView consolePublishTitleLengthCounter,
      @NonNull TextView consolePublishTopMessage, @NonNull Button consolePublishUpload,
      @NonNull Button consolePublishWait) {
    // Plain assignment with no checks; the non-null guarantee rests entirely on bind having found
    // each view first.
    this.rootView = rootView;
    this.consolePublishAdvancedOptions = consolePublishAdvancedOptions;
    this.consolePublishAdvancedOptionsButton = consolePublishAdvancedOptionsButton;
    this.consolePublishDescription = consolePublishDescription;
    this.consolePublishDescriptionLengthCounter = consolePublishDescriptionLengthCounter;
    this.consolePublishExplicitContent = consolePublishExplicitContent;
    this.consolePublishFooter = consolePublishFooter;
    this.consolePublishLater = consolePublishLater;
    this.consolePublishLaterContainer = consolePublishLaterContainer;
    this.consolePublishLaterDate = consolePublishLaterDate;
    this.consolePublishLaterDatetime = consolePublishLaterDatetime;
    this.consolePublishLaterTime = consolePublishLaterTime;
    this.consolePublishLaterTitle = consolePublishLaterTitle;
    this.consolePublishPictureEdit = consolePublishPictureEdit;
    this.consolePublishPrivateContent = consolePublishPrivateContent;
    this.consolePublishPrivateContentBox = consolePublishPrivateContentBox;
    this.consolePublishShareFb = consolePublishShareFb;
    this.consolePublishShareTw = consolePublishShareTw;
    this.consolePublishShareYt = consolePublishShareYt;
    this.consolePublishShowContainer = consolePublishShowContainer;
    this.consolePublishShows = consolePublishShows;
    this.consolePublishShowsReloadButton = consolePublishShowsReloadButton;
    this.consolePublishStart = consolePublishStart;
    this.consolePublishTags = consolePublishTags;
    this.consolePublishTitle = consolePublishTitle;
    this.consolePublishTitleLengthCounter = consolePublishTitleLengthCounter;
    this.consolePublishTopMessage = consolePublishTopMessage;
    this.consolePublishUpload = consolePublishUpload;
    this.consolePublishWait = consolePublishWait;
  }

  @NonNull
  public static ConsolePublishBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id of the failed lookup survives the break.
    int id;
    // Labeled block acting as a jump: any break skips the return and lands on the throw below.
    missingId: {
      // Assigning id before each lookup keeps it in step with the view being searched; if an
      // assignment were skipped, a failure would be reported under the previous id.
      id = R.id.console_publish_advanced_options;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no child carries the id.
      LinearLayout consolePublishAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.console_publish_advanced_options_button;
      // The result is cast to ToggleButton at this assignment, so a different view class under
      // this id throws ClassCastException instead of taking the missing-view path.
      ToggleButton consolePublishAdvancedOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishAdvancedOptionsButton == null) {
        break missingId;
      }

      // Each EditText is stored as found; bind reads no text and sets no listeners, so any further
      // setup is left to the caller.
      id = R.id.console_publish_description;
      EditText consolePublishDescription = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishDescription == null) {
        break missingId;
      }

      id = R.id.console_publish_description_length_counter;
      TextView consolePublishDescriptionLengthCounter = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishDescriptionLengthCounter == null) {
        break missingId;
      }

      id = R.id.console_publish_explicit_content;
      CheckBox consolePublishExplicitContent = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishExplicitContent == null) {
        break missingId;
      }

      id = R.id.console_publish_footer;
      // Declared as View, so this lookup fails only when the id is absent, never because of the
      // view's class.
      View consolePublishFooter = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishFooter == null) {
        break missingId;
      }

      id = R.id.console_publish_later;
      CheckBox consolePublishLater = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishLater == null) {
        break missingId;
      }

      id = R.id.console_publish_later_container;
      LinearLayout consolePublishLaterContainer = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishLaterContainer == null) {
        break missingId;
      }

      id = R.id.console_publish_later_date;
      EditText consolePublishLaterDate = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishLaterDate == null) {
        break missingId;
      }

      id = R.id.console_publish_later_datetime;
      LinearLayout consolePublishLaterDatetime = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishLaterDatetime == null) {
        break missingId;
      }

      id = R.id.console_publish_later_time;
      EditText consolePublishLaterTime = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishLaterTime == null) {
        break missingId;
      }

      id = R.id.console_publish_later_title;
      TextView consolePublishLaterTitle = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishLaterTitle == null) {
        break missingId;
      }

      // Found like any other child; the custom view's own construction has already run during
      // inflation, before bind is called.
      id = R.id.console_publish_picture_edit;
      FormImageEditView consolePublishPictureEdit = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishPictureEdit == null) {
        break missingId;
      }

      id = R.id.console_publish_private_content;
      CheckBox consolePublishPrivateContent = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishPrivateContent == null) {
        break missingId;
      }

      id = R.id.console_publish_private_content_box;
      LinearLayout consolePublishPrivateContentBox = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishPrivateContentBox == null) {
        break missingId;
      }

      // The three share toggles are looked up in the order fb, tw, yt, which decides which id is
      // reported when more than one is missing.
      id = R.id.console_publish_share_fb;
      ToggleButton consolePublishShareFb = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishShareFb == null) {
        break missingId;
      }

      id = R.id.console_publish_share_tw;
      ToggleButton consolePublishShareTw = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishShareTw == null) {
        break missingId;
      }

      id = R.id.console_publish_share_yt;
      ToggleButton consolePublishShareYt = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishShareYt == null) {
        break missingId;
      }

      id = R.id.console_publish_show_container;
      LinearLayout consolePublishShowContainer = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishShowContainer == null) {
        break missingId;
      }

      id = R.id.console_publish_shows;
      // Cast to EnhancedSpinner at this assignment; the layout must use that class or a subclass
      // under this id.
      EnhancedSpinner consolePublishShows = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishShows == null) {
        break missingId;
      }

      id = R.id.console_publish_shows_reload_button;
      Button consolePublishShowsReloadButton = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishShowsReloadButton == null) {
        break missingId;
      }

      id = R.id.console_publish_start;
      Button consolePublishStart = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishStart == null) {
        break missingId;
      }

      id = R.id.console_publish_tags;
      // Cast to TagsTextView at this assignment, with the same class requirement as the other
      // custom views.
      TagsTextView consolePublishTags = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishTags == null) {
        break missingId;
      }

      id = R.id.console_publish_title;
      EditText consolePublishTitle = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishTitle == null) {
        break missingId;
      }

      // The title and description length counters are plain TextViews found by id; bind does not
      // link them to their EditText fields.
      id = R.id.console_publish_title_length_counter;
      TextView consolePublishTitleLengthCounter = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishTitleLengthCounter == null) {
        break missingId;
      }

      id = R.id.console_publish_top_message;
      TextView consolePublishTopMessage = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishTopMessage == null) {
        break missingId;
      }

      // Upload and wait are the last two lookups, so either is reported missing only when every
      // earlier id was found.
      id = R.id.console_publish_upload;
      Button consolePublishUpload = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishUpload == null) {
        break missingId;
      }

      id = R.id.console_publish_wait;
      Button consolePublishWait = ViewBindings.findChildViewById(rootView, id);
      if (consolePublishWait == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeeded; the cast requires the layout's root
      // element to be a LinearLayout and throws ClassCastException otherwise.
      return new ConsolePublishBinding((LinearLayout) rootView, consolePublishAdvancedOptions,
          consolePublishAdvancedOptionsButton, consolePublishDescription,
          consolePublishDescriptionLengthCounter, consolePublishExplicitContent,
          consolePublishFooter, consolePublishLater, consolePublishLaterContainer,
          consolePublishLaterDate, consolePublishLaterDatetime, consolePublishLaterTime,
          consolePublishLaterTitle, consolePublishPictureEdit, consolePublishPrivateContent,
          consolePublishPrivateContentBox, consolePublishShareFb, consolePublishShareTw,
          consolePublishShareYt, consolePublishShowContainer, consolePublishShows,
          consolePublishShowsReloadButton, consolePublishStart, consolePublishTags,
          consolePublishTitle, consolePublishTitleLengthCounter, consolePublishTopMessage,
          consolePublishUpload, consolePublishWait);
    }
    // Runs only after a break; getResourceName expands the failing id into its full
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carrying the resource name makes a mismatch between layout and
    // binding fail at once in bind, and the message names the single id that was first missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
