/*
 * Lists every UserOccupation constant for a spinner. Both the selected view and the dropdown rows
 * show the text from FormatUtil.formatOccupation in a CheckedTextView with id text1.
 */
package com.telmezo.android.studio.editing;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.api.resources.UserOccupation;
import com.telmezo.lib.lists.DropdownListViewAdapter;
import com.telmezo.lib.util.FormatUtil;

import java.util.Arrays;
import java.util.List;

public class UserOccupationAdapter extends DropdownListViewAdapter<UserOccupation> {

	/**
	 * Kept for formatting the occupation labels in both hydrate methods.
	 */
	private final Context _context;
	/**
	 * Holds all constants from values(); the constructor passes the whole list to add in one call.
	 */
	private final List<UserOccupation> _occupations = Arrays.asList(UserOccupation.values());
	
	
	/*
	 * Constructors
	 */
	public UserOccupationAdapter(Context context) {
		this._context = context;
		
		add(_occupations);
	}


	/*
	 * Adapter
	 */
	@Override
	protected long _getItemId(UserOccupation occupation) {
		// OTHER gets Long.MAX_VALUE as its id; every other constant uses its numeric id, narrowed
		// to int and widened back to long.
		return occupation == UserOccupation.OTHER ? Long.MAX_VALUE : occupation.getId().intValue();
	}

	@Override
	protected int _getResource(UserOccupation occupation) {
		return R.layout.spinner_item;
	}
	
	@Override
	protected void _hydrateView(UserOccupation occupation, View view) {
		CheckedTextView text = _getViewElementById(view, android.R.id.text1, CheckedTextView.class);
		text.setText(FormatUtil.formatOccupation(_context, occupation));
	}


	/*
	 * Adapter dropdown
	 */
	@Override
	protected int _getDropdownResource(UserOccupation occupation) {
		return android.R.layout.simple_spinner_dropdown_item;
	}
	
	@Override
	protected void _hydrateDropdownView(UserOccupation occupation, View view) {
		CheckedTextView text = _getViewElementById(view, android.R.id.text1, CheckedTextView.class);
		text.setText(FormatUtil.formatOccupation(_context, occupation));
	}
}
