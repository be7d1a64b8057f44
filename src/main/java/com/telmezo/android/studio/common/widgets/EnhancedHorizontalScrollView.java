package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll change to a listener, whose scrolling by touch can
 * be suspended, and whose running fling can be stopped before a programmatic scroll.
 */
public class EnhancedHorizontalScrollView extends HorizontalScrollView {
    private boolean _userInteractionEnabled = true;
    private OnHorizontalScrollChangeListener _listener;

    public EnhancedHorizontalScrollView(Context context) {
        super(context);
    }

    public EnhancedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUserInteractionEnabled(boolean enabled) {
        _userInteractionEnabled = enabled;
    }

    public void setOnHorizontalScrollChangeListener(OnHorizontalScrollChangeListener listener) {
        _listener = listener;
    }

    /**
     * Stops a fling in progress. A touch down aborts the scroller's animation, and the cancel that
     * follows ends the gesture without moving.
     */
    public void cancelScrolling() {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(down);
        super.onTouchEvent(cancel);
        down.recycle();
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return _userInteractionEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return _userInteractionEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);

        if(_listener != null) {
            _listener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    public interface OnHorizontalScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
