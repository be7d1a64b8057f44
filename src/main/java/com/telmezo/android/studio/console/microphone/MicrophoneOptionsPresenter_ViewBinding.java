/*
 * Attaches an exit click handler to a MicrophoneOptionsPresenter when its layout has an exit view,
 * and removes it on unbind; no field on the presenter is set.
 */
package com.telmezo.android.studio.console.microphone;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class MicrophoneOptionsPresenter_ViewBinding implements Unbinder {
  private MicrophoneOptionsPresenter target;

  private View exitView;

  public MicrophoneOptionsPresenter_ViewBinding(MicrophoneOptionsPresenter target, View source) {
    this.target = target;

    View view;
    // The exit view is optional: a null lookup just leaves exitView unset and skips the listener.
    view = source.findViewById(R.id.mic_options_exit);
    if (view != null) {
      this.exitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onExitClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The null check matches the optional lookup, so unbind works whether or not the layout had an
    // exit view.
    if (exitView != null) {
      exitView.setOnClickListener(null);
      exitView = null;
    }
  }
}
