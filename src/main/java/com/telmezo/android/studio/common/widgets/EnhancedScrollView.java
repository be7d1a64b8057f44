/*
 * Puts both touch paths of a ScrollView behind one flag that starts on; while it is off, the view
 * neither takes gestures from its children nor scrolls on its own touches.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling by touch can be suspended, for example while a slider inside it is
 * dragged.
 */
public class EnhancedScrollView extends ScrollView {

    private boolean _userInteractionEnabled = true;

    public EnhancedScrollView(Context context) {
        super(context);
    }

    public EnhancedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUserInteractionEnabled(boolean enabled) {
        _userInteractionEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting while off leaves a vertical drag with the child under the finger, such
        // as a slider, instead of turning it into a scroll.
        return _userInteractionEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return _userInteractionEnabled && super.onTouchEvent(event);
    }
}
