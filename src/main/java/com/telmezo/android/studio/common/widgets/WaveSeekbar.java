/*
 * Combines a play button, a seek bar, elapsed and remaining time labels and a waveform view into
 * one audio scrubber. The children are looked up by id in onFinishInflate, so the view must be
 * inflated from a layout containing them; the play button and left label may be absent, while the
 * others are used without checks. Play taps and seek-bar drags report the current progress and max
 * to an ActionListener. Progress pushed in by setProgress is ignored while the user drags, so the
 * thumb does not jump under the finger. Labels are recomputed from the stored duration and the
 * seek bar's position.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.formatters.DateTimeFormatter;

public class WaveSeekbar extends FrameLayout {

    /**
     * Every callback receives the seek bar's progress and max; onSeeking fires repeatedly during a
     * drag and onSeekClick fires once on release.
     */
    public interface ActionListener {
        void onPlayClick(int progress, int max);
        void onSeeking(int progress, int max);
        void onSeekClick(int progress, int max);
    }

    private class PlayButtonListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onPlayClick(
                    _seekBar.getProgress(),
                    _seekBar.getMax()
                );
            }
        }
    }

    private CircularPlayButton _playButton;
    private SeekBar _seekBar;
    private TextView _leftText;
    private TextView _rightText;
    private WaveView _waveView;
    private long _duration;
    /**
     * True from the start of a touch drag until its release; it gates both setProgress and
     * onSeeking.
     */
    private boolean _seeking;
    private ActionListener _listener;

    public WaveSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void _updateTimeLabels() {
        // Multiplying in long before dividing keeps precision: duration 180000 with progress 250
        // of max 1000 gives 45000 elapsed and 135000 left. A max of zero yields 0 instead of
        // dividing by zero.
        long progress       = _seekBar.getMax() > 0 ? _duration * _seekBar.getProgress() / _seekBar.getMax() : 0;
        long timeLeft       = _duration - progress;

        if (_leftText != null) {
            _leftText.setText(DateTimeFormatter.formatMinutesMillis(progress));
        }

        _rightText.setText(DateTimeFormatter.formatMinutesMillis(timeLeft));
    }

    public int getMax() {
        return _seekBar.getMax();
    }

    public int getProgress() {
        return _seekBar.getProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the listener and the click handler on detach means a re-attached view needs
        // setListener again.
        _listener = null;

        if (_playButton != null) {
            _playButton.setOnClickListener(null);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Optional child, hence the null checks wherever it is used.
        _playButton = findViewById(R.id.waveseekbar_play_button);

        if (_playButton != null) {
            _playButton.setOnClickListener(new PlayButtonListener());
        }

        _leftText = findViewById(R.id.waveseekbar_left_label);

        if (_leftText != null) {
            _leftText.setText("--:--");
        }

        _rightText = findViewById(R.id.waveseekbar_right_label);
        // From here on the right label, wave view and seek bar are required.
        _rightText.setText("--:--");

        _waveView = findViewById(R.id.waveseekbar_waveview);
        _seekBar = findViewById(R.id.waveseekbar_seekbar);

        _seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Notify seeking events
                if (_seeking && _listener != null) {
                    // Programmatic updates in setProgress happen while _seeking is false, so only
                    // user drags produce onSeeking.
                    _listener.onSeeking(
                        seekBar.getProgress(),
                        seekBar.getMax()
                    );
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                _seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                _seeking = false;

                // Notify seek events
                if (_listener != null) {
                    _listener.onSeekClick(
                        seekBar.getProgress(),
                        seekBar.getMax()
                    );
                }
            }
        });
    }

    public void setDuration(long duration) {
        // Labels are refreshed immediately, so they follow a new duration even if progress is
        // unchanged.
        _duration = duration;

        _updateTimeLabels();
    }

    public void setListener(ActionListener listener) {
        _listener = listener;

        if (_playButton != null) {
            _playButton.setOnClickListener(new PlayButtonListener());
        }
    }

    public void setPlaybackState(PlaybackState state, boolean playOnReady) {
        if (_playButton != null) {
            _playButton.setState(state, playOnReady);
        }
    }

    public void setProgress(int progress, int max) {
        // Skip if seeking
        if (_seeking) return;

        // Max is set first because SeekBar clamps progress to its current max: with an old max of
        // 100, progress 500 would become 100.
        _seekBar.setMax(max);
        _seekBar.setProgress(progress);

        _updateTimeLabels();
    }

    public void setSamples(double[] samples) {
        if (samples == null) {
            // Without real samples a flat waveform is shown, one zero per 100 units of duration:
            // 60000 gives 600 bars.
            double[] blankSamples = new double[
                (int) this._duration / 100
            ];

            _waveView.setSamples(blankSamples);
        }
        else {
            _waveView.setSamples(samples);
        }
    }

    public void setSelection(double start, double end) {
        // Start and end are passed through unchanged; WaveView treats them as fractions of its bar
        // count.
        _waveView.setSelection(start, end);
    }

    public void setUserInteractionEnabled(boolean enabled) {
        // Only the seek bar is disabled; the play button keeps working.
        _seekBar.setEnabled(enabled);
    }

}
