/*
 * Hosts one resizable child whose width animates between two pixel widths, given as layout
 * attributes, and switches between a minimized and a maximized state. On the first layout, or on
 * state restore, the children are scanned, and the child that carries both widths becomes the
 * toolbar. That child gets a touch listener feeding a gesture detector, so flings and taps call
 * maximize, minimize or toggle. A resize flag blocks new animations until the running one ends,
 * and a lock flag blocks them outright. State and lock survive configuration changes through a
 * saved state parcel, and a listener hears each transition start and finish.
 */
package com.telmezo.android.studio.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.telmezo.android.studio.R;
import com.telmezo.lib.anim.WidthAnimator;
import com.telmezo.lib.util.ViewUtil;

public class ToolbarLayout extends RelativeLayout {
    /**
     * Target widths in pixels, copied from the toolbar child's layout params; both stay 0 until a
     * child carrying both widths is found.
     */
    private int _minWidth;
    private int _maxWidth;
    private View _toolbarView;
    private ToolBarLayoutListener _listener;
    /**
     * True from the start of a width animation until its end callback; maximize and minimize
     * return early while it is set, so taps or flings during the 200 ms animation are ignored.
     */
    private boolean _resizing = false;
    private boolean _locked = false;
    /**
     * Cleared only when the first layout actually runs the child scan.
     */
    private boolean _isFirstLayout = true;
    private GestureDetector _gestureDetector = new GestureDetector(getContext(), new ToolbarGestureListener());
    private ToolbarTouchListener _touchListener = new ToolbarTouchListener();

    /**
     * Changes only when an animation ends or state is restored, so during an animation it still
     * holds the previous state and toggle chooses based on that.
     */
    private State _toolbarState = State.MINIMIZED;

    public ToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _locked = false;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params carry the min and max widths that _initLayout casts to and
        // reads.
        return p instanceof LayoutParams;
    }

    @Override
    protected ToolbarLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ToolbarLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public boolean isLocked() {
        return _locked;
    }

    public void maximize() {
        // Nothing happens while another resize runs, while locked, or before a toolbar child was
        // found; the listener is not notified in those cases.
        if (_resizing || _locked || _toolbarView == null) {
            return;
        }

        if (_listener != null) {
            _listener.onToolbarOpening();
        }
        
        int animDuration = 200;

        // Set before the animation starts so a second call landing mid-animation is rejected.
        _resizing = true;

        Animator anim = WidthAnimator.ofView(_toolbarView, _maxWidth, animDuration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // State and flag change only at the end, before the opened callback, so a listener
                // calling toggle from it sees the new state and is not blocked.
                _toolbarState = State.MAXIMIZED;
                _resizing = false;

                if (_listener != null) {
                    _listener.onToolbarOpened();
                }
            }
        });

        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    public void minimize() {
        if (_resizing || _locked || _toolbarView == null) {
            return;
        }

        if (_listener != null) {
            _listener.onToolbarClosing();
        }
        
        int animDuration = 200;

        _resizing = true;

        Animator anim = WidthAnimator.ofView(_toolbarView, _minWidth, animDuration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                _toolbarState = State.MINIMIZED;
                _resizing = false;

                if (_listener != null) {
                    _listener.onToolbarClosed();
                }
            }
        });

        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Executed on the first layout pass
        if (_isFirstLayout) {
            // The scan runs only if restore has not already found the toolbar; once _toolbarView
            // is set, later layouts skip this block even though the flag stays true.
            if (_toolbarView == null) {
                _isFirstLayout = false;
                _initLayout();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Restore can arrive before the first layout pass, so the child scan runs here to find the
        // toolbar and its widths before the saved width is applied without animation.
        _initLayout();

        _toolbarState = savedState.toolbarState;
        _locked = savedState.locked;

        if (_toolbarState == State.MAXIMIZED) {
            ViewUtil.applyWidthToView(_toolbarView, _maxWidth);
        } else {
            ViewUtil.applyWidthToView(_toolbarView, _minWidth);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.toolbarState = _toolbarState;
        ss.locked = _locked;

        return ss;
    }

    public void setListener(ToolBarLayoutListener listener) {
        _listener = listener;
    }

    public void setLocked(boolean locked) {
        _locked = locked;
    }

    public void toggle() {
        // Any state other than MAXIMIZED opens the toolbar.
        if (_toolbarState == State.MAXIMIZED) {
            minimize();
        } else {
            maximize();
        }
    }

    private void _initLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // The cast relies on checkLayoutParams and the generate methods giving every child
            // this params type.
            ToolbarLayout.LayoutParams lp = (ToolbarLayout.LayoutParams) child.getLayoutParams();

            // A child qualifies only when both widths are positive; if several qualify, the last
            // one in child order wins because later matches overwrite earlier ones.
            if (lp.layout_minWidth > 0 && lp.layout_maxWidth > 0) {
                _toolbarView = child;

                _minWidth = lp.layout_minWidth;
                _maxWidth = lp.layout_maxWidth;

                // Made clickable so the view consumes the down event and keeps receiving the move
                // and up events the detector needs, since the detector's default onDown returns
                // false.
                _toolbarView.setClickable(true);
                _toolbarView.setOnTouchListener(_touchListener);
            }
        }
    }

    private enum State {
        MINIMIZED,
        MAXIMIZED
    }

    private class ToolbarTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return _gestureDetector.onTouchEvent(event);
        }
    }

    private class ToolbarGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Positive horizontal velocity, a rightward fling, opens the toolbar; zero or leftward
            // velocity closes it, and vertical speed is ignored.
            if (velocityX > 0) {
                maximize();
            } else {
                minimize();
            }

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggle();
            return true;
        }
    }

    protected static class SavedState extends BaseSavedState {
        public State toolbarState;
        public boolean locked;

        public SavedState(Parcel source) {
            super(source);

            // Read order must match writeToParcel: state name first, then the lock as 1 or 0.
            toolbarState = State.valueOf(source.readString());
            locked = (source.readInt() == 1);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            // Stored by enum name so valueOf can rebuild it.
            dest.writeString(toolbarState.name());
            dest.writeInt(locked ? 1 : 0);
        }

        /**
         * Required by Parcelable so the framework can recreate the saved state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface ToolBarLayoutListener {
        void onToolbarClosed();
        void onToolbarClosing();
        void onToolbarOpened();
        void onToolbarOpening();
    }

    /**
     * Adds two per-child widths in pixels, both 0 unless set in XML; the programmatic constructors
     * leave them at 0, so such children never become the toolbar.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public int layout_minWidth = 0;
        public int layout_maxWidth = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Reads two dimension attributes, each defaulting to 0, and recycles the array once
            // done.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolbarLayout_Layout);
            layout_minWidth = a.getDimensionPixelSize(1, 0);
            layout_maxWidth = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }
    }
}
