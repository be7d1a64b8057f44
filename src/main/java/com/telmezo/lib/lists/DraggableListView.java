/*
 * A ListView that adds horizontal swipe-to-dismiss and long-press drag-to-reorder on top of normal
 * list behaviour. The constructor installs three combined listeners, for touch, long click and
 * scroll, on the superclass. Each one first offers the event to the caller's listener and then to
 * an internal dismiss or drag handler, gated by the draggable and dismissable flags and by flags
 * on the outer class so that a swipe and a drag never run together. A drag captures a bitmap of
 * the long-pressed row and hides the row, moves the bitmap with the finger, and asks the adapter
 * to swap rows as it passes a neighbour. It also auto-scrolls at the list edges, and on release
 * animates the bitmap into the row's final slot. A swipe shifts and fades the row, then either
 * asks the adapter to dismiss the item or animates the row back.
 */
package com.telmezo.lib.lists;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that supports swipe-to-dismiss and drag-to-reorder of its items.
 *
 * Dismissing is enabled by setting the dismissable property to true, re-ordering by setting
 * the draggable property to true. In both cases the adapter MUST extend ListViewAdapter.
 */
@TargetApi(14)
public class DraggableListView extends ListView {

    /**
     * Forwards touch events to the user listener first, then to the dismiss and drag listeners
     */
    private class CombinedTouchListener implements OnTouchListener {

        /**
         * Caller's listener, stored through the overridden setOnTouchListener; when it returns
         * true the event is consumed and neither internal handler sees it.
         */
        private OnTouchListener _userListener = null;
        private OnTouchListener _dismissableListener = null;
        private OnTouchListener _draggableListener = null;

        /**
         * Both internal handlers are created once here; the state they share, such as the
         * gesture-in-progress flags, lives on the outer class.
         */
        public CombinedTouchListener() {
            _dismissableListener = new DismissableTouchListener();
            _draggableListener = new DraggableTouchListener();
        }

        /**
         * Returning false lets ListView's own handling (scrolling, clicks, long-click detection)
         * still run, which the drag relies on, since the drag starts from a long click during this
         * same gesture.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (_userListener != null) {
                if (_userListener.onTouch(view, event)) {
                    return true;
                }
            }

            if (DraggableListView.this.isDismissable()) {
                // The swipe handler is skipped while a drag is running, so sideways finger
                // movement during a drag never starts a dismiss.
                if (!DraggableListView.this._draggingInProgress && _dismissableListener.onTouch(view, event)) {
                    return true;
                }
            }

            if (DraggableListView.this.isDraggable()) {
                // The drag handler is skipped while a swipe is running, so the two gestures stay
                // mutually exclusive.
                if (!DraggableListView.this._dismissingInProgress && _draggableListener.onTouch(view, event)) {
                    return true;
                }
            }

            return false;
        }

        public void setUserListener(OnTouchListener userListener) {
            _userListener = userListener;
        }
    }

    /**
     * Tracks one swipe per gesture: ACTION_DOWN picks a dismissable row, ACTION_MOVE turns it into
     * a swipe once the movement is mostly horizontal, and ACTION_UP decides between dismissing and
     * rolling back.
     */
    private class DismissableTouchListener implements OnTouchListener {

        /**
         * Obtained on ACTION_DOWN only when the touched row can be dismissed, and recycled in
         * _reset; while it is null, ACTION_MOVE events are ignored.
         */
        private VelocityTracker _velocityTracker;
        private float _dismissTouchDownX;
        private float _dismissTouchDownY;
        /**
         * Read lazily on the first touch because the width is 0 before layout; it sets the
         * half-width dismiss distance and the fade rate.
         */
        private int _dismissableViewWidth;
        private View _dismissView;
        private int _dismissItemPosition;
        private int _touchSlop;
        /**
         * Touch slop signed in the swipe direction, so the row's translation starts near zero
         * instead of jumping by the slop.
         */
        private int _swipeSlop;
        private int _minFlingSpeed;
        private int _maxFlingSpeed;

        public DismissableTouchListener() {

            ViewConfiguration vc = ViewConfiguration.get(DraggableListView.this.getContext());

            _touchSlop = vc.getScaledTouchSlop();
            // Only flings of at least 16 times the system minimum fling velocity count as a
            // dismiss fling.
            _minFlingSpeed = vc.getScaledMinimumFlingVelocity() * 16;
            _maxFlingSpeed = vc.getScaledMaximumFlingVelocity();

        }

        /**
         * Converts raw screen coordinates to list-local ones by subtracting the list's screen
         * position, then hit-tests each visible child. For example, with the list at screen (0,
         * 200), a raw touch at (50, 260) becomes (50, 60). Returns null when the touch lands on no
         * child, such as a divider or empty space.
         */
        private View _getChildAtCoordinates(float rawX, float rawY) {

            int[] location = new int[2];

            DraggableListView.this.getLocationOnScreen(location);

            int listViewX = location[0];
            int listViewY = location[1];

            // compute view coordinates
            int x = (int) rawX - listViewX;
            int y = (int) rawY - listViewY;

            int childCount = DraggableListView.this.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                Rect rect = new Rect();
                View child = DraggableListView.this.getChildAt(i);

                child.getHitRect(rect);

                if (rect.contains(x, y)) {
                    return child;
                }
            }

            return null;
        }

        /**
         * Called at every ACTION_DOWN and at the end of ACTION_UP and ACTION_CANCEL, so no swipe
         * state carries over from one gesture to the next.
         */
        private void _reset() {

            if (this._velocityTracker != null) {
                this._velocityTracker.recycle();
                this._velocityTracker = null;
            }

            if (this._dismissView != null) {

                this._dismissView = null;
                this._dismissTouchDownX = 0;
                this._dismissTouchDownY = 0;
                this._dismissItemPosition = ListView.INVALID_POSITION;
            }

            DraggableListView.this._dismissingInProgress = false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // While the list is scrolling or flinging, swipes are ignored and the event goes on to
            // ListView.
            if (DraggableListView.this._currentScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                return false;
            }

            if (this._dismissableViewWidth == 0) {
                this._dismissableViewWidth = DraggableListView.this.getWidth();
            }

            switch (motionEvent.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:


                    // reset everything
                    this._reset();

                    // find the touched child
                    View child = this._getChildAtCoordinates(motionEvent.getRawX(), motionEvent.getRawY());

                    if (child == null) {
                        return false;
                    }

                    // Converts the list position to an adapter position by removing header rows.
                    // With one header, list position 3 is adapter item 2, and touching the header
                    // itself gives a negative value, which is rejected.
                    int position = DraggableListView.this.getPositionForView(child) - DraggableListView.this.getHeaderViewsCount();

                    // _getConcreteAdapter unwraps any header wrapper, so canDismiss receives the
                    // adapter-relative position.
                    if (position < 0 || !DraggableListView.this._getConcreteAdapter().canDismiss(position)) {
                        return false;
                    }

                    // set defaults
                    this._dismissView = child;
                    this._dismissTouchDownX = motionEvent.getRawX();
                    this._dismissTouchDownY = motionEvent.getRawY();
                    this._dismissItemPosition = position;
                    // The ACTION_DOWN is not consumed, so ListView still sees it for scrolling,
                    // clicks and long-press detection.
                    this._velocityTracker = VelocityTracker.obtain();
                    this._velocityTracker.addMovement(motionEvent);

                    // do not consume the down event
                    return false;

                case MotionEvent.ACTION_UP:

                    // A tap or vertical gesture never crossed the swipe threshold, so it only
                    // resets; only a started swipe reaches the dismiss decision.
                    if (DraggableListView.this._dismissingInProgress) {

                        // dismiss
                        float deltaX = motionEvent.getRawX() - this._dismissTouchDownX;
                        _velocityTracker.addMovement(motionEvent);
                        _velocityTracker.computeCurrentVelocity(1000);
                        float velocityX = _velocityTracker.getXVelocity();
                        float absVelocityX = Math.abs(velocityX);
                        float absVelocityY = Math.abs(_velocityTracker.getYVelocity());

                        boolean dismiss = false;
                        // Distance rule: dragging farther than half the list width in either
                        // direction dismisses. With a width of 1080 that means more than 540 px,
                        // compared against integer-divided half width.
                        if (Math.abs(deltaX) > this._dismissableViewWidth / 2 && DraggableListView.this._dismissingInProgress) {
                            dismiss = true;
                        } else if (this._minFlingSpeed <= absVelocityX && absVelocityX <= this._maxFlingSpeed && absVelocityY < absVelocityX && DraggableListView.this._dismissingInProgress) {
                            // The fling must point the same way as the displacement; for example,
                            // deltaX = +300 with velocityX = -900 is a fling back and does not
                            // dismiss.
                            dismiss = velocityX < 0 == deltaX < 0;
                        }

                        if (dismiss && this._dismissItemPosition != ListView.INVALID_POSITION) {
                            // The row is restored to zero translation and full opacity before
                            // dismissal, so a row view the list shows again for another item is
                            // not left shifted or transparent.
                            this._dismissView.setTranslationX(0);
                            this._dismissView.setAlpha(1);
                            DraggableListView.this._getConcreteAdapter().performDismiss(this._dismissItemPosition);
                        } else {
                            // cancel, reset view and position
                            this._dismissView.animate()
                                    .translationX(0)
                                    .alpha(1)
                                    .setDuration(200)
                                    .setListener(null);
                        }
                    }

                    // Runs after both outcomes, and also when no swipe started, clearing the
                    // tracker and the dismissing flag.
                    this._reset();

                    break;

                case MotionEvent.ACTION_CANCEL:

                    // A cancelled swipe snaps the row back at once without animating.
                    if (DraggableListView.this._dismissingInProgress) {
                        this._dismissView.setTranslationX(0);
                        this._dismissView.setAlpha(1);
                    }

                    this._reset();

                    break;

                case MotionEvent.ACTION_MOVE:

                    if (this._velocityTracker == null) {
                        return false;
                    }

                    // Every move feeds the tracker so that ACTION_UP can compute the fling
                    // velocity.
                    this._velocityTracker.addMovement(motionEvent);

                    float deltaX = motionEvent.getRawX() - this._dismissTouchDownX;
                    float deltaY = motionEvent.getRawY() - this._dismissTouchDownY;

                    // A swipe starts when horizontal movement exceeds the touch slop and vertical
                    // movement is under half of it. With a slop of 16, deltaX 30 and deltaY 10
                    // start a swipe, while deltaY 20 does not, since 20 is not under 15.
                    if (!DraggableListView.this._dismissingInProgress && Math.abs(deltaX) > this._touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                        DraggableListView.this._dismissingInProgress = true;
                        // With a slop of 16 and deltaX 30 to the right, the translation below
                        // starts at 14 rather than 30.
                        this._swipeSlop = deltaX > 0 ? this._touchSlop : -this._touchSlop;
                    }

                    // swipe to dismiss
                    if (DraggableListView.this._dismissingInProgress) {
                        this._dismissView.setTranslationX(deltaX - this._swipeSlop);
                        // Opacity falls linearly and reaches 0 at half the width, clamped to [0,
                        // 1]; with a width of 1000 and deltaX 250, alpha is 0.5.
                        this._dismissView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / this._dismissableViewWidth)));
                        // Moves are consumed once swiping, so the list does not also scroll
                        // vertically.
                        return true;
                    }

                    break;
            }

            return false;
        }

    }

    /**
     * Moves the floating row snapshot with the finger after a long click has started a drag, and
     * ends or cancels the drag when the finger lifts or the gesture is cancelled. Only moves
     * during a drag are consumed.
     */
    private class DraggableTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View currentView, MotionEvent motionEvent) {

            // Extracts the pointer index encoded in the action bits, which is 0 for plain
            // ACTION_MOVE.
            int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    // set start
                    DraggableListView.this._touchDownY = (int) motionEvent.getY();

                    DraggableListView.this._activePointerId = motionEvent.getPointerId(0);

                    break;

                case MotionEvent.ACTION_MOVE:

                    if (!DraggableListView.this._draggingInProgress) return false;

                    // Moves reported for any pointer other than the one that went down first are
                    // ignored.
                    if (motionEvent.getPointerId(pointerIndex) != DraggableListView.this._activePointerId) return false;

                    // compute drag deltas
                    DraggableListView.this._lastMoveEventY = (int) motionEvent.getY(motionEvent.findPointerIndex(DraggableListView.this._activePointerId));

                    // offset the moving cell following the touch
                    int dt = DraggableListView.this._lastMoveEventY - DraggableListView.this._touchDownY;

                    // New top equals the original top plus movement since the reference Y plus the
                    // offset accumulated by earlier swaps. For example, original top 300,
                    // reference Y 320, current Y 380 and offset 0 give a top of 360.
                    DraggableListView.this._draggingCellCurrentBounds.offsetTo(
                            DraggableListView.this._draggingCellOriginalBounds.left,
                            DraggableListView.this._draggingCellOriginalBounds.top + dt + DraggableListView.this._totalDraggingOffset);

                    // The drawable's bounds decide where dispatchDraw paints the snapshot;
                    // invalidate forces that repaint.
                    DraggableListView.this._draggingCellDrawable.setBounds(DraggableListView.this._draggingCellCurrentBounds);

                    // update the view with offset
                    DraggableListView.this.invalidate();

                    // try to swap elements if needed
                    DraggableListView.this._swapCellsIfNeeded();

                    // update scrolling to see the drop
                    DraggableListView.this._scrollingInProgress = false;
                    // The flag is cleared first so that it ends up true only if the dragged row
                    // still touches an edge and a scroll step is started.
                    DraggableListView.this._scrollDraggingIfNeeded();

                    // Consuming the move keeps ListView from scrolling the content under the
                    // finger while dragging.
                    return true;
                case MotionEvent.ACTION_UP:

                    DraggableListView.this._endDragging();

                    break;

                // Lifting a secondary finger leaves the drag running; only lifting the active
                // pointer ends it.
                case MotionEvent.ACTION_POINTER_UP:

                    if (motionEvent.getPointerId(pointerIndex) == DraggableListView.this._activePointerId) {
                        DraggableListView.this._endDragging();
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:

                    DraggableListView.this._cancelDragging();

                    break;
            }

            return false;
        }
    }

    /**
     * Registered on the drop animation both as update listener, which redraws each frame so the
     * moving snapshot repaints, and as lifecycle listener, which disables the list during the
     * animation and then restores it.
     */
    class DraggingRollbackAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        private View _draggingView;

        public DraggingRollbackAnimationListener(View cellDraggingView) {

            this._draggingView = cellDraggingView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // The real row is shown again at the same time as _resetDraggingState nulls the
            // snapshot, so the row does not appear twice or vanish between frames.
            this._draggingView.setVisibility(View.VISIBLE);

            DraggableListView.this._resetDraggingState();

            DraggableListView.this.setEnabled(true);
            DraggableListView.this.invalidate();
        }

        @Override
        public void onAnimationStart(Animator animation) {

            // Disabling the list blocks new touch gestures while the snapshot is still animating.
            DraggableListView.this.setEnabled(false);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            DraggableListView.this.invalidate();
        }


    }

    /**
     *
     * Forwards scroll events to the user listener and to the drag listener
     */
    private class CombinedScrollListener implements OnScrollListener {

        /**
         * Caller's scroll listener, called before the internal one and never suppressed.
         */
        private OnScrollListener _userListener = null;
        private OnScrollListener _draggableListener = null;

        public CombinedScrollListener() {

            _draggableListener = new DraggableScrollListener();
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (_userListener != null) {
                _userListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // Drag-related scroll handling runs only when dragging is enabled and no swipe is
            // active.
            if (DraggableListView.this.isDraggable() && !DraggableListView.this._dismissingInProgress) {
                _draggableListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int currentScrollState) {

            // The scroll state is recorded before any listener runs and regardless of the flags,
            // because both the swipe handler and _endDragging read it.
            DraggableListView.this._currentScrollState = currentScrollState;

            if (_userListener != null) {
                _userListener.onScrollStateChanged(absListView, currentScrollState);
            }

            if (DraggableListView.this.isDraggable() && !DraggableListView.this._dismissingInProgress) {
                _draggableListener.onScrollStateChanged(absListView, currentScrollState);
            }
        }

        public void setUserListener(OnScrollListener userListener) {
            _userListener = userListener;
        }
    }

    /**
     * As the list scrolls during a drag, rows enter and leave the screen; whenever the first or
     * last visible index changes, neighbour ids are refreshed and a swap is tried, so the dragged
     * row keeps swapping with rows that scroll under it.
     */
    private class DraggableScrollListener implements OnScrollListener {

        private int _currentFirstVisibleItem;
        private int _currentVisibleItemCount;
        /**
         * The -1 sentinel means no scroll event has arrived yet; the first onScroll seeds these
         * with the current values, so it triggers no swap check.
         */
        private int _previousFirstVisibleItem = -1;
        private int _previousVisibleItemCount = -1;

        private void _swapTopIfNeeded() {

            if (this._currentFirstVisibleItem == this._previousFirstVisibleItem) {
                return;
            }

            if (DraggableListView.this._draggingInProgress && DraggableListView.this._draggingCellItemId != -1) {

                DraggableListView.this._updateDraggableNeighbours();

                DraggableListView.this._swapCellsIfNeeded();
            }
        }

        private void _swapBottomIfNeeded() {

            // Compares the index just past the last visible row; for example, first 5 with 8
            // visible gives 13.
            if (this._currentFirstVisibleItem + this._currentVisibleItemCount == this._previousFirstVisibleItem + this._previousVisibleItemCount) {
                return;
            }

            if (DraggableListView.this._draggingInProgress && DraggableListView.this._draggingCellItemId != -1) {

                DraggableListView.this._updateDraggableNeighbours();

                DraggableListView.this._swapCellsIfNeeded();
            }
        }

        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            this._currentFirstVisibleItem = firstVisibleItem;
            this._currentVisibleItemCount = visibleItemCount;

            this._previousFirstVisibleItem = this._previousFirstVisibleItem == -1 ? firstVisibleItem : this._previousFirstVisibleItem;
            this._previousVisibleItemCount = this._previousVisibleItemCount == -1 ? visibleItemCount : this._previousVisibleItemCount;

            // check for a swap at the top
            this._swapTopIfNeeded();

            // check for a swap at the bottom
            this._swapBottomIfNeeded();

            // Updated only after both checks, so each check compares against the previous event's
            // window.
            this._previousFirstVisibleItem = this._currentFirstVisibleItem;
            this._previousVisibleItemCount = this._currentVisibleItemCount;
        }

        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            // Reacts only when scrolling settles to idle and rows are visible.
            if (this._currentVisibleItemCount == 0 || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                return;
            }

            boolean isDragging = DraggableListView.this._draggingInProgress;

            if (!isDragging) {
                return;
            }

            // If the finger was lifted while the list was scrolling, _endDragging was deferred,
            // and it finishes the drop now. Otherwise, if the last auto-scroll step was taken,
            // another step is tried, which chains scrolls while the finger rests at an edge.
            if (DraggableListView.this._waitingForScrollFinish) {
                DraggableListView.this._endDragging();
            } else if (isDragging && DraggableListView.this._scrollingInProgress) {
                DraggableListView.this._scrollDraggingIfNeeded();
            }
        }
    }


    /**
     *
     * Triggered at the moment of a long click
     */
    private class CombinedLongClickListener implements OnItemLongClickListener {

        /**
         * Caller's long-click listener; when it returns true the drag is not started.
         */
        private OnItemLongClickListener _userListener = null;
        private OnItemLongClickListener _draggableListener = null;

        public CombinedLongClickListener() {
            _draggableListener = new DraggableLongClickListener();
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

            if (_userListener != null) {
                if (_userListener.onItemLongClick(adapterView, view, position, id)) {
                    return true;
                }
            }

            // A long click cannot start a drag while a swipe is in progress.
            if (DraggableListView.this.isDraggable() && !DraggableListView.this._dismissingInProgress) {
                if (_draggableListener.onItemLongClick(adapterView, view, position, id)) {
                    return true;
                }
            }

            return false;
        }

        public void setUserListener(OnItemLongClickListener userListener) {
            _userListener = userListener;
        }
    }

    /**
     * Starts a drag from a long click: it captures the row into a bitmap drawn above the list,
     * records its bounds and neighbour ids, and hides the row itself.
     */
    private class DraggableLongClickListener implements OnItemLongClickListener {

        /**
         * Returns a bitmap showing a cell view. This cell view is captured with a black border
         *
         * @param view The view to be captured
         * @return a bitmap of the view, including borders
         */
        private BitmapDrawable _getCellDrawable(View view) {

            // The bitmap takes the row's laid-out size, so the snapshot matches the row exactly.
            int width = view.getWidth();
            int height = view.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            view.draw(canvas);

            // add a border to the drawable
            Paint paint = new Paint();

            paint.setStyle(Paint.Style.STROKE);
            // STROKE draws centred on the rectangle edge, so part of the 15 px border falls
            // outside the bitmap and is clipped.
            paint.setStrokeWidth(15);
            paint.setColor(Color.BLACK);

            canvas = new Canvas(bitmap);

            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawRect(new Rect(0, 0, width, height), paint);

            return new BitmapDrawable(DraggableListView.this.getResources(), bitmap);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The offset from any earlier drag is cleared before the new one begins.
            DraggableListView.this._totalDraggingOffset = 0;
            DraggableListView.this._draggingInProgress = true;
            // Bounds are in list coordinates at the moment of the long click; every later move is
            // measured from this rectangle.
            DraggableListView.this._draggingCellOriginalBounds = new Rect(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());
            DraggableListView.this._draggingCellCurrentBounds = new Rect(DraggableListView.this._draggingCellOriginalBounds);
            DraggableListView.this._draggingCellItemId = id;
            // getAdapter() is indexed by the same list position that onItemLongClick receives,
            // headers included, so position ± 1 names the rows directly above and below.
            DraggableListView.this._aboveCellItemId = DraggableListView.this.getAdapter().getItemId(position - 1);
            DraggableListView.this._belowCellItemId = DraggableListView.this.getAdapter().getItemId(position + 1);

            DraggableListView.this._draggingCellDrawable = this._getCellDrawable(view);

            // dispatchDraw paints this drawable over the children from the next frame on.
            DraggableListView.this._draggingCellDrawable.setBounds(DraggableListView.this._draggingCellOriginalBounds);

            // hide the original view while the user is moving the new drawable
            // note that the user still see the moving view
            view.setVisibility(View.INVISIBLE);

            // consume the long click
            return true;
        }
    }

    /**
     * Non-null from the long click until the drop animation ends or the drag is cancelled;
     * dispatchDraw paints it whenever it is set.
     */
    private BitmapDrawable _draggingCellDrawable;
    private Rect _draggingCellCurrentBounds;
    private Rect _draggingCellOriginalBounds;
    /**
     * Item ids of the dragged row and its neighbours; -1 means none, and getItemView returns null
     * for it.
     */
    private long _aboveCellItemId = -1;
    private long _draggingCellItemId = -1;
    private long _belowCellItemId = -1;
    private int _activePointerId = -1;
    /**
     * After each swap the reference Y is moved to the last move Y, so the movement made so far is
     * folded in here to keep the computed top continuous.
     */
    private int _totalDraggingOffset = 0;
    private int _lastMoveEventY = -1;
    private int _touchDownY = -1;
    /**
     * Distance passed to smoothScrollBy for each auto-scroll step at the list edges.
     */
    private int _smoothScrollAmountPx = 0;
    /**
     * Kept current by the combined scroll listener and read by the swipe handler and _endDragging.
     */
    private int _currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean _draggingInProgress = false;
    /**
     * Set when the finger lifts during a scroll; the drop then completes when the scroll reaches
     * idle.
     */
    private boolean _waitingForScrollFinish = false;
    private boolean _scrollingInProgress = false;
    private boolean _draggable = false;
    private boolean _dismissable = false;
    /**
     * True once a swipe crosses the slop; it blocks the drag paths in every combined listener.
     */
    private boolean _dismissingInProgress;
    /**
     * Combined listeners, created once in the constructor; the public setters only change their
     * caller slot.
     */
    private final DraggableListView.CombinedTouchListener _onTouchListener;
    private final DraggableListView.CombinedLongClickListener _onItemLongClickListener;
    private final DraggableListView.CombinedScrollListener _onScrollListener;

    public DraggableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // scrolling amount px in dp
        _smoothScrollAmountPx = (int) (25 / context.getResources().getDisplayMetrics().density);

        setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // both capabilities are disabled until enabled by the caller
        this._draggable = false;
        this._dismissable = false;

        // create listeners pipeline
        this._onTouchListener = new CombinedTouchListener();
        this._onItemLongClickListener = new CombinedLongClickListener();
        this._onScrollListener = new CombinedScrollListener();

        // attach event respectively
        super.setOnTouchListener(this._onTouchListener);
        super.setOnItemLongClickListener(this._onItemLongClickListener);
        super.setOnScrollListener(this._onScrollListener);
    }

    /**
     * Shows the hidden row again at once, without animation, and clears all drag state. Reached
     * through ACTION_CANCEL, including the synthetic one sent by cancelDrag and setDraggable.
     */
    private void _cancelDragging() {

        if (DraggableListView.this._draggingInProgress) {

            View draggingCell = this.getItemView(DraggableListView.this._draggingCellItemId);

            if (draggingCell != null) {
                draggingCell.setVisibility(View.VISIBLE);
            }

            this.invalidate();
        }

        DraggableListView.this._resetDraggingState();
    }

    /**
     * Dispatches a cancel touch event to the given view
     *
     * @param listView The target view
     */
    private void _dispatchTouchCancelEvent(View listView) {

        // A synthetic ACTION_CANCEL at (0, 0) with the current time; when the list is enabled,
        // dispatching it reaches the same listener pipeline as real touches, so the active handler
        // runs its cancel branch.
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);

        listView.dispatchTouchEvent(cancelEvent);

        // Returned to the MotionEvent pool once it has been dispatched.
        cancelEvent.recycle();
    }

    /**
     * Finishes a drop. If the list is still scrolling, it only sets the waiting flag and the
     * scroll-idle handler calls it again. Otherwise it clears the dragging flag at once, so
     * further moves are ignored, and animates the snapshot into the row's current slot, which may
     * differ from the start after swaps.
     */
    private void _endDragging() {

        if (!DraggableListView.this._draggingInProgress) {
            return;
        }

        // if the list is scrolling, wait for the scrolling to finish first
        if (DraggableListView.this._currentScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            DraggableListView.this._waitingForScrollFinish = true;
            return;
        }

        DraggableListView.this._draggingInProgress = false;

        View draggingCell = this.getItemView(DraggableListView.this._draggingCellItemId);

        // animate the moving cell back to its final location
        DraggableListView.this._draggingCellCurrentBounds.offsetTo(DraggableListView.this._draggingCellOriginalBounds.left, draggingCell.getTop());

        DraggableListView.DraggingRollbackAnimationListener rollbackListener = new DraggableListView.DraggingRollbackAnimationListener(draggingCell);
        // The "bounds" property maps to the Drawable's getBounds and setBounds; BoundsEvaluator
        // interpolates between the two rectangles.
        ObjectAnimator animator = ObjectAnimator.ofObject(DraggableListView.this._draggingCellDrawable, "bounds", new DraggableListView.BoundsEvaluator(), DraggableListView.this._draggingCellCurrentBounds);

        animator.addUpdateListener(rollbackListener);
        animator.addListener(rollbackListener);
        animator.start();
    }

    /**
     * ListView wraps the adapter in a HeaderViewListAdapter when headers or footers exist, so the
     * wrapper is unwrapped before the cast; setAdapter ensures the set adapter is a
     * ListViewAdapter.
     */
    private ListViewAdapter _getConcreteAdapter() {

        ListAdapter adapter = this.getAdapter();

        if (adapter instanceof HeaderViewListAdapter) {
            return (ListViewAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            return (ListViewAdapter) adapter;
        }
    }

    /**
     * Returns every drag field to its sentinel; nulling the drawable stops dispatchDraw from
     * painting the snapshot.
     */
    private void _resetDraggingState() {

        DraggableListView.this._draggingInProgress = false;
        DraggableListView.this._waitingForScrollFinish = false;
        DraggableListView.this._scrollingInProgress = false;
        DraggableListView.this._activePointerId = -1;
        DraggableListView.this._aboveCellItemId = -1;
        DraggableListView.this._belowCellItemId = -1;
        DraggableListView.this._draggingCellItemId = -1;
        DraggableListView.this._draggingCellDrawable = null;
        DraggableListView.this._draggingCellCurrentBounds = null;
        DraggableListView.this._draggingCellOriginalBounds = null;
        DraggableListView.this._touchDownY = -1;
        DraggableListView.this._lastMoveEventY = -1;
        DraggableListView.this._totalDraggingOffset = 0;
    }

    /**
     * Starts one auto-scroll step when the dragged snapshot touches the top or bottom edge and
     * there is more content that way. It records in _scrollingInProgress whether a step was
     * started, so the scroll-idle handler can chain another.
     */
    private void _scrollDraggingIfNeeded() {

        int scrollY = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();

        int shift = 0;

        Rect bounds = this._draggingCellCurrentBounds;

        // scroll when the dragged cell reaches the top or bottom edge of the list
        if (bounds.top <= 0 && scrollY > 0) {
            shift = -this._smoothScrollAmountPx;
        } else if (bounds.top + bounds.height() >= height && scrollY + extent < range) {
            shift = this._smoothScrollAmountPx;
        } else {
            DraggableListView.this._scrollingInProgress = false;
            return;
        }

        // Scrolls by the step distance with a duration of 0.
        this.smoothScrollBy(shift, 0);
        DraggableListView.this._scrollingInProgress = true;
    }

    /**
     * Recomputes the dragged top as the move handler does and swaps with a neighbour once that top
     * passes the neighbour's top. For example, original top 300, offset 0 and drag 130 give 430,
     * which passes a below neighbour at 400, so the two swap; an absent neighbour view never
     * swaps.
     */
    private void _swapCellsIfNeeded() {

        int dragT = DraggableListView.this._lastMoveEventY - DraggableListView.this._touchDownY;
        int dragTop = DraggableListView.this._draggingCellOriginalBounds.top + DraggableListView.this._totalDraggingOffset + dragT;

        View belowDragItemView = getItemView(DraggableListView.this._belowCellItemId);
        View dragItemView = getItemView(DraggableListView.this._draggingCellItemId);
        View aboveDragItemView = getItemView(DraggableListView.this._aboveCellItemId);

        boolean swapWithBelow = belowDragItemView != null && dragTop > belowDragItemView.getTop();
        boolean swapWithAbove = aboveDragItemView != null && dragTop < aboveDragItemView.getTop();

        if (!(swapWithBelow || swapWithAbove)) return;

        View swapView = swapWithBelow ? belowDragItemView : aboveDragItemView;
        final long swapItemId = swapWithBelow ? DraggableListView.this._belowCellItemId : DraggableListView.this._aboveCellItemId;

        // swap elements
        DraggableListView.this._getConcreteAdapter().swap(getPositionForView(dragItemView) - getHeaderViewsCount(), getPositionForView(swapView) - getHeaderViewsCount());

        // update this to keep the drag in sync with the ListView.
        DraggableListView.this._touchDownY = DraggableListView.this._lastMoveEventY;

        // store the original top location of the cell that was swapped
        final int swapViewTop = swapView.getTop();

        // The neighbour ids are recomputed from the dragged item's position, so the next swap is
        // measured against the new neighbours.
        DraggableListView.this._updateDraggableNeighbours();

        // create a callback listener to animate the swapping cell when the top
        // location changes in the ListView
        final ViewTreeObserver observer = getViewTreeObserver();
        final int finalDragT = dragT;

        // Runs once before the next draw, after the list has laid out the swapped rows, and
        // removes itself at once.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);

                DraggableListView.this._totalDraggingOffset += finalDragT;

                View animateSwapItemView = getItemView(swapItemId);

                // Returning true lets the draw proceed even when the swapped row has scrolled off
                // screen.
                if (animateSwapItemView == null) return true;

                // get the new top location
                int animateSwapViewTop = animateSwapItemView.getTop();

                // offset swap view by difference from old top
                animateSwapItemView.setTranslationY(swapViewTop - animateSwapViewTop);

                // animate back to position
                ObjectAnimator animator = ObjectAnimator.ofFloat(animateSwapItemView, View.TRANSLATION_Y, 0);
                animator.setDuration(150);
                animator.start();

                return true;
            }
        });
    }

    /**
     * Looks up the items just above and below the dragged row's current list position; for the
     * first row, position -1 gives INVALID_ROW_ID (-1), meaning there is no neighbour. Does
     * nothing when the dragged row is off screen.
     */
    private void _updateDraggableNeighbours() {

        View draggingCellItemView = this.getItemView(DraggableListView.this._draggingCellItemId);

        if (draggingCellItemView == null) return;

        // update neighbours positional references
        int draggingPosition = getPositionForView(draggingCellItemView);

        DraggableListView.this._aboveCellItemId = getItemIdAtPosition(draggingPosition - 1);
        DraggableListView.this._belowCellItemId = getItemIdAtPosition(draggingPosition + 1);
    }

    /**
     * Aborts a running drag through a synthetic cancel event; it has no effect when no drag is
     * active.
     */
    public void cancelDrag() {

        if (DraggableListView.this._draggingInProgress) {
            _dispatchTouchCancelEvent(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Children are drawn first, so the dragged snapshot paints above every row.
        super.dispatchDraw(canvas);

        if (DraggableListView.this._draggingCellDrawable != null) {
            DraggableListView.this._draggingCellDrawable.draw(canvas);
        }
    }

    /**
     * Returns the visible child view showing the given item, searching only among the visible children
     *
     * @param targetItemId The adapter view item identifier
     * @return The item view, or null if the item is not visible
     */
    public View getItemView(long targetItemId) {

        // -1 is the "no item" sentinel used by the drag fields.
        if (targetItemId == -1) {
            return null;
        }

        // Visible child i shows list position first + i, so a linear scan of the visible rows
        // finds the first child whose item id matches; rows off screen are never found.
        int startPosition = this.getFirstVisiblePosition();

        for (int i = 0; i < this.getChildCount(); ++i) {
            if (this.getItemIdAtPosition(startPosition + i) == targetItemId) {
                return this.getChildAt(i);
            }
        }

        return null;
    }

    public final boolean isDismissable() {
        return _dismissable;
    }

    public final boolean isDraggable() {
        return _draggable;
    }

    /**
     * @param adapter This list view supports only adapter that extends ListViewAdapter
     */
    @Override
    public void setAdapter(ListAdapter adapter) {

        // A null adapter is rejected too, since null is not an instance of any type.
        if (!(adapter instanceof ListViewAdapter)) {
            throw new IllegalArgumentException("Adapter MUST extend ListViewAdapter");
        }

        super.setAdapter(adapter);
    }

    /**
     * Enable or disable the dismissable capability. If currently enabled and next you set it to false, every operation that has
     * dismissed an item, will be rolledback
     *
     * @param isDismissable When set to true this list view will recognize the swipe gestures to completely dismiss items
     */
    public void setDismissable(boolean isDismissable) {

        // Setting the same value again is a no-op.
        if (DraggableListView.this._dismissable == isDismissable) {
            return;
        }

        // An active swipe is cancelled before the flag changes.
        if (DraggableListView.this._dismissingInProgress) {
            _dispatchTouchCancelEvent(this);
        }

        DraggableListView.this._dismissable = isDismissable;

        if (!isDismissable && this.getAdapter() != null) {
            // When dismissal is switched off, the adapter is asked to undo all dismissals,
            // provided an adapter is set.
            DraggableListView.this._getConcreteAdapter().undoDismissAll();
        }
    }

    /**
     * Enable or disable the draggable capability. If currently enabled and you set it to false,
     * every pending dragging operation will be cancelled
     *
     * @param isDraggable When set to true this list view will recognize the long click gesture to start the drag
     */
    public void setDraggable(boolean isDraggable) {

        if (DraggableListView.this._draggable == isDraggable) {
            return;
        }

        // A running drag is cancelled before the flag changes.
        if (DraggableListView.this._draggingInProgress) {
            _dispatchTouchCancelEvent(this);
        }

        DraggableListView.this._draggable = isDraggable;
    }

    /**
     * Sets an onLongClick listener
     *
     * @param listener A listener
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // Only the caller slot changes; the combined listener stays installed, so this listener is
        // consulted before the drag handler.
        DraggableListView.this._onItemLongClickListener.setUserListener(listener);
    }

    /**
     * Sets an onScroll listener
     *
     * @param listener A listener
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only the caller slot changes; the combined scroll listener stays installed and still
        // feeds the drag logic.
        DraggableListView.this._onScrollListener.setUserListener(listener);
    }

    /**
     * Sets an onTouchListener
     *
     * @param listener A listener
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Only the caller slot changes; this listener sees each touch before the swipe and drag
        // handlers.
        DraggableListView.this._onTouchListener.setUserListener(listener);
    }

    /**
     * Interpolates each edge of a Rect independently and returns a new Rect per frame, so the
     * drawable's bounds can be animated.
     */
    private class BoundsEvaluator implements TypeEvaluator<Rect> {

        @Override
        public Rect evaluate(float fraction, Rect startValue, Rect endValue) {

            return new Rect(interpolate(startValue.left, endValue.left, fraction), interpolate(
                    startValue.top, endValue.top, fraction), interpolate(startValue.right,
                    endValue.right, fraction), interpolate(startValue.bottom, endValue.bottom,
                    fraction));
        }

        public int interpolate(int start, int end, float fraction) {

            // Linear and truncated toward zero; start 100, end 300 and fraction 0.25 give 150.
            return (int) (start + fraction * (end - start));

        }
    }
}
