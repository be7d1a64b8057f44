package com.telmezo.android.studio.console.microphone;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.common.widgets.ResettableSeekBar;
import com.telmezo.android.studio.console.autoducking.MathUtil;
import com.telmezo.android.studio.databinding.ConsoleAutoduckOptionsBinding;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.mixer.MixerAutoduck;
import com.telmezo.lib.audio.console.mixer.MixerAutoduckListener;
import com.telmezo.lib.audio.console.mixer.MixerAutoduckMainThreadListener;

import javax.inject.Inject;

/**
 * Binds the autoducking options (enable switch, threshold, attack, release and duck amount
 * sliders) to the console's MixerAutoduck and keeps the status text and slider states in step with
 * it.
 */
public class AutoduckingSettingsPresenter extends Presenter {

  // Dependencies
  @Inject ConsoleManager _consoleManager;

  // Data
  private MixerAutoduck         _mixerAutoduck;
  private MixerAutoduckListener _mixerAutoduckListener;

  // Views
  ConsoleAutoduckOptionsBinding _binding;

  /**
   * Class constructor
   */
  public AutoduckingSettingsPresenter() {
    // Inject dependencies
    Application.injector().inject(this);
  }

  // INTERNALS

  /**
   * Hydrate the view with the current values
   */
  private void _hydrateView() {
    // Autoducking enabled
    _binding.autoduckEnable.setChecked(_mixerAutoduck.getEnabled());
    // Only the mixer is written on click; the status text and slider states are refreshed by
    // MixerAutoduckHandler.
    _binding.autoduckEnable.setOnClickListener((View v) -> onEnableClick());

    // Autoducking threashold
    _binding.autoduckAttackThreasholdBar.setOnSeekBarChangeListener(new HandleDbSliderChanges(
        _binding.autoduckAttackThreasholdBar,
         _mixerAutoduck.getAttackThreshold(),
         _mixerAutoduck.getAttackThresholdDefault(),
        -50,
        -10,
        1e-7) {
         // Range -50..-10 with step 1e-7 gives floor(40 / 1e-7) = 400,000,000 progress positions.
         // The step is applied to the dB span, before normalization.
         @Override
         void onValueChanged(double newValue) { _mixerAutoduck.setAttackThreshold(newValue); }
         // Runs on every progress change, and once from the constructor, so the label shows the
         // starting value.
         @Override
         void onValueChanging(double newValue) { _binding.autoduckAttackThreasholdValue.setText(FormatUtil.formatDecibel(AutoduckingSettingsPresenter.this.getContext(), newValue)); }
        }
    );

    // Autoducking attach time
    _binding.autoduckAttachTimeBar.setOnSeekBarChangeListener(new HandleTimeSliderChanges(
        _binding.autoduckAttachTimeBar,
        _mixerAutoduck.getAttackTime(),
        _mixerAutoduck.getAttackTimeDefault(),
        1,
        200,
        1) {
        // Attack spans 1..200 with step 1, so the bar has 199 positions. The setter takes an int,
        // so the value is truncated.
        @Override
        void onValueChanged(double newValue) { _mixerAutoduck.setAttackTime((int)newValue); }
        @Override
        void onValueChanging(double newValue) { _binding.autoduckAttachTimeValue.setText(FormatUtil.formatMilliseconds(AutoduckingSettingsPresenter.this.getContext(), (long)newValue)); }
      }
    );

    // Autoducking release time
    _binding.autoduckReleaseTimeBar.setOnSeekBarChangeListener(new HandleTimeSliderChanges(
        _binding.autoduckReleaseTimeBar,
        _mixerAutoduck.getReleaseTime(),
        _mixerAutoduck.getReleaseTimeDefault(),
        50,
        1000,
        1) {
        // Release spans 50..1000 with step 1: floor(950 / 1) = 950 positions.
        @Override
        void onValueChanged(double newValue) { _mixerAutoduck.setReleaseTime((int)newValue); }
        @Override
        void onValueChanging(double newValue) { _binding.autoduckReleaseTimeValue.setText(FormatUtil.formatMilliseconds(AutoduckingSettingsPresenter.this.getContext(), (long)newValue)); }
      }
    );

    // Autoducking duck amount
    _binding.autoduckDuckAmountBar.setOnSeekBarChangeListener(new HandleDbSliderChanges(
        _binding.autoduckDuckAmountBar,
        _mixerAutoduck.getDuckAmount(),
        _mixerAutoduck.getDuckAmountDefault(),
        -10,
        -30,
        1e-7) {
        // Here minValue is -10 and maxValue is -30. Math.abs keeps _maxProgress positive at
        // floor(20 / 1e-7) = 200,000,000, and progress 0 corresponds to -10.
        @Override
        void onValueChanged(double newValue) { _mixerAutoduck.setDuckAmount(newValue); }
        @Override
        void onValueChanging(double newValue) { _binding.autoduckDuckAmountValue.setText(FormatUtil.formatDecibel(AutoduckingSettingsPresenter.this.getContext(), newValue)); }
      }
    );
  }

  /**
   * On changes on the autoducking, update the view UI
   *
   * @param enabled Whether autoducking is enabled
   * @param activity Whether autoducking is activated or not
   */
  private void _onAutoduckStateChange(boolean enabled, boolean activity) {
    // Update the status text
    _binding.autoduckStatus.setText(enabled == false ?
      2132017226 : ( activity == true ?
        2132017225 : 2132017227));

    // Enable / disable UI
    _binding.autoduckAttackThreasholdBar.setEnabled(enabled);
    // Like the threshold bar, the remaining sliders follow only the enabled flag. The activity
    // flag changes just the status text.
    _binding.autoduckAttachTimeBar.setEnabled(enabled);
    _binding.autoduckReleaseTimeBar.setEnabled(enabled);
    _binding.autoduckDuckAmountBar.setEnabled(enabled);
  }

  // HANDLERS

  void onEnableClick() {
    // Read the checked state
    CompoundButton enableButton = _binding.autoduckEnable;
    // CompoundButton toggles before the click listener runs, so this is already the new state.
    boolean newEnabled = enableButton.isChecked();

    // Update the autoducking state on the mixer
    _mixerAutoduck.setEnabled(newEnabled);
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onStart() {
    super.onStart();

    // Register a listener
    if (_mixerAutoduckListener == null) {
      // The guard keeps repeated onStart calls from registering twice. The wrapper instance is
      // kept because onStop must remove the same object. _mixerAutoduck is set in onViewCreated,
      // so that must have run first.
      _mixerAutoduckListener = new MixerAutoduckMainThreadListener(new MixerAutoduckHandler());
      _mixerAutoduck.addListener(_mixerAutoduckListener);
    }
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onStop() {
    // Unregister the mixer listener
    if (_mixerAutoduckListener != null) {
      // Cleared so the next onStart registers a fresh listener.
      _mixerAutoduck.removeListener(_mixerAutoduckListener);
      _mixerAutoduckListener = null;
    }

    super.onStop();
  }

  /**
     * {@inheritDoc}
     */
  @Override
  public void onViewCreated(final BaseActivity activity, View view, Bundle savedInstanceState) {
    super.onViewCreated(activity, view, savedInstanceState);

    // The binding is rooted at the console_autoduck_options child, not at the presenter's own
    // view.
    _binding = ConsoleAutoduckOptionsBinding.bind(view.findViewById(R.id.console_autoduck_options));

    // Read the autoduck from the console
    _mixerAutoduck = _consoleManager.getAutoduck();

    // Hydrate the view
    _hydrateView();
    // The listener reports only changes, so the initial status and slider states are applied here.
    // This needs _mixerAutoduck to be assigned above.
    _onAutoduckStateChange(_mixerAutoduck.getEnabled(), _mixerAutoduck.getAttacked());
  }

  // HELPERS

  // Handle changes for a slider bar, mapping its progress to a value range
  public abstract class HandleSliderChanges implements SeekBar.OnSeekBarChangeListener {

    // Limits for the slider
    private final double _minValue;
    private final double _maxValue;
    private final int    _maxProgress;

    /**
     * Class constructor
     *
     * @param bar The slider bar view
     * @param initialValue The initial value
     * @param defaultValue The default value
     * @param minValue The min value
     * @param maxValue The max value
     * @param stepValue The step between two progress positions
     */
    public HandleSliderChanges(
        ResettableSeekBar bar,
        double initialValue,
        double defaultValue,
        double minValue,
        double maxValue,
        double stepValue) {
      // Normalize min and max value
      _minValue = normalizeValue(minValue);
      // Bounds are kept in normalized form and progress is spread over them. _maxProgress below is
      // counted in the caller's units.
      _maxValue = normalizeValue(maxValue);

      // Compute max progress
      _maxProgress = (int)Math.floor(Math.abs(maxValue - minValue) / stepValue);

      // Initialize the seekbar with the current values
      bar.setMax(_maxProgress);
      // The bar gets this object as its listener only after the constructor returns, so
      // setProgress fires no callback here. This is why onValueChanging is called by hand below.
      // It runs before subclass fields exist; the anonymous subclasses only use outer-class
      // fields.
      bar.setProgress(_progressFromValue(normalizeValue(initialValue)));
      // The reset position uses the same mapping as the starting position.
      bar.setProgressReset(_progressFromValue(normalizeValue(defaultValue)));

      // Update initial value
      onValueChanging(initialValue);
    }

    private int _progressFromValue(double value) {
      // The floor means a value between two positions lands on the lower progress index.
      return (int)Math.floor(MathUtil.convertInRange(value, _minValue, _maxValue, 0, _maxProgress));
    }

    private double _valueFromProgress(int progress) {
      // Returns the normalized value; onProgressChanged converts it back with denormalizeValue.
      return MathUtil.convertInRange(progress, 0, _maxProgress, _minValue, _maxValue);
    }

    /**
     * Maps a caller value onto the scale the bar moves along. denormalizeValue must be its
     * inverse, or the value shown after a drag will not match the scale the bar was set up with.
     */
    abstract double normalizeValue(double value);
    abstract double denormalizeValue(double value);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Get the value
      double value = _valueFromProgress(progress);
      value = this.denormalizeValue(value);

      // Callback
      onValueChanging(value);

      // Only user drags reach the mixer. Programmatic progress changes just refresh the label, so
      // nothing is written back.
      if (fromUser == true) {
        onValueChanged(value);
      }
    }

    abstract void onValueChanged(double value);
    abstract void onValueChanging(double value);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
  }

  // Handle changes for a dB slider bar that will return a logarithmic value
  public abstract class HandleDbSliderChanges extends HandleSliderChanges {

    /**
     * Class constructor
     *
     * @param bar The slider bar view
     * @param initialValue The initial value
     * @param defaultValue The default value
     * @param minValue The min value
     * @param maxValue The max value
     * @param stepValue The step between two progress positions
     */
    public HandleDbSliderChanges(
        ResettableSeekBar bar,
        double initialValue,
        double defaultValue,
        double minValue,
        double maxValue,
        double stepValue) {
      super(bar, initialValue, defaultValue, minValue, maxValue, stepValue);
    }

    /**
     * dB values go through MathUtil.convertToLinear, so slider travel is spread over the converted
     * scale rather than over dB.
     */
    @Override
    public double normalizeValue(double value) { return MathUtil.convertToLinear(value); }

    @Override
    public double denormalizeValue(double value) { return MathUtil.convertToLogarithmic(value); }
  }

  // Handle changes for a slider bar that will return a linear value
  public abstract class HandleTimeSliderChanges extends HandleSliderChanges {

    /**
     * Class constructor
     *
     * @param bar The slider bar view
     * @param initialValue The initial value
     * @param defaultValue The default value
     * @param minValue The min value
     * @param maxValue The max value
     * @param stepValue The step between two progress positions
     */
    public HandleTimeSliderChanges(
        ResettableSeekBar bar,
        double initialValue,
        double defaultValue,
        double minValue,
        double maxValue,
        double stepValue) {
      super(bar, initialValue, defaultValue, minValue, maxValue, stepValue);
    }

    /**
     * Identity mapping: progress stays linear in milliseconds.
     */
    @Override
    public double normalizeValue(double value) { return value; }

    @Override
    public double denormalizeValue(double value) { return value; }
  }

  // CLASSES

  /**
   * Handlers for the MixerAutoduckHandler events
   */
  private class MixerAutoduckHandler implements MixerAutoduckListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAutoduckActivityChange(boolean activity) {
      // Activity events carry no enabled flag, so it is read back from the mixer.
      _onAutoduckStateChange(_mixerAutoduck.getEnabled(), activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAutoduckEnabledChange(boolean newEnabled) {
      _onAutoduckStateChange(newEnabled, _mixerAutoduck.getAttacked());
    }
  }
}
