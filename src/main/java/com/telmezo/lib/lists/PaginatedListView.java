/*
 * Connects EnhancedListView's footers and hooks to a PaginatedListViewAdapter. Near-end scrolling
 * and retry clicks both ask the adapter for the next page. The adapter's page-load callbacks
 * switch the loading and retry footers and are then forwarded to an optional listener.
 */
package com.telmezo.lib.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.telmezo.lib.api.ApiError;

public class PaginatedListView extends EnhancedListView implements PaginatedListViewAdapterListener {

    private PaginatedListViewAdapter _adapter;
    private PaginatedListViewListener _listener;

    public PaginatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInfiniteScrollRequest() {
        super.onInfiniteScrollRequest();

        // Load the next page
        if(_adapter != null) {
            _adapter.loadNextPage();
        }
    }

    @Override
    public void onPageLoad(boolean isFirstPage) {
        // Hiding retry before showing loading keeps only one of the two footers visible during a
        // load.
        hideRetry();
        showLoading();

        if(_listener != null) _listener.onPageLoad(isFirstPage);
    }

    @Override
    public void onPageLoadFailure(boolean isFirstPage, ApiError error) {
        hideLoading();

        // Show the retry button if we're not displaying any item or if
        // the failure happened for a page other than the first page
        if(_adapter.isEmpty() || !isFirstPage) {
            showRetry();
        }

        if(_listener != null) _listener.onPageLoadFailure(isFirstPage, error);
    }

    @Override
    public void onPageLoadSuccess(boolean isFirstPage) {
        hideLoading();

        if(_listener != null) _listener.onPageLoadSuccess(isFirstPage);
    }

    @Override
    protected void onRetryRequest() {
        super.onRetryRequest();

        // Load the next page
        if(_adapter != null) {
            _adapter.loadNextPage();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        // Null is allowed and detaches the current adapter.
        if(adapter != null && !(adapter instanceof PaginatedListViewAdapter)) {
            throw new IllegalArgumentException("The adapter MUST be an instanceof PaginatedListViewAdapter");
        }

        // Remove the listener on the previous adapter
        if(_adapter != null) {
            // Detaching the old adapter first stops its late callbacks from driving this view's
            // footers.
            _adapter.setListener(null);
        }

        super.setAdapter(adapter);

        // The cast is safe because the check above admits only null or a PaginatedListViewAdapter.
        _adapter = (PaginatedListViewAdapter)adapter;

        if(_adapter != null) {
            _adapter.setListener(this);
        }
    }

    public void setListener(PaginatedListViewListener listener) {
        _listener = listener;
    }

}
