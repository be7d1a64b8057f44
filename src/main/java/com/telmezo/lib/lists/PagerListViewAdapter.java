/*
 * List adapter that loads numbered pages from a subclass-supplied source and appends each page's
 * results. It tracks the current page and the last page the server reports, lets only one request
 * run at a time, and tells an optional listener when a load starts, succeeds or fails. The two
 * page counters can be saved to and restored from a Bundle, so paging can resume from where it
 * stopped.
 */
package com.telmezo.lib.lists;

import android.os.Bundle;

import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiPager;

import java.util.Comparator;

public abstract class PagerListViewAdapter<T> extends ListViewAdapter<T> implements PaginatedListViewAdapter<T> {
	// Internal constants
	private static final String STATE_KEY_CURR_PAGE = PagerListViewAdapter.class.getCanonicalName() + ":currPage";
	/**
	 * Keys are prefixed with the class name to avoid clashing with other entries in the same
	 * Bundle.
	 */
	private static final String STATE_KEY_LAST_PAGE = PagerListViewAdapter.class.getCanonicalName() + ":lastPage";

	// Listener
	private PaginatedListViewAdapterListener _listener;
	
	// Internal variables
	private int _currPage = 0;
	/**
	 * Zero on both counters means no page has loaded yet.
	 */
	private int _lastPage = 0;
	/**
	 * Blocks a second request until the current one calls back with success, failure or abort.
	 */
	private boolean _loading = false;
	
	/***********************************************************************************************
	 * Constructor
	 **********************************************************************************************/
	public PagerListViewAdapter(Comparator<T> comparator) {
		super(comparator);
	}
	
	public PagerListViewAdapter() {
		this(null);
	}
	
	/***********************************************************************************************
	 * Instance state
	 **********************************************************************************************/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		outState.putInt(STATE_KEY_CURR_PAGE, _currPage);
		outState.putInt(STATE_KEY_LAST_PAGE, _lastPage);
	}
	
	@Override
	public void setListener(PaginatedListViewAdapterListener listener) {
		_listener = listener;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle state) {
		// Each key is read separately, so a missing key leaves the current value as it is.
		if(state != null && state.containsKey(STATE_KEY_CURR_PAGE)) {
			_currPage = state.getInt(STATE_KEY_CURR_PAGE);
		}
		if(state != null && state.containsKey(STATE_KEY_LAST_PAGE)) {
			_lastPage = state.getInt(STATE_KEY_LAST_PAGE);
		}
		
	}
	
	/***********************************************************************************************
	 * Public methods
	 **********************************************************************************************/
	public boolean loadFirstPage() {
		// Only loads when no page is loaded yet; after a refresh or a first load, calling it again
		// returns false.
		return _currPage == 0 ? 
			loadNextPage() : 
			false;
	}
	
	/**
	 * Resets the counters as well, so the next loadNextPage asks for page 1.
	 */
	public void clear() {
		_currPage = 0;
		_lastPage = 0;
		super.clear();
	}
	
	public void release() {
		// Nothing to do
	}
	
	/***********************************************************************************************
	 * Protected methods
	 **********************************************************************************************/
	@Override
	public boolean loadNextPage() {
		// Since lastPage is zero initially, we check currPage too
		return _currPage <= 0 || _currPage < _lastPage ? 
			_loadPage(_currPage + 1, false) : 
			false;
	}

	public boolean refresh() {
		// Asks for page 1 but keeps the current items until the response arrives, so a failed
		// refresh leaves the list unchanged.
		return _loadPage(1, true);
	}
	
	/**
	 * Subclasses fetch the given 1-based page and must report the outcome through the callback, or
	 * the loading flag never clears.
	 */
	protected abstract void _loadPageData(int page, ApiCallback<ApiPager<T>> callback);
	
	/***********************************************************************************************
	 * Private methods
	 **********************************************************************************************/
	private boolean _loadPage(int page, final boolean refresh) {
		// Returns false without notifying the listener when a request is already running.
		if(_loading) {
			return false;
		}
		
		_loading = true;
		
		// Notify loading state
		if(_listener != null) {
			_listener.onPageLoad(refresh);
		}
		
		// Load data
		_loadPageData(page, new ApiCallbackMainThread<ApiPager<T>>(new ApiCallbackBase<ApiPager<T>>() {
			@Override
			public void onSuccess(ApiPager<T> pager) {
				// Clear before storing the new paging state, since clear() resets it
				if(refresh) {
					clear();
				}
				
				// Counters come from the server response, not from the requested page number.
				_currPage = pager.getCurrentPage();
				_lastPage = pager.getLastPage();
				_loading = false;
				
				add(pager.getResults());
				
				if(_listener != null) {
					_listener.onPageLoadSuccess(refresh);
				}
			}
			
			@Override
			public void onFailure(ApiError error) {
				_loading = false;
				
				if(_listener != null) {
					_listener.onPageLoadFailure(refresh, error);
				}
			}
			
			@Override
			public void onAbort() {
				// An abort clears the flag but does not notify the listener.
				_loading = false;
			}
		}));
		
		return true;
	}
}
