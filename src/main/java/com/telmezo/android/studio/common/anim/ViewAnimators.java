/*
 * Builds Animators that shift a view by animating its top or bottom margin. Each factory wraps a
 * ValueAnimator around an IntEvaluator subclass whose evaluate call, made on every animation
 * frame, both computes the interpolated margin and writes it into the view's layout params. The
 * shorter overloads use a 200 ms duration, and the returned animator is not started.
 */
package com.telmezo.android.studio.common.anim;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

public abstract class ViewAnimators {

    public static Animator createMarginBottomAnimator(final ViewGroup view,
                                                      final int startBottomMargin,
                                                      final int endBottomMargin) {
        return createMarginBottomAnimator(view, startBottomMargin, endBottomMargin, 200);
    }

    /**
     * The view's layout params must be MarginLayoutParams; the evaluator casts them on every frame
     * and throws otherwise.
     */
    public static Animator createMarginBottomAnimator(final ViewGroup view,
                                                      final int startBottomMargin,
                                                      final int endBottomMargin,
                                                      final int duration) {
        // The evaluator, not an update listener, applies the margin, so each frame's value reaches
        // the view as soon as the animator computes it.
        final Animator animator = ValueAnimator.ofObject(new MarginBottomEvaluator(view),
                startBottomMargin,
                endBottomMargin);
        animator.setDuration(duration);
        return animator;
    }

    public static Animator createMarginTopAnimator(final ViewGroup view,
                                                   final int startTopMargin,
                                                   final int endTopMargin) {
        return createMarginTopAnimator(view, startTopMargin, endTopMargin, 200);
    }

    public static Animator createMarginTopAnimator(final ViewGroup view,
                                                   final int startTopMargin,
                                                   final int endTopMargin,
                                                   final int duration) {
        final Animator animator = ValueAnimator.ofObject(new MarginTopEvaluator(view),
                startTopMargin,
                endTopMargin);
        animator.setDuration(duration);
        return animator;
    }

    private static class MarginBottomEvaluator extends IntEvaluator {

        private final ViewGroup _view;

        public MarginBottomEvaluator(final ViewGroup view) {
            super();
            _view = view;
        }

        @Override
        public Integer evaluate(float fraction,
                                Integer startValue,
                                Integer endValue) {

            // Linear interpolation between the two ends, e.g. start 0, end 100 and fraction 0.25
            // give 25; the fraction already has the animator's interpolator applied.
            final Integer bottomMargin = super.evaluate(fraction, startValue, endValue);

            // Apply the interpolated value as the view's bottom margin
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) _view.getLayoutParams();

            layoutParams.bottomMargin = bottomMargin;

            // Reassigning the params requests a new layout, which changing the field alone would
            // not.
            _view.setLayoutParams(layoutParams);

            return bottomMargin;
        }
    }

    private static class MarginTopEvaluator extends IntEvaluator {

        private final ViewGroup _view;

        public MarginTopEvaluator(final ViewGroup view) {
            super();
            _view = view;
        }

        @Override
        public Integer evaluate(float fraction,
                                Integer startValue,
                                Integer endValue) {

            final Integer topMargin = super.evaluate(fraction, startValue, endValue);

            // Apply the interpolated value as the view's top margin
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) _view.getLayoutParams();

            // Same steps as the bottom evaluator, applied to the top margin.
            layoutParams.topMargin = topMargin;

            _view.setLayoutParams(layoutParams);

            return topMargin;
        }
    }
}
