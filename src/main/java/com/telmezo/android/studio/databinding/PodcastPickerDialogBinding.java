/*
 * Turns the podcast picker dialog layout into typed view references. Either inflate overload
 * builds the tree from R.layout.podcast_picker_dialog and passes it to bind. bind finds the
 * empty-state view, the list and the text field under the root and throws if any of them is
 * absent. getRoot returns the top RelativeLayout, which is also exposed as dialogContainer.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.view.EmptyStateView;

public final class PodcastPickerDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind passes the root, cast to RelativeLayout, for both constructor
   * arguments.
   */
  @NonNull
  public final RelativeLayout dialogContainer;

  @NonNull
  public final EmptyStateView empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EditText podcastPickerText;

  private PodcastPickerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dialogContainer, @NonNull EmptyStateView empty,
      @NonNull RecyclerView list, @NonNull EditText podcastPickerText) {
    this.rootView = rootView;
    this.dialogContainer = dialogContainer;
    this.empty = empty;
    this.list = list;
    this.podcastPickerText = podcastPickerText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without
    // attaching; attaching happens below only when asked, and attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.podcast_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastPickerDialogBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException instead of the missing-ID error.
    RelativeLayout dialogContainer = (RelativeLayout) rootView;

    int id;
    // Each lookup stores its ID in id before the null check, so breaking out leaves id naming the
    // first missing view in the order empty, list, podcast_picker_text; with list and the text
    // field both absent, the message names list.
    missingId: {
      id = R.id.empty;
      EmptyStateView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.podcast_picker_text;
      EditText podcastPickerText = ViewBindings.findChildViewById(rootView, id);
      if (podcastPickerText == null) {
        break missingId;
      }

      return new PodcastPickerDialogBinding((RelativeLayout) rootView, dialogContainer, empty, list,
          podcastPickerText);
    }
    // Converts the numeric ID to its resource name so the exception message shows the layout's ID
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
