/*
 * Binds the ten child views of the auto-duck options layout to typed final fields in one pass.
 * bind looks up each child by resource id in a fixed order. Only when every lookup succeeds does
 * it cast the root to LinearLayout and call the private constructor. The first lookup that returns
 * null aborts the pass and throws with that id's name, so a half-filled binding is never created.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.ResettableSeekBar;

public final class ConsoleAutoduckOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ResettableSeekBar autoduckAttachTimeBar;

  @NonNull
  public final TextView autoduckAttachTimeValue;

  @NonNull
  public final ResettableSeekBar autoduckAttackThreasholdBar;

  @NonNull
  public final TextView autoduckAttackThreasholdValue;

  @NonNull
  public final ResettableSeekBar autoduckDuckAmountBar;

  @NonNull
  public final TextView autoduckDuckAmountValue;

  @NonNull
  public final ToggleButton autoduckEnable;

  @NonNull
  public final ResettableSeekBar autoduckReleaseTimeBar;

  @NonNull
  public final TextView autoduckReleaseTimeValue;

  @NonNull
  public final TextView autoduckStatus;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has
   * already found.
   */
  private ConsoleAutoduckOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ResettableSeekBar autoduckAttachTimeBar, @NonNull TextView autoduckAttachTimeValue,
      @NonNull ResettableSeekBar autoduckAttackThreasholdBar,
      @NonNull TextView autoduckAttackThreasholdValue,
      @NonNull ResettableSeekBar autoduckDuckAmountBar, @NonNull TextView autoduckDuckAmountValue,
      @NonNull ToggleButton autoduckEnable, @NonNull ResettableSeekBar autoduckReleaseTimeBar,
      @NonNull TextView autoduckReleaseTimeValue, @NonNull TextView autoduckStatus) {
    this.rootView = rootView;
    this.autoduckAttachTimeBar = autoduckAttachTimeBar;
    this.autoduckAttachTimeValue = autoduckAttachTimeValue;
    this.autoduckAttackThreasholdBar = autoduckAttackThreasholdBar;
    this.autoduckAttackThreasholdValue = autoduckAttackThreasholdValue;
    this.autoduckDuckAmountBar = autoduckDuckAmountBar;
    this.autoduckDuckAmountValue = autoduckDuckAmountValue;
    this.autoduckEnable = autoduckEnable;
    this.autoduckReleaseTimeBar = autoduckReleaseTimeBar;
    this.autoduckReleaseTimeValue = autoduckReleaseTimeValue;
    this.autoduckStatus = autoduckStatus;
  }

  @NonNull
  public static ConsoleAutoduckOptionsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value, the id that failed, is still in scope
    // after a break.
    int id;
    missingId: {
      // Each id is assigned before its lookup, which keeps id equal to the view being searched
      // when a break fires.
      id = R.id.autoduck_attach_time_bar;
      // findChildViewById is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment instead of taking the missing-view path.
      ResettableSeekBar autoduckAttachTimeBar = ViewBindings.findChildViewById(rootView, id);
      if (autoduckAttachTimeBar == null) {
        break missingId;
      }

      // Lookups run in alphabetical field order; when several ids are missing, the exception
      // reports only the first one met in this order.
      id = R.id.autoduck_attach_time_value;
      TextView autoduckAttachTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (autoduckAttachTimeValue == null) {
        break missingId;
      }

      id = R.id.autoduck_attack_threashold_bar;
      ResettableSeekBar autoduckAttackThreasholdBar = ViewBindings.findChildViewById(rootView, id);
      if (autoduckAttackThreasholdBar == null) {
        break missingId;
      }

      id = R.id.autoduck_attack_threashold_value;
      TextView autoduckAttackThreasholdValue = ViewBindings.findChildViewById(rootView, id);
      if (autoduckAttackThreasholdValue == null) {
        break missingId;
      }

      id = R.id.autoduck_duck_amount_bar;
      ResettableSeekBar autoduckDuckAmountBar = ViewBindings.findChildViewById(rootView, id);
      if (autoduckDuckAmountBar == null) {
        break missingId;
      }

      id = R.id.autoduck_duck_amount_value;
      TextView autoduckDuckAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (autoduckDuckAmountValue == null) {
        break missingId;
      }

      id = R.id.autoduck_enable;
      ToggleButton autoduckEnable = ViewBindings.findChildViewById(rootView, id);
      if (autoduckEnable == null) {
        break missingId;
      }

      id = R.id.autoduck_release_time_bar;
      ResettableSeekBar autoduckReleaseTimeBar = ViewBindings.findChildViewById(rootView, id);
      if (autoduckReleaseTimeBar == null) {
        break missingId;
      }

      id = R.id.autoduck_release_time_value;
      TextView autoduckReleaseTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (autoduckReleaseTimeValue == null) {
        break missingId;
      }

      id = R.id.autoduck_status;
      TextView autoduckStatus = ViewBindings.findChildViewById(rootView, id);
      if (autoduckStatus == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root view is not a LinearLayout.
      return new ConsoleAutoduckOptionsBinding((LinearLayout) rootView, autoduckAttachTimeBar,
          autoduckAttachTimeValue, autoduckAttackThreasholdBar, autoduckAttackThreasholdValue,
          autoduckDuckAmountBar, autoduckDuckAmountValue, autoduckEnable, autoduckReleaseTimeBar,
          autoduckReleaseTimeValue, autoduckStatus);
    }
    // Runs only after a break out of the block, turning the failing id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so a layout that lacks a required child fails at bind time
    // rather than later, on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
