/*
 * List adapter that pages by cursor: each request passes the id of the last loaded item and a page
 * size, and the results are appended. An empty page, or a page shorter than a positive limit,
 * marks the list as ended and stops further loads. The cursor, the ended flag and the limit can be
 * saved to and restored from a Bundle, and only one request runs at a time. An optional listener
 * hears when a load starts, succeeds or fails.
 */
package com.telmezo.lib.lists;

import android.os.Bundle;

import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.PaginatedItem;

import java.util.Comparator;
import java.util.List;

public abstract class PagerMoreListViewAdapter<T extends PaginatedItem> extends ListViewAdapter<T> implements PaginatedListViewAdapter<T> {
	// Internal constants
	private static final String STATE_KEY_LAST_ID = PagerMoreListViewAdapter.class.getCanonicalName() + ":lastId";
	private static final String STATE_KEY_ENDED = PagerMoreListViewAdapter.class.getCanonicalName() + ":ended";
	private static final String STATE_KEY_LIMIT = PagerMoreListViewAdapter.class.getCanonicalName() + ":limit";
	
	// Listener
	private PaginatedListViewAdapterListener _listener;
	
	// Internal variables
	private String _lastId = null;
	/**
	 * Once set, loadNextPage returns false until clear() resets it.
	 */
	private boolean _ended = false;
	/**
	 * Zero means no page size is sent, so only an empty page ends the list.
	 */
	private int _limit = 0;
	private boolean _loading = false;
	
	/***********************************************************************************************
	 * Constructor
	 **********************************************************************************************/
	public PagerMoreListViewAdapter(int limit, Comparator<T> comparator) {
		super(comparator);
		_limit = limit;
	}
	
	public PagerMoreListViewAdapter() {
		this(0);
	}
	
	public PagerMoreListViewAdapter(int limit) {
		this(limit, null);
	}
	
	/***********************************************************************************************
	 * Instance state
	 **********************************************************************************************/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// A null cursor is stored as null and restored as null, so the first page is requested
		// again.
		outState.putString(STATE_KEY_LAST_ID, _lastId);
		outState.putBoolean(STATE_KEY_ENDED, _ended);
		outState.putInt(STATE_KEY_LIMIT, _limit);
	}
	
	public void clear() {
		// Reset state
		super.clear();
		
		// The limit is kept, since it is configuration rather than paging state.
		_lastId = null;
		_ended = false;
	}
	
	@Override
	public void setListener(PaginatedListViewAdapterListener listener) {
		_listener = listener;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle state) {
		if(state != null && state.containsKey(STATE_KEY_LAST_ID)) {
			_lastId = state.getString(STATE_KEY_LAST_ID);
		}
		if(state != null && state.containsKey(STATE_KEY_ENDED)) {
			_ended = state.getBoolean(STATE_KEY_ENDED);
		}
		if(state != null && state.containsKey(STATE_KEY_LIMIT)) {
			_limit = state.getInt(STATE_KEY_LIMIT);
		}
		
	}
	
	/***********************************************************************************************
	 * Public methods
	 **********************************************************************************************/
	public boolean loadFirstPage() {
		// A null cursor means nothing has loaded yet; once any item has loaded, this returns
		// false.
		return _lastId == null ? 
			loadNextPage() : 
			false;
	}
	
	public boolean loadNextPage() {
		return !_ended ? 
			_loadPage(_lastId, _limit, false) : 
			false;
	}
	
	public void release() {
		// Nothing to do
	}
	
	/***********************************************************************************************
	 * Protected methods
	 **********************************************************************************************/
	protected abstract void _loadPageData(String lastId, int limit, ApiCallback<List<T>> callback);
	
	/***********************************************************************************************
	 * Private methods
	 **********************************************************************************************/
	private boolean _loadPage(final String lastId, final int limit, final boolean refresh) {
		// Only one request at a time; a call made while a request is running returns false.
		if(_loading) {
			return false;
		}
		
		_loading = true;
		
		// Notify loading state
		if(_listener != null) {
			_listener.onPageLoad(refresh);
		}
		
		// Load data
		_loadPageData(lastId, limit, new ApiCallbackMainThread<List<T>>(new ApiCallbackBase<List<T>>() {
			@Override
			public void onSuccess(List<T> items) {
				// Clear before storing the new paging state, since clear() resets it
				if(refresh) {
					clear();
				}
				
				_loading = false;
				// The cursor moves to the paginated id of the last item received; an empty or null
				// result keeps the old cursor.
				_lastId = items != null && items.size() > 0 ? items.get(items.size() - 1).getPaginatedId() : _lastId;
				// For example, with limit 20, a page of 12 items ends the list and a page of 20
				// does not; with limit 0, only an empty page ends it.
				_ended = items == null || items.size() == 0 || (limit > 0 && items.size() < limit);
				
				if(items != null) {
					add(items);
				}
				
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
				// An abort clears the flag but does not notify the listener, and the cursor stays
				// where it was.
				_loading = false;
			}
		}));
		
		return true;
	}
}
