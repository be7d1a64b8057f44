/*
 * ListView that can show a loading footer and a retry footer, both inflated from layouts named in
 * XML attributes, and that raises a hook when scrolling nears the end of the data. onFinishInflate
 * inflates the footers and installs one combined scroll listener. That listener feeds the near-end
 * detector first and then any listener the caller set. showLoading and hideLoading add and remove
 * the loading footer and park the empty view while loading is shown. showRetry and hideRetry do
 * the same for the retry footer. Subclasses override onInfiniteScrollRequest and onRetryRequest to
 * react.
 */
package com.telmezo.lib.lists;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmezo.lib.R;

public abstract class EnhancedListView extends ListView {

    private AbsListView.OnScrollListener _userScrollListener;
    private AbsListView.OnScrollListener _infiniteScrollListener;

    private boolean _loadingVisible;
    private boolean _retryVisible;
    private int _loadingViewId;
    private int _retryViewId;
    private View _loadingView;
    private View _retryView;
    private View _emptyView;

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        _init(context, attrs);
    }

    private void _init(Context context, AttributeSet attrs) {
        _loadingVisible = false;
        _retryVisible = false;
        _loadingView = null;
        _retryView = null;
        _emptyView = null;

        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.EnhancedListView, 0, 0);

        try {
            // An id of 0 means the attribute is absent. No footer is then inflated, and the
            // matching show and hide methods do nothing because their view stays null.
            _loadingViewId = a.getResourceId(R.styleable.EnhancedListView_loadingView, 0);
            _retryViewId = a.getResourceId(R.styleable.EnhancedListView_retryView, 0);
        } finally {
            a.recycle();
        }
    }

    public void hideLoading() {
        // The visibility flag makes repeated calls harmless. Only a call that follows a
        // showLoading does any work.
        if(_loadingVisible && _loadingView != null) {
            _loadingVisible = false;
            _loadingView.setVisibility(View.GONE);
            removeFooterView(_loadingView);

            // Restore the empty view previously removed
            if(_emptyView != null) {
                // _loadingVisible is already false at this point, so setEmptyView passes the view
                // to super. If the flag were still set, the view would be parked again and then
                // lost when the field is nulled.
                setEmptyView(_emptyView);
                _emptyView = null;
            }
        }
    }

    public void hideRetry() {
        if(_retryVisible && _retryView != null) {
            _retryVisible = false;

            removeFooterView(_retryView);
        }
    }

    protected void onInfiniteScrollRequest() {

    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        if(_loadingViewId != 0) {
            _loadingView = layoutInflater.inflate(_loadingViewId, this, false);
        }

        if(_retryViewId != 0) {
            _retryView = layoutInflater.inflate(_retryViewId, this, false);
            // A click on the retry footer only forwards to the onRetryRequest hook.
            _retryView.setOnClickListener(new RetryButtonListener());
        }

        _infiniteScrollListener = new InfiniteScrollListener();

        // Goes to super because the override below only stores the caller's listener. Passing the
        // combined listener through it would store that listener as the user listener, and the
        // listener would then call itself.
        super.setOnScrollListener(new CombinedScrollListener());
    }

    protected void onRetryRequest() {

    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        // Temporarily add the footers to the list view while the adapter is set
        if(_loadingView != null)
            addFooterView(_loadingView, null, false);

        if(_retryView != null)
            addFooterView(_retryView, null, false);

        super.setAdapter(adapter);

        // Removes the footer
        if(_loadingView != null)
            removeFooterView(_loadingView);

        if(_retryView != null)
            removeFooterView(_retryView);
    }

    @Override
    public void setEmptyView(View emptyView) {
        /**
         * If loading is visible, we need to set the empty view
         * when loading will be hidden
         */
        if(_loadingVisible) {
            // Parked until hideLoading restores it, so the empty view does not show under the
            // loading footer.
            _emptyView = emptyView;
        } else {
            super.setEmptyView(emptyView);
        }
    }

    public void setListener(EnhancedListViewListener listener) {

    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored and forwarded by CombinedScrollListener, never registered directly. It therefore
        // only receives events after onFinishInflate has installed the combined listener.
        _userScrollListener = listener;
    }

    public void showLoading() {
        if(!_loadingVisible && _loadingView != null) {

            // Hide and store the empty view while loading is visible
            if(getEmptyView() != null) {
                _emptyView = getEmptyView();
                _emptyView.setVisibility(View.GONE);

                // This runs while _loadingVisible is still false, so it reaches super and clears
                // the empty view there. Setting the flag first would overwrite the parked
                // _emptyView with null.
                setEmptyView(null);
            }

            _loadingVisible = true;
            _loadingView.setVisibility(View.VISIBLE);

            addFooterView(_loadingView, null, false);
        }
    }

    public void showRetry() {
        if(!_retryVisible && _retryView != null) {
            _retryVisible = true;

            // Unlike the loading footer, the retry footer is added with the default, selectable
            // form of addFooterView.
            addFooterView(_retryView);
        }
    }

    private class RetryButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onRetryRequest();
        }
    }

    private class InfiniteScrollListener implements AbsListView.OnScrollListener {

        /**
         * Latch that makes the request fire once per entry into the last-three-items zone. It is
         * reset only after scrolling back out.
         */
        private boolean _insideArea = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Calculate how many items are in the list view (without considering the header/footer)
            int numberOfItems = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();

            // Calculate how many items haven't been visualized yet
            int remainingItemsToVisualize = numberOfItems - (firstVisibleItem + visibleItemCount - getHeaderViewsCount() - getFooterViewsCount());

            // The zero check keeps an empty list from triggering a load on every scroll callback.
            if(numberOfItems != 0 && remainingItemsToVisualize <= 3) {
                if(_insideArea) return;
                _insideArea = true;

                onInfiniteScrollRequest();
            } else {
                if(_insideArea) {
                    _insideArea = false;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

    }

    private class CombinedScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The near-end detector runs before the caller's listener for each event.
            _infiniteScrollListener.onScroll(
                absListView,
                firstVisibleItem,
                visibleItemCount,
                totalItemCount);

            if(_userScrollListener != null) {
                _userScrollListener.onScroll(
                    absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            _infiniteScrollListener.onScrollStateChanged(absListView, scrollState);

            if(_userScrollListener != null) {
                _userScrollListener.onScrollStateChanged(absListView, scrollState);
            }
        }
    }

}
