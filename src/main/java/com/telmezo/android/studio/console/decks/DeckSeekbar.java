package com.telmezo.android.studio.console.decks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Position bar of a deck, in milliseconds of the loaded file. The position the owner sets is not
 * applied while the user drags; the dragged position is reported once, when the drag ends.
 */
public class DeckSeekbar extends SeekBar {

    public interface OnPositionChangeListener {

        /**
         * @param v        the bar
         * @param position the position chosen by the user, in milliseconds
         */
        void onPositionChanged(DeckSeekbar v, long position);
    }

    private static final int STEPS = 1000;

    private OnPositionChangeListener _listener;
    private long _duration;
    private boolean _dragging;

    public DeckSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMax(STEPS);
        super.setOnSeekBarChangeListener(new DragListener());
    }

    public long getDuration() {
        return _duration;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        _listener = listener;
    }

    /**
     * @param position current position, in milliseconds
     * @param duration length of the file, in milliseconds (0 when there is none)
     */
    public void setPosition(long position, long duration) {
        _duration = duration;

        if (_dragging) {
            return;
        }

        setProgress(duration <= 0 ? 0 : (int) Math.max(0, Math.min(STEPS, position * STEPS / duration)));
    }

    private class DragListener implements OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            _dragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            _dragging = false;

            if (_listener != null && _duration > 0) {
                _listener.onPositionChanged(DeckSeekbar.this, getProgress() * _duration / STEPS);
            }
        }
    }
}
