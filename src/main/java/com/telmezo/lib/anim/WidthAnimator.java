/*
 * Works like HeightAnimator but on the layout width: every animated int from the current width to
 * the target is written into the layout params.
 */
package com.telmezo.lib.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the layout width of a view from its current width to a target width.
 */
public class WidthAnimator {

    public static Animator ofView(final View view, int width, long duration, Animator.AnimatorListener listener) {
        // The start is the measured width, which is 0 before the first layout.
        ValueAnimator animator = ValueAnimator.ofInt(view.getWidth(), width);

        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });

        // The listener is optional; null adds nothing.
        if (listener != null) {
            animator.addListener(listener);
        }

        return animator;
    }
}
