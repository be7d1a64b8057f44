/*
 * Binds TracksCollection items to list rows, marks one row as the selection, and reports taps. A
 * tap first stores the tapped collection as the selection, which redraws the list only when that
 * selection changes. It then passes the collection to the optional listener. clear drops the
 * selection along with the items.
 */
package com.telmezo.android.studio.tracks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.tracks.models.TracksCollection;
import com.telmezo.android.studio.tracks.models.TracksCollectionShow;
import com.telmezo.lib.lists.ListViewAdapter;
import com.telmezo.lib.util.ObjectUtil;

public class CollectionsAdapter extends ListViewAdapter<TracksCollection> {

	public interface AdapterListener {
		public void onCollectionSelected(TracksCollection collection);
	}

	private AdapterListener     _listener;
	/**
	 * The one collection whose row shows the selected marker; null means no row is marked.
	 */
	private TracksCollection    _selectedItem;
	
	public CollectionsAdapter() {
		super();
	}
	
	public void setListener(AdapterListener listener) {
		_listener = listener;
	} 
	
	/**
	 * Rows read their marker state from _selectedItem, so notifyDataSetChanged is what moves the
	 * marker. Tapping the row that is already selected causes no redraw.
	 */
	public void setSelectedItem(TracksCollection item) {
		if (! ObjectUtil.safeEquals(item, _selectedItem)) {
			_selectedItem = item;
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void clear() {
		// Reset before the items go, so an item equal to the old selection that is added later
		// does not come back already marked.
		_selectedItem = null;
		
		super.clear();
	}
	
	@Override
	protected int _getResource(TracksCollection item) {
		return R.layout.listitem_track_collection;
	}

	@Override
	protected long _getItemId(TracksCollection item) {
		return item.getId();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void _hydrateView(final TracksCollection item, View convertView) {
		/*
		 * Background
		 */ 
		View background = _getViewElementById(convertView, R.id.listitem_track_collection_background, View.class);
		
		// TracksCollectionShow items get their own background and title colour; every other
		// collection uses the default pair.
		background.setBackgroundResource(
			(item instanceof TracksCollectionShow) ? R.drawable.modal_box_show : R.drawable.modal_box
		);
				
		/*
		 * Selected mark 
		 */
		View selectedMarker = _getViewElementById(convertView, R.id.listitem_track_collection_selected_marker, View.class);
		
		// Decided by TracksCollection.equals, so an equal instance counts as selected, not only
		// the same object.
		selectedMarker.setVisibility(item.equals(_selectedItem) ? View.VISIBLE : View.GONE);
		
		/*
		 * Title
		 */ 
		TextView title = _getViewElementById(convertView, R.id.listitem_track_collection_title, TextView.class);
		
		// A title "Rock" with count 12 shows as "Rock (12)".
		title.setText(item.getTitle() + " (" + item.getCount() + ")");
		title.setTextColor(
			(item instanceof TracksCollectionShow) ?
				convertView.getResources().getColor(R.color.colorTracksShowTitle) :
				convertView.getResources().getColor(R.color.colorPrimaryText)
		);
				
		/*
		 * Image
		 */
		ImageView image = _getViewElementById(convertView, R.id.listitem_track_collection_image, ImageView.class);
				
		if (item.getImageUrl() != null) {
			ImageLoader.getInstance().displayImage(item.getImageUrl(), image);
			image.setVisibility(View.VISIBLE);
		}
		else {
			// The drawable is cleared as well as hidden, so a view bound earlier to another item's
			// image does not keep it.
			image.setImageDrawable(null);
			image.setVisibility(View.GONE);
		}
		
		/*
		 * Handle rendering on click
		 */			
		convertView.setOnClickListener(new ItemClickListener(item));
	}
	
	/**
	 * Holds the collection the row was bound to when it was hydrated. The selection is updated
	 * before the listener is called, so the listener sees the adapter already redrawn.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private final TracksCollection _collection;
		
		public ItemClickListener(TracksCollection collection) {
			_collection = collection;
		}
		
		@Override
		public void onClick(View v) {
			setSelectedItem(_collection);
			
			if (_listener != null) {
				_listener.onCollectionSelected(_collection);
			}
		}
	}

}
