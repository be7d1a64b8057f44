/*
 * Wires an AutoduckingSettingsPresenter to its settings panel: an enable toggle, a status line,
 * and four seek bar and value text pairs for attack threshold, attack time, release time and duck
 * amount. The toggle is the only view given a click handler, which forwards to onEnableClick with
 * the clicked view cast to ToggleButton. unbind nulls every presenter field and removes that
 * handler, and may run only once.
 */
package com.telmezo.android.studio.console.microphone;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.ResettableSeekBar;

public class AutoduckingSettingsPresenter_ViewBinding implements Unbinder {
  private AutoduckingSettingsPresenter target;

  /**
   * Kept so unbind can detach the click listener from the toggle after the presenter's own field
   * has been cleared.
   */
  private View enableView;

  public AutoduckingSettingsPresenter_ViewBinding(AutoduckingSettingsPresenter target,
      View source) {
    this.target = target;

    View view;
    // The toggle is looked up once as a plain View, then cast for the field and reused for the
    // listener, so both refer to the same widget.
    view = Utils.findRequiredView(source, R.id.autoduck_enable, "field '_enable' and method 'onEnableClick'");
    target._enable = Utils.castView(view, R.id.autoduck_enable, "field '_enable'", ToggleButton.class);
    enableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam checks that the clicked view is a ToggleButton and throws otherwise, naming
        // the method and parameter position in its message.
        target.onEnableClick(Utils.castParam(clicked, "doClick", 0, "onEnableClick", 0, ToggleButton.class));
      }
    });
    target._statusText = Utils.findRequiredViewAsType(source, R.id.autoduck_status, "field '_statusText'", TextView.class);
    target._attackThreasholdBar = Utils.findRequiredViewAsType(source, R.id.autoduck_attack_threashold_bar, "field '_attackThreasholdBar'", ResettableSeekBar.class);
    target._attackThreasholdText = Utils.findRequiredViewAsType(source, R.id.autoduck_attack_threashold_value, "field '_attackThreasholdText'", TextView.class);
    target._attackTimeBar = Utils.findRequiredViewAsType(source, R.id.autoduck_attach_time_bar, "field '_attackTimeBar'", ResettableSeekBar.class);
    target._attackTimeText = Utils.findRequiredViewAsType(source, R.id.autoduck_attach_time_value, "field '_attackTimeText'", TextView.class);
    target._releaseTimeBar = Utils.findRequiredViewAsType(source, R.id.autoduck_release_time_bar, "field '_releaseTimeBar'", ResettableSeekBar.class);
    target._releaseTimeText = Utils.findRequiredViewAsType(source, R.id.autoduck_release_time_value, "field '_releaseTimeText'", TextView.class);
    target._duckAmountBar = Utils.findRequiredViewAsType(source, R.id.autoduck_duck_amount_bar, "field '_duckAmountBar'", ResettableSeekBar.class);
    target._duckAmountText = Utils.findRequiredViewAsType(source, R.id.autoduck_duck_amount_value, "field '_duckAmountText'", TextView.class);
  }

  @Override
  public void unbind() {
    AutoduckingSettingsPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._enable = null;
    target._statusText = null;
    target._attackThreasholdBar = null;
    target._attackThreasholdText = null;
    target._attackTimeBar = null;
    target._attackTimeText = null;
    target._releaseTimeBar = null;
    target._releaseTimeText = null;
    target._duckAmountBar = null;
    target._duckAmountText = null;

    // enableView cannot be null here, since the required lookup in the constructor would have
    // thrown before it could stay unset.
    enableView.setOnClickListener(null);
    enableView = null;
  }
}
