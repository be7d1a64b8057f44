/*
 * A full-screen dialog for searching locations by name and picking one. Each edit of the search
 * text aborts pending requests and starts a new one through the ApiManager. Results replace the
 * list contents; failures show the error view with its buttons hidden. Tapping an item passes it
 * to the listener, hides the keyboard and closes the dialog. The future group and ApiManager are
 * obtained in onAttach, and the group is aborted in onDetach.
 */
package com.telmezo.android.studio.editing.location;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Location;
import com.telmezo.lib.async.AsyncCallbackBase;
import com.telmezo.lib.async.AsyncCallbackMainThread;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.lists.EnhancedListView;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.util.ViewUtil;

import java.util.List;

public class LocationPickerDialog extends DialogFragment {

	/*
	 * Properties
	 */
	private LocationPickerListener _listener;
	
	private EditText _searchText;
	private EnhancedListView _listView;
	private View _errorView;
	private View _emptyView;
	
	private LocationAdapter _adapter;
	
	/**
	 * Collects pending search requests so that a single abort call reaches all of them.
	 */
	private AsyncFutureGroup _futures;
	private ApiManager _apiManager;
	
	/**
	 * Shown as the only list entry until the first search result replaces it.
	 */
	private Location _initialLocation;


	/*
	 * Public static factory method
	 */
	public static LocationPickerDialog newInstance(LocationPickerListener listener, Location initialLocation) {
		LocationPickerDialog dialog = new LocationPickerDialog();
		dialog._listener = listener;
		dialog._initialLocation = initialLocation;

		return dialog;
	}


	/*
	 * Dialog
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		_futures = new AsyncFutureGroup();
		_apiManager = Managers.getManager(ApiManager.class);
	}
	
	@Override
	public void onDetach() {
		_futures.abort();
		
		super.onDetach();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.location_picker);
		
		_emptyView = dialog.findViewById(R.id.empty_view);
		_errorView = dialog.findViewById(R.id.error_view);
		_searchText = (EditText) dialog.findViewById(R.id.search_text);
		_listView = (EnhancedListView) dialog.findViewById(R.id.list_view);
		
		_searchText.addTextChangedListener(new SearchTextWatcher());

		_listView.setOnItemClickListener(new LocationItemListener());

		_adapter = new LocationAdapter();
		
		if(_initialLocation != null) {
			_adapter.add(_initialLocation);
		}
		
		_listView.setAdapter(_adapter);
		_listView.setEmptyView(_emptyView);

		// The error view here offers no retry or back action; editing the text starts a new search
		// instead.
		_errorView.findViewById(R.id.retry_button).setVisibility(View.GONE);
		_errorView.findViewById(R.id.back_button).setVisibility(View.GONE);
		
		ViewUtil.getViewElementById(_emptyView, R.id.subtitle_text, TextView.class).setText(getString(R.string.picker_location_subtitle));

		// Starts with only the list visible, so the initial location, if given, appears at once.
		_errorView.setVisibility(View.GONE);
		_emptyView.setVisibility(View.GONE);
		_listView.setVisibility(View.VISIBLE);
		
		_expandDialog(dialog.getWindow());
		
		_searchText.requestFocus();
		
		return dialog;
	}
	
	
	/*
	 * Manage views
	 */
	private void _expandDialog(Window dialogWindow) {
		// Copies the window's current attributes before widening both dimensions, so only width
		// and height change when they are set back.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogWindow.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		dialogWindow.setAttributes(lp);
	}
	
	private void _startNewSearch(String text) {
		// Aborts requests still pending from earlier edits before issuing the new one.
		_futures.abort();
		_listView.showLoading();
		
		_apiManager
			.getLocationsByName(text, null, null)
			.notify(_futures)
			.notify(new AsyncCallbackMainThread(new AsyncCallbackBase<List<Location>, ApiError>() {
	
				@Override 
				public void onSuccess(List<Location> result) {
					// Results that arrive after the dialog is gone are ignored, because
					// getDialog() then returns null.
					if(getDialog() != null) {
						_errorView.setVisibility(View.GONE);
						_listView.setVisibility(View.VISIBLE);
						// Clearing first replaces the list, including any initial location, with
						// only the search results.
						_adapter.clear();
						_adapter.add(result);
						_listView.hideLoading();
					}
				}
	
				@Override
				public void onFailure(ApiError error) {
					if(getDialog() != null) {
						_listView.hideLoading();
						_showError(error.getMessage());
					}
				}
			}));
	}
	
	private void _showError(String message) {
		TextView messageText = (TextView) _errorView.findViewById(R.id.message_text);
		messageText.setText(message);
		
		_errorView.setVisibility(View.VISIBLE);
		_listView.setVisibility(View.GONE);
		_emptyView.setVisibility(View.GONE);
	}
	
	private void _dismissKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_searchText.getWindowToken(), 0);
	}
	
	
	/*
	 * Listeners
	 */
	private class SearchTextWatcher implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }

		@Override
		public void afterTextChanged(Editable s) {
			// Every change to the text, deletions included, starts a new search with the full
			// current text.
			_startNewSearch(s.toString());
		}
	}
	
	private class LocationItemListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The listener is optional; without one, the tap still hides the keyboard and
			// dismisses the dialog.
			if(_listener != null) {
				_listener.onSelected((Location) parent.getItemAtPosition(position));
			}
			
			// Hides the keyboard through the search field's window token before the dialog is
			// dismissed.
			_dismissKeyboard();
			dismiss();
		}
	}


	/*
	 * Interfaces
	 */
	public interface LocationPickerListener {

		public void onSelected(Location location);
	}
}
