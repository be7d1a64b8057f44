package com.telmezo.lib.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a view (INVISIBLE, so the layout keeps its room) when its exit animation ends.
 */
public class ExitAnimationListener implements Animation.AnimationListener {

    private final View _view;

    public ExitAnimationListener(View view) {
        _view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        _view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
