package com.telmezo.lib.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Runs view animations loaded from resources: an enter animation leaves the view VISIBLE, an exit
 * animation leaves it INVISIBLE.
 */
public class AnimationUtil {

    /**
     * Starts the animation on the view, replacing the one it runs now. A replaced animation is
     * cancelled without its listener, whose end state would undo the new one's.
     */
    public static void appendAnimation(View view, Animation animation) {
        Animation current = view.getAnimation();

        if (current != null && !current.hasEnded()) {
            current.setAnimationListener(null);
            current.cancel();
        }

        view.startAnimation(animation);
    }

    public static void executeEnterAnimation(Context context, View view, int animationRes) {
        Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        animation.setAnimationListener(new EnterAnimationListener(view));
        // Visible at once, so the view shows even where animations do not run
        view.setVisibility(View.VISIBLE);
        appendAnimation(view, animation);
    }

    public static void executeExitAnimation(Context context, View view, int animationRes) {
        // A view not on screen has nothing to animate away
        if (!view.isShown()) {
            view.setVisibility(View.INVISIBLE);
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        animation.setAnimationListener(new ExitAnimationListener(view));
        appendAnimation(view, animation);
    }
}
