/*
 * Keeps a shown flag so repeated show or hide calls start no second animation, and hands the fade
 * in and fade out to AnimationUtil.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.anim.AnimationUtil;

/**
 * A hint bubble over the console. It starts hidden; show() fades it in, hide() fades it out.
 */
public class TipView extends TextView {

    private boolean _shown;

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Left visible in the layout editor so the tip can be seen while editing the layout.
        if (!isInEditMode()) {
            setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        // The guard keeps a second show from restarting the fade-in on a tip already shown.
        if (_shown) {
            return;
        }

        _shown = true;
        AnimationUtil.executeEnterAnimation(getContext(), this, R.anim.fade_in);
    }

    public void hide() {
        if (!_shown) {
            return;
        }

        _shown = false;
        AnimationUtil.executeExitAnimation(getContext(), this, R.anim.fade_out);
    }
}
