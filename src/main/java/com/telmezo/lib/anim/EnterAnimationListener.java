/*
 * Sets a view VISIBLE both when its enter animation starts and when it ends; repeats change
 * nothing.
 */
package com.telmezo.lib.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes a view visible when its enter animation starts.
 */
public class EnterAnimationListener implements Animation.AnimationListener {

    private final View _view;

    public EnterAnimationListener(View view) {
        _view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        _view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting it again at the end undoes any hide made while the animation ran.
        _view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
