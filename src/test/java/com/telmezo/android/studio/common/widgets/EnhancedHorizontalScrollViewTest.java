/*
 * Checks that EnhancedHorizontalScrollView reports scroll changes and can refuse touches. A 100x50
 * view holds a 1000-wide child so it has room to scroll, and a listener stores the last new and
 * old X positions in an array for the assertion.
 */
package com.telmezo.android.studio.common.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnhancedHorizontalScrollViewTest {

    /**
     * Scroll changes reach the listener with the new and old positions, and touches are refused
     * while user interaction is disabled.
     */
    @Test
    public void reportsScrollAndBlocksTouch() {
        EnhancedHorizontalScrollView view = new EnhancedHorizontalScrollView(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        view.addView(child);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 50);
        // Laying the child out 1000 wide gives a scroll range up to 900, so scrolling to 300 is
        // not clamped.
        child.layout(0, 0, 1000, 50);

        // A one-element-per-value array lets the anonymous listener write results the test can
        // read.
        final int[] last = new int[2];
        view.setOnHorizontalScrollChangeListener(new EnhancedHorizontalScrollView.OnHorizontalScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                last[0] = scrollX;
                last[1] = oldScrollX;
            }
        });

        view.cancelScrolling();
        view.scrollTo(300, 0);
        // The old X is 0 because nothing scrolled before.
        assertArrayEquals(new int[] { 300, 0 }, last);

        view.setUserInteractionEnabled(false);
        long now = SystemClock.uptimeMillis();
        // A plain down at (10, 10); with interaction disabled, both the touch handler and the
        // intercept return false for it.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(view.onTouchEvent(down));
        assertFalse(view.onInterceptTouchEvent(down));
    }
}
