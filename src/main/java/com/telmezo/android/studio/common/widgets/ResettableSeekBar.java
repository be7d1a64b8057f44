package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that goes back to its reset progress on a double tap. The reset reaches the listener as
 * a change made by the user, bracketed by start and stop tracking, like a drag.
 */
public class ResettableSeekBar extends SeekBar implements ResettableProgressView {

    private int _progressReset;
    private boolean _resetting;
    private boolean _inResetGesture;
    private OnSeekBarChangeListener _listener;
    private final GestureDetector _gestureDetector;

    public ResettableSeekBar(Context context) {
        this(context, null);
    }

    public ResettableSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public ResettableSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isEnabled()) {
                    return false;
                }

                resetProgress();
                return true;
            }
        });

        super.setOnSeekBarChangeListener(new ListenerWrapper());
    }

    public int getProgressReset() {
        return _progressReset;
    }

    @Override
    public void setProgressReset(int progress) {
        _progressReset = progress;
    }

    /**
     * Moves the bar to the reset progress, reported to the listener as a user change.
     */
    public void resetProgress() {
        _notifyStartTracking();
        _setProgressFromUser(_progressReset);
        _notifyStopTracking();
    }

    /**
     * Sets the progress as a change made by the user (the listener gets fromUser true).
     */
    protected void _setProgressFromUser(int progress) {
        _resetting = true;

        try {
            setProgress(progress);
        }
        finally {
            _resetting = false;
        }
    }

    protected void _notifyStartTracking() {
        if (_listener != null) {
            _listener.onStartTrackingTouch(this);
        }
    }

    protected void _notifyStopTracking() {
        if (_listener != null) {
            _listener.onStopTrackingTouch(this);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        _listener = listener;
    }

    /**
     * Gives the double tap detector the event first; returns true when it belongs to a reset
     * gesture, whose remaining events (up to the finger lifting) must not move the bar.
     */
    protected boolean _onResetGesture(MotionEvent event) {
        if (_gestureDetector.onTouchEvent(event)) {
            _inResetGesture = true;
        }

        boolean consumed = _inResetGesture;

        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            _inResetGesture = false;
        }

        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_onResetGesture(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    private class ListenerWrapper implements OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (_listener != null) {
                _listener.onProgressChanged(seekBar, progress, fromUser || _resetting);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (_listener != null) {
                _listener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (_listener != null) {
                _listener.onStopTrackingTouch(seekBar);
            }
        }
    }
}
