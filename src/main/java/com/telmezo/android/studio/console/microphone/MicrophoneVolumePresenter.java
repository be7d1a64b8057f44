package com.telmezo.android.studio.console.microphone;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.common.widgets.EnhancedScrollView;
import com.telmezo.android.studio.common.widgets.ResettableProgressView;
import com.telmezo.android.studio.common.widgets.VerticalVolumebar;
import com.telmezo.android.studio.common.widgets.Vumeter;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.mixer.MixerMicrophone;
import com.telmezo.lib.audio.console.mixer.MixerMicrophoneListener;
import com.telmezo.lib.audio.console.mixer.MixerMicrophoneMainThreadListener;
import com.telmezo.lib.vumeter.VumeterProvider;
import com.telmezo.lib.vumeter.VumeterProviderListener;

import javax.inject.Inject;

/**
 * Shows the microphone on/off switch, volume bar and input vumeter, and keeps them in step with
 * MixerMicrophone.
 */
public class MicrophoneVolumePresenter extends Presenter {

  // Dependencies
  @Inject ConsoleManager _consoleManager;

  // Data
  private VumeterProvider               _vumeterProvider;
  private VumeterProviderListener       _vumeterProviderListener;
  private MixerMicrophone               _mixerMicrophone;
  private MixerMicrophoneListener       _mixerMicrophoneListener;

  // Views
  EnhancedScrollView  _scrollView;
  ToggleButton        _enableButton;
  TextView            _statusText;
  VerticalVolumebar   _volumeBar;
  Vumeter             _vumeter;

  /**
   * Class constructor
   */
  public MicrophoneVolumePresenter() {
    // Inject dependencies
    Application.injector().inject(this);
  }

  // INTERNALS

  /**
   * Hydrate the view with the current values
   */
  private void _hydrateView() {
    // Enable / disable microphone output
    _enableButton.setChecked(_mixerMicrophone.getOutputEnabled());

    // Volume bar
    _volumeBar.setOnSeekBarChangeListener(new HandleVolumeSliderChanges(
      _volumeBar,
      _mixerMicrophone.getVolume(),
      100,
      200) {
        // The volume bar runs 0..200 with a reset position of 100. Progress goes to the mixer
        // unchanged, and only for user drags.
        @Override
        void onValueChanged(int newValue) { _mixerMicrophone.setVolume(newValue); }
      }
    );
  }

  /**
   * On changes on the mixer microphone, update the view UI
   *
   * @param enabled Whether the microphone is enabled
   */
  private void _onMicrophoneStateChange(boolean enabled) {
    // Update the enable button state
    _enableButton.setChecked(enabled);

    // Update the status text
    _statusText.setText(enabled ? 2132020463 : 2132020462);

    // Update the mute/unmute state
    // Note we only update the microphone mute when there's a change. This avoids a loop
    // with the mixer listener, which calls back here
    if (_mixerMicrophone.getOutputEnabled() != enabled) {
      _mixerMicrophone.setOutputEnabled(enabled);
    }
  }

  // HANDLERS

  void onEnableClick() {
    // Update the enable microphone
    boolean isEnabled = _enableButton.isChecked();
    // Goes through _onMicrophoneStateChange, which writes to the mixer only when the state
    // differs. When the mixer's mute callback comes back here, that write is skipped.
    _onMicrophoneStateChange(isEnabled);
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onStart() {
    super.onStart();

    // Register listeners
    if (_mixerMicrophoneListener == null) {
      // Registered once per start and removed with the same instance in onStop. _mixerMicrophone
      // and _vumeterProvider come from onViewCreated, which must have run first.
      _mixerMicrophoneListener = new MixerMicrophoneMainThreadListener(new MixerMicrophoneHandler());
      _mixerMicrophone.addListener(_mixerMicrophoneListener);
    }
    if (_vumeterProviderListener == null) {
      _vumeterProviderListener = new MicrophoneVumeterListener();
      _vumeterProvider.addListener(_vumeterProviderListener);
    }
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onStop() {
    // Unregister the mixer listener
    if (_mixerMicrophoneListener != null) {
      _mixerMicrophone.removeListener(_mixerMicrophoneListener);
      _mixerMicrophoneListener = null;
    }
    if (_vumeterProviderListener != null) {
      _vumeterProvider.removeListener(_vumeterProviderListener);
      _vumeterProviderListener = null;
    }

    super.onStop();
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onViewCreated(final BaseActivity activity, View view, Bundle savedInstanceState) {
    super.onViewCreated(activity, view, savedInstanceState);

    _scrollView  = view.findViewById(R.id.mic_options_scrollview);
    _enableButton = view.findViewById(R.id.mic_enable);
    _statusText = view.findViewById(R.id.mic_status);
    _vumeter    = view.findViewById(R.id.mic_volume_vumeter);
    _volumeBar  = view.findViewById(R.id.mic_volume_bar);

    _enableButton.setOnClickListener((View v) -> onEnableClick());

    // Read the microphone from the console
    _mixerMicrophone = _consoleManager.getMicrophone();
    _vumeterProvider = _mixerMicrophone.getVumeterProvider();

    // Hydrate the view
    _hydrateView();
    // The listener reports only changes, so the current state is applied now. The mixer write
    // inside is skipped because the values already match.
    _onMicrophoneStateChange(_mixerMicrophone.getOutputEnabled());
  }

  // HELPERS

  public abstract class HandleVolumeSliderChanges implements SeekBar.OnSeekBarChangeListener {

    /**
     * Class constructor
     *
     * @param bar The slider bar view
     * @param initialValue The initial value
     * @param defaultValue The default value
     * @param maxValue The max value
     */
    public HandleVolumeSliderChanges(
        ResettableProgressView bar,
        int initialValue,
        int defaultValue,
        int maxValue) {
      // Initialize the seekbar with the current values
      bar.setMax(maxValue);
      // The listener is attached only after this constructor returns, so start-up progress never
      // writes to the mixer.
      bar.setProgress(initialValue);
      bar.setProgressReset(defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Programmatic changes are ignored; only user drags change the mixer volume.
      if (fromUser == true) {
        onValueChanged(progress);
      }
    }

    abstract void onValueChanged(int value);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      // Scroll view interaction is off while the bar is dragged and back on when the drag ends.
      // Both calls are skipped when the layout has no scroll view.
      if (_scrollView != null) _scrollView.setUserInteractionEnabled(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      if (_scrollView != null) _scrollView.setUserInteractionEnabled(true);
    }
  }

  // CLASSES

  /**
   * Handlers for the MixerMicrophone events
   */
  private class MixerMicrophoneHandler implements MixerMicrophoneListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMicrophoneMuteChange(boolean mute) {
      // Mute is inverted to the enabled state the UI uses.
      _onMicrophoneStateChange(mute == false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMicrophoneMonitorChange(boolean monitor) {}
  }

  /**
   * Handle Vumeter changes on the mic input
   */
  private class MicrophoneVumeterListener implements VumeterProviderListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onVumeterLevelsChange(int newLeftLevel, int newRightLevel) {
      // Stop if we're not visible
      if (MicrophoneVolumePresenter.this.getView() == null) return;

      _vumeter.setLevels(newLeftLevel, newRightLevel);
    }
  }
}
