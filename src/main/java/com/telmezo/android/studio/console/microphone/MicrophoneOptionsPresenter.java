/*
 * Combines the autoducking settings and microphone volume presenters into one options screen, and
 * lets an optional exit button finish it through onPresenterFinish.
 */
package com.telmezo.android.studio.console.microphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.CompositePresenter;
import com.telmezo.android.studio.common.presenter.Presenter;

public class MicrophoneOptionsPresenter extends CompositePresenter {

  /**
   * {@inheritDoc}
   */
  @Override
  protected Presenter[] _createPresenters() {
    // Each child presenter injects its own console dependencies in its constructor, so new
    // instances are ready to bind their views.
    return new Presenter[] {
      new AutoduckingSettingsPresenter(),
      new MicrophoneVolumePresenter()
    };
  }

  // HANDLERS

  /**
   * On exit button click
   */
  void onExitClick() {
    onPresenterFinish();
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onViewCreated(final BaseActivity activity, View view, Bundle savedInstanceState) {
    super.onViewCreated(activity, view, savedInstanceState);

    // Close button
    View closeButton = (Button)view.findViewById(R.id.mic_options_exit);

    // The layout may omit the exit button, so the listener is attached only when one is found.
    if (closeButton != null) {
      closeButton.setOnClickListener((View v) -> onExitClick());
    }
  }
}
