/*
 * Binds a MicrophoneVolumePresenter to its volume controls: an optional scroll view, a required
 * enable toggle whose clicks call onEnableClick with the toggle, a status text, a vumeter and a
 * vertical volume bar. unbind clears every field, removes the toggle's listener and can run only
 * once.
 */
package com.telmezo.android.studio.console.microphone;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.EnhancedScrollView;
import com.telmezo.android.studio.common.widgets.VerticalVolumebar;
import com.telmezo.android.studio.common.widgets.Vumeter;

public class MicrophoneVolumePresenter_ViewBinding implements Unbinder {
  private MicrophoneVolumePresenter target;

  private View enableView;

  public MicrophoneVolumePresenter_ViewBinding(MicrophoneVolumePresenter target, View source) {
    this.target = target;

    View view;
    // The scroll view is optional, so _scrollView stays null when the layout lacks it and the
    // presenter has to allow for that.
    target._scrollView = Utils.findOptionalViewAsType(source, R.id.mic_options_scrollview, "field '_scrollView'", EnhancedScrollView.class);
    view = Utils.findRequiredView(source, R.id.mic_enable, "field '_enableButton' and method 'onEnableClick'");
    target._enableButton = Utils.castView(view, R.id.mic_enable, "field '_enableButton'", ToggleButton.class);
    // The view is kept so unbind can remove the listener after the presenter's field is cleared.
    enableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEnableClick(Utils.castParam(clicked, "doClick", 0, "onEnableClick", 0, ToggleButton.class));
      }
    });
    target._statusText = Utils.findRequiredViewAsType(source, R.id.mic_status, "field '_statusText'", TextView.class);
    target._vumeter = Utils.findRequiredViewAsType(source, R.id.mic_volume_vumeter, "field '_vumeter'", Vumeter.class);
    target._volumeBar = Utils.findRequiredViewAsType(source, R.id.mic_volume_bar, "field '_volumeBar'", VerticalVolumebar.class);
  }

  @Override
  public void unbind() {
    MicrophoneVolumePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._scrollView = null;
    target._enableButton = null;
    target._statusText = null;
    target._vumeter = null;
    target._volumeBar = null;

    // enableView cannot be null here, because the required lookup in the constructor would have
    // thrown first.
    enableView.setOnClickListener(null);
    enableView = null;
  }
}
