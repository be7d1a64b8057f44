/*
 * Gates both touch paths of a ViewPager on one flag, which starts on and can be flipped at any
 * time.
 */
package com.telmezo.android.studio.common.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; pages can then change only through
 * setCurrentItem.
 */
public class EnhancedViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes like a plain ViewPager until setSwipeEnabled(false) is
     * called.
     */
    private boolean _swipeEnabled = true;

    public EnhancedViewPager(Context context) {
        super(context);
    }

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSwipeEnabled() {
        return _swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        _swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while swiping is off super is never asked and the pager never
        // starts a drag, leaving touches to the page's children.
        return _swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super also skips the pager's own gesture tracking while
        // swiping is off.
        return _swipeEnabled && super.onTouchEvent(event);
    }
}
