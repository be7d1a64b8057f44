/*
 * Builds alpha animators that also switch visibility: a fade in makes the view VISIBLE as it
 * starts, a fade out makes it GONE when it ends. The animator comes back unstarted.
 */
package com.telmezo.lib.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Alpha animators: IN shows the view and fades it to opaque, OUT fades it out and then hides it
 * (GONE).
 */
public class FadeAnimator {

    public enum Type {
        IN, OUT
    }

    public static Animator ofView(final View view, final Type type, long duration) {
        // IN always starts from 0, so a half-faded view restarts its fade, while OUT starts from
        // the current alpha: 0.4 fades from 0.4 to 0 with no jump.
        ObjectAnimator animator = type == Type.IN
            ? ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            : ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);

        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (type == Type.IN) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (type == Type.OUT) {
                    // GONE also frees the layout space; alpha is left at 0, so showing the view
                    // again needs an IN fade or its own alpha reset.
                    view.setVisibility(View.GONE);
                }
            }
        });

        return animator;
    }
}
