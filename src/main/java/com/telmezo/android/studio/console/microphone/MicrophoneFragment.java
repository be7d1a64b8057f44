package com.telmezo.android.studio.console.microphone;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.widgets.Vumeter;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.mixer.MixerAutoduck;
import com.telmezo.lib.audio.console.mixer.MixerAutoduckListener;
import com.telmezo.lib.audio.console.mixer.MixerAutoduckMainThreadListener;
import com.telmezo.lib.audio.console.mixer.MixerMicrophone;
import com.telmezo.lib.audio.console.mixer.MixerMicrophoneListener;
import com.telmezo.lib.audio.console.mixer.MixerMicrophoneMainThreadListener;
import com.telmezo.lib.vumeter.VumeterProvider;
import com.telmezo.lib.vumeter.VumeterProviderListener;

import javax.inject.Inject;

/**
 * Display microphone input vumeter and provide mute controls
 */
public class MicrophoneFragment extends BaseFragment {

  // Dependencies
  @Inject ConsoleManager _consoleManager;

  // UI views
  private Button      _pushToTalkButton;
  private ToggleButton _micToggleButton;
  private Vumeter     _vumeter;
  private ImageButton _autoduckButton;

  // Data sources
  private VumeterProvider               _vumeterProvider;
  private VumeterProviderListener       _vumeterProviderListener;
  private MixerMicrophone               _mixerMicrophone;
  private MixerMicrophoneListener       _mixerMicrophoneListener;
  private MixerAutoduck                 _mixerAutoduck;
  private MixerAutoduckListener         _mixerAutoduckListener;

  // UI

  private void _onAutoduckStateChange(boolean activity) {
    // Selected shows whether ducking is currently active, not whether it is enabled.
    _autoduckButton.setSelected(activity);
  }

  /**
   * On changes on the mixer microphone, update the view UI
   *
   * @param enabled Whether the microphone is enabled
   */
  private void _onMicrophoneStateChange(boolean enabled) {
    // While the PTT button is held it stays enabled even though the mic is on. A disabled view no
    // longer passes touches to its OnTouchListener, so the ACTION_UP that turns the mic off again
    // would be lost.
    boolean isPressed = _pushToTalkButton.isPressed();

    // Update the PTT button
    _pushToTalkButton.setEnabled(enabled == false || isPressed);

    // Update the mic toggle button
    _micToggleButton.setChecked(enabled);
    // The toggle is locked while PTT is held, so the two controls cannot both change the output
    // during a press.
    _micToggleButton.setEnabled(!isPressed);
  }

  /**
   * Set the microphone enabled/disabled state
   *
   * @param enabled Whether to enable the microphone
   */
  private void _setMicrophoneOutputEnabled(boolean enabled) {
    _mixerMicrophone.setOutputEnabled(enabled);

    // Update the UI without waiting the callback
    // from the mixer, which will be called afterwards
    _onMicrophoneStateChange(enabled);
  }

  // LIFE CYCLE

  /**
     * {@inheritDoc}
     */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Inject dependencies
    Application.injector().inject(this);
    // Requires the injection above. The mixer nodes and vumeter provider are fetched once per
    // attach and reused by onStart and onStop.
    _mixerMicrophone = _consoleManager.getMicrophone();
    _mixerAutoduck   = _consoleManager.getAutoduck();

    _vumeterProvider = _mixerMicrophone.getVumeterProvider();
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.console_mic, container, false);

    // Read views
    _pushToTalkButton = (Button)view.findViewById(R.id.console_ptt_button);
    _micToggleButton  = (ToggleButton)view.findViewById(R.id.console_mic_button);
    _vumeter          = (Vumeter)view.findViewById(R.id.console_mic_vumeter);
    _autoduckButton   = (ImageButton)view.findViewById(R.id.console_mic_autoducking);

    // Initialize handlers
    _pushToTalkButton.setOnTouchListener(new PushToTalkListener());
    _micToggleButton.setOnClickListener(new MicrophoneButtonListener());
    _autoduckButton.setOnClickListener(new MicrophoneAutoduckListener());

    return view;
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onStart() {
    super.onStart();

    // Register listeners
    if (_mixerMicrophoneListener == null) {
      // Each guard prevents double registration. onStop clears the field so the next start
      // registers again, and it removes the same wrapper instance that was added.
      _mixerMicrophoneListener = new MixerMicrophoneMainThreadListener(new MixerMicrophoneHandler());
      _mixerMicrophone.addListener(_mixerMicrophoneListener);
    }
    if (_mixerAutoduckListener == null) {
      _mixerAutoduckListener = new MixerAutoduckMainThreadListener(new MixerAutoduckHandler());
      _mixerAutoduck.addListener(_mixerAutoduckListener);
    }
    if (_vumeterProviderListener == null) {
      _vumeterProviderListener = new MicrophoneVumeterListener();
      _vumeterProvider.addListener(_vumeterProviderListener);
    }

    // Update the UI now, without waiting the callback from
    // the output nodes
    _onMicrophoneStateChange(_mixerMicrophone.getOutputEnabled());
    _onAutoduckStateChange(_mixerAutoduck.getAttacked());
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
    if (_mixerAutoduckListener != null) {
      _mixerAutoduck.removeListener(_mixerAutoduckListener);
      _mixerAutoduckListener = null;
    }
    if (_vumeterProviderListener != null) {
      _vumeterProvider.removeListener(_vumeterProviderListener);
      _vumeterProviderListener = null;
    }

    super.onStop();
  }

  // HANDLERS

  /**
   * Show the settings window for the autoducking
   */
  public void showAutoduckingSettings() {
    // Show the view anchored to the auto ducking button
    Rect anchorRect = new Rect();
    _autoduckButton.getGlobalVisibleRect(anchorRect);

    // getGlobalVisibleRect gives the button's screen rectangle, which the dialog uses as its
    // anchor.
    _showDialog(MicrophoneOptionsDialogFragment.newInstance(anchorRect));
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
      // The mixer reports mute, while the UI works with enabled, so the flag is inverted.
      _onMicrophoneStateChange(mute == false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMicrophoneMonitorChange(boolean monitor) { }
  }

  /**
   * Handlers for the MixerAutoduckHandler events
   */
  private class MixerAutoduckHandler implements MixerAutoduckListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAutoduckActivityChange(boolean activity) {
      _onAutoduckStateChange(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAutoduckEnabledChange(boolean newEnabled) { }
  }

  /**
   * Handle clicks on the push to talk button
   */
  private class PushToTalkListener implements View.OnTouchListener {
    public boolean onTouch(View button, MotionEvent event) {
      int action = event.getAction();

      switch(action) {
        case MotionEvent.ACTION_DOWN:
          // Pressed is set before the mic is enabled, so _onMicrophoneStateChange sees the press
          // and keeps this button enabled.
          _pushToTalkButton.setPressed(true);
          _setMicrophoneOutputEnabled(true);

          return true;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // Pressed is cleared first, so the state update that follows unlocks the mic toggle.
          _pushToTalkButton.setPressed(false);
          _setMicrophoneOutputEnabled(false);

          return true;
        default:
          // Returning false leaves other actions to the button's own touch handling.
          return false;
      }
    }
  }

  /**
   * Handle clicks on microphone toggle button
   */
  private class MicrophoneButtonListener implements View.OnClickListener {
    public void onClick(View button) {
      ToggleButton micToggle = (ToggleButton)button;

      // The toggle has already flipped when onClick runs, so isChecked is the new state.
      _setMicrophoneOutputEnabled(micToggle.isChecked());
    }
  }

  /**
   * Handle clicks on the autoducking settings button
   */
  private class MicrophoneAutoduckListener implements View.OnClickListener {
    public void onClick(View button) {
      showAutoduckingSettings();
    }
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
      if (getView() == null) return;

      _vumeter.setLevels(newLeftLevel, newRightLevel);
    }
  }
}
