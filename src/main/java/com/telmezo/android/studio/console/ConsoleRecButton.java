/*
 * An ImageButton whose icon and animation follow a recorder Action. setAction is the only way to
 * change state. It skips repeated actions, stops any running pulse or spinner, sets the icon for
 * the new action, and starts the spinner for WAIT or the pulse for RESUME. The pulse animator is
 * created on demand and dropped when stopped, so at most one exists at a time. The spinner uses
 * the frame animation built into the drawable.
 */
package com.telmezo.android.studio.console;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.android.studio.R;

public class ConsoleRecButton extends ImageButton {
    /**
     * Button action.
     */
    public enum Action {
        /**
         * Wait for a pending operation to complete.
         */
        WAIT,

        /**
         * Start recording.
         */
        START,

        /**
         * Pause recording.
         */
        PAUSE,

        /**
         * Resume recording.
         */
        RESUME,

        /**
         * Stop recording.
         */
        STOP
    }

    /**
     * Current button action.
     */
    private Action _currAction;

    /**
     * Pulse animation.
     */
    private Animator _pulseAnimator;

    /**
     * Create instance.
     */
    public ConsoleRecButton(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr applies no default style attribute from the theme.
        this(context, attrs, 0);
    }

    /**
     * Create instance.
     */
    public ConsoleRecButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Default state
        setAction(Action.START);
    }

    /**
     * Start pulse animation.
     */
    private void _startPulseAnimation() {
        // Guards against stacking a second animator on the button while one is already running.
        if(_pulseAnimator != null) {
            return;
        }

        // A fresh animator is loaded on each start because _stopPulseAnimation discards the
        // previous one.
        _pulseAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.pulse);
        _pulseAnimator.setTarget(this);
        _pulseAnimator.start();
    }

    /**
     * Start waiting loader animation.
     */
    private void _startWaitingAnimation() {
        // The spinner only runs if the current drawable is an AnimationDrawable. For any other
        // drawable the call does nothing.
        if(getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable)getDrawable();
            drawable.start();
        }
    }

    /**
     * Stop pulse animation (resets the alpha)
     */
    private void _stopPulseAnimation() {
        if(_pulseAnimator == null) {
            return;
        }

        // cancel() leaves the animated properties at their mid-pulse values, which is why alpha is
        // forced back to fully opaque below.
        _pulseAnimator.cancel();
        _pulseAnimator = null;

        setAlpha(1.0f);

        invalidate();
    }

    /**
     * Stop waiting loader animation.
     */
    private void _stopWaitingAnimation() {
        if(getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable)getDrawable();
            drawable.stop();
        }
    }

    /**
     * Returns START right after construction, because the constructor sets that action.
     */
    public Action getAction() {
        return _currAction;
    }

    /**
     * Set button action.
     */
    public void setAction(Action action) {
        // Repeating the current action returns early, so a running pulse or spinner is not
        // restarted.
        if(_currAction == action) {
            return;
        }

        _currAction = action;

        // Both animations are stopped before the switch, so only the one the new action starts can
        // run.
        _stopPulseAnimation();
        _stopWaitingAnimation();

        switch(action) {
            case WAIT:
                setImageResource(R.drawable.spinner_light);
                // The spinner drawable is set first, so the instanceof check in
                // _startWaitingAnimation sees the new drawable.
                _startWaitingAnimation();
                break;

            case START:
                setImageResource(R.drawable.console_rec_start);
                break;

            case PAUSE:
                setImageResource(R.drawable.console_rec_pause);
                break;

            case RESUME:
                // RESUME shows the same icon as PAUSE and differs from it only by the pulsing.
                setImageResource(R.drawable.console_rec_pause);
                _startPulseAnimation();
                break;
            case STOP:
                setImageResource(R.drawable.console_rec_stop);
                break;
        }
    }
}
