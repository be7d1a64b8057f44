/*
 * Builds an int animator from the view's measured height to a target and writes each frame's value
 * into the layout params, so the layout is redone every frame. The shorter overloads use 300 ms
 * and no listener; the animator comes back unstarted.
 */
package com.telmezo.lib.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout height from its current height to the given one.
 */
public class HeightAnimator {

    private static final long DEFAULT_DURATION = 300;

    public static Animator ofView(View view, int height) {
        return ofView(view, height, DEFAULT_DURATION, null);
    }

    public static Animator ofView(View view, int height, long duration) {
        return ofView(view, height, duration, null);
    }

    public static Animator ofView(final View view, int height, long duration, Animator.AnimatorListener listener) {
        // getHeight is 0 before the first layout, so a view not yet laid out animates from 0.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);

        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Needs layout params to be set on the view, as they are once it has a parent.
            params.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });

        if (listener != null) {
            animator.addListener(listener);
        }

        return animator;
    }
}
