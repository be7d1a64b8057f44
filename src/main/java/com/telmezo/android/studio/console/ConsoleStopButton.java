package com.telmezo.android.studio.console;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.telmezo.android.studio.R;
import com.telmezo.lib.anim.AnimationUtil;

/**
 * Stop button shown beside the rec button while a live recording is paused. It starts hidden;
 * show() and hide() fade it in and out.
 */
public class ConsoleStopButton extends ImageButton {

    public ConsoleStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (getVisibility() == View.VISIBLE) {
            return;
        }

        AnimationUtil.executeEnterAnimation(getContext(), this, R.anim.fade_in);
    }

    public void hide() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        AnimationUtil.executeExitAnimation(getContext(), this, R.anim.fade_out);
    }
}
