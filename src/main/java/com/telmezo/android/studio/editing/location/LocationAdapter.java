/*
 * Lists Location items in the platform's one-line list layout, with the location id as item id and
 * its human description as the text. The inflated view is itself the TextView.
 */
package com.telmezo.android.studio.editing.location;

import android.view.View;
import android.widget.TextView;

import com.telmezo.lib.api.resources.Location;
import com.telmezo.lib.lists.ListViewAdapter;

public class LocationAdapter extends ListViewAdapter<Location> {

	@Override
	protected long _getItemId(Location location) {
		return location.getLocationId();
	}

	@Override
	protected int _getResource(Location location) {
		return android.R.layout.simple_list_item_1;
	}
	
	@Override
	protected void _hydrateView(Location location, View view) {
		TextView text = (TextView) view;
		text.setText(location.getHumanDescription());
	}
}
