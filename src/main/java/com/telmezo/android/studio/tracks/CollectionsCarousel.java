/*
 * Shows collection cards in a horizontal scroll strip between a begin spacer and an end spacer. It
 * keeps an ordered list of collections and a map from each collection to its card view. add
 * inflates a card and inserts it before the end spacer. update rebinds a card that already exists.
 * setSelectedItem rebinds every card to move the marker, then posts a scroll that centres the
 * chosen card. Card taps and button clicks go through small listener classes to the optional
 * CarouselListener. Unlike the list adapter, a tap here does not change the selection; the caller
 * does that. The end spacer also shows the loading spinner.
 */
package com.telmezo.android.studio.tracks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.tracks.models.TracksCollection;
import com.telmezo.android.studio.tracks.models.TracksCollectionShow;
import com.telmezo.lib.util.ObjectUtil;
import com.telmezo.lib.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionsCarousel extends HorizontalScrollView {

	public interface CarouselListener {
		public void onCollectionSelected(TracksCollection collection);
		public void onCollectionEdit(TracksCollection collection);
		public void onCollectionShare(TracksCollection collection);
		public void onCollectionDelete(TracksCollection collection);
	}

	/**
	 * Holds the begin spacer, the cards and the end spacer. add inserts at childCount - 1, so the
	 * end spacer must stay the last child.
	 */
	private LinearLayout 						_scrollContent;
	private ImageView 							_spacerBegin;
	private ImageView 							_spacerEnd;
	/**
	 * Looked up by TracksCollection equals and hashCode. update keeps the key that was added first
	 * but still finds the card through an equal instance.
	 */
	private HashMap<TracksCollection, View>     _views;
	/**
	 * Insertion order, which matches the order of the cards on screen.
	 */
	private List<TracksCollection> 				_collections;
	private TracksCollection 					_selectedItem;
	private CarouselListener 					_listener;
		
	public CollectionsCarousel(Context context) {
		this(context, null);
	}
	
	public CollectionsCarousel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectionsCarousel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.view_tracks_collection_carousel, this);
		
		_scrollContent = (LinearLayout)findViewById(R.id.tracks_collection_carousel_content);
		_spacerBegin   = (ImageView)findViewById(R.id.tracks_collection_carousel_spacer_begin);
		_spacerEnd     = (ImageView)findViewById(R.id.tracks_collection_carousel_spacer_end);
		
		_collections = new ArrayList<TracksCollection>();
		_views       = new HashMap<TracksCollection, View>();
		
		/*
		 * Use the screen width to resize beginning and ending spacers
		 */
		int screen_width   = context.getResources().getDisplayMetrics().widthPixels;
		int element_width  = context.getResources().getDimensionPixelSize(R.dimen.global_width_large);
		// Screen 1080 and element 800 give 140 on each side. A card of element width then fits
		// between the spacer and the screen edge, so the first and last cards can sit centred.
		int spacer_width   = (screen_width - element_width) / 2; 
		
		ViewUtil.applyWidthToView(_spacerBegin, spacer_width);
		ViewUtil.applyWidthToView(_spacerEnd, spacer_width);
	}
	
	public void showLoading() {
		// The end spacer's image doubles as the loading indicator; hideLoading clears it.
		_spacerEnd.setImageResource(R.drawable.spinner_small);
	}
	
	public void hideLoading() {
		_spacerEnd.setImageDrawable(null);
	}
	
	public void setListener(CarouselListener listener) {
		_listener = listener;
	} 
	
	
	/**
	 * Collections already present, judged by equals, are ignored, so adding the same one twice
	 * makes one card. The card is inflated against this view but not attached.
	 */
	public void add(TracksCollection collection) {
		if ( ! _collections.contains(collection)) {
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	        View           view     = inflater.inflate(R.layout.listitem_track_collection, this, false);
	        
	        _collections.add(collection);
	        _views.put(collection, view);
	        
			// Bound before insertion, so the card is already filled in when it appears.
			_hydrateView(collection, view);
			
			// Add before the last element (spacer end)
			_scrollContent.addView(view, _scrollContent.getChildCount() - 1);
			
			/*
			 * Space between item
			 */
			if (_collections.size() > 1) {
				// The cast is valid only after addView, which has turned the inflated params into
				// LinearLayout params. Only the second card onward gets a tiny left margin, so the
				// first card sits flush against the begin spacer.
				LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams)(view.getLayoutParams());

				layout_params.setMargins((int)getResources().getDimension(R.dimen.global_margin_tiny), 0, 0, 0);
			}
		}
	}
	
	/**
	 * Adds in list order, skipping duplicates through the single add.
	 */
	public void add(List<TracksCollection> collections) {
		for (TracksCollection collection: collections) {
			add(collection);
		}
	}
		
	public void update(TracksCollection collection) {
		// Collections that were never added are ignored. The stored instance is swapped, so later
		// rebinds, for example from setSelectedItem, show the new data.
		if (_collections.contains(collection)) {
			_collections.set(_collections.indexOf(collection), collection);
			_hydrateView(collection, _views.get(collection));
		}
	}
	
	/**
	 * Removes only the card views found in _views; both spacers and the loading image stay as they
	 * are. The scroll is reset to the start.
	 */
	public void clear() {
		_collections.clear();
		_selectedItem = null;
				
		scrollTo(0, 0);
		
		for (View v : _views.values()) {
			_scrollContent.removeView(v);
		}
		
		_views.clear();
	}
	
	/**
	 * Every card is rebound because each one works out its marker from _selectedItem. Passing null
	 * clears all markers and does not scroll. A collection that was never added marks nothing and
	 * does not scroll, since it has no view.
	 */
	public void setSelectedItem(final TracksCollection collection, final boolean animated) {
		if (! ObjectUtil.safeEquals(collection, _selectedItem)) {
			_selectedItem = collection;
			
			for (TracksCollection c : _collections) {
				_hydrateView(c, _views.get(c));
			}			
			
			if (_selectedItem != null) {
				final View scrollToView = _views.get(collection);
				
				if (scrollToView != null) {
					/*
					 * Post to run on the view's message queue
					 */
					post(new Runnable() {
						@Override
						public void run() {
							// With a carousel 1080 wide, a card 800 wide at x 940 scrolls to 940 -
							// 140 = 800.
							int x = (int)scrollToView.getX() - (getWidth() - scrollToView.getWidth()) / 2;  // Center the view in the carousel
														
							if (animated) {
								smoothScrollTo(x, 0);
							}
							else {
								scrollTo(x, 0);
							}
						}
					});
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	protected void _hydrateView(final TracksCollection item, View convertView) {
		/*
		 * Background
		 */ 
		View background = convertView.findViewById(R.id.listitem_track_collection_background);
		
		background.setBackgroundResource(
			(item instanceof TracksCollectionShow) ? R.drawable.modal_box_show : R.drawable.modal_box
		);
		
		/*
		 * Selected marker
		 */
		View selectedMarker = convertView.findViewById(R.id.listitem_track_collection_selected_marker);
		
		selectedMarker.setVisibility(item.equals(_selectedItem) ? View.VISIBLE : View.GONE);
		
		/*
		 * Image
		 */
		ImageView image = (ImageView)convertView.findViewById(R.id.listitem_track_collection_image);
		
		if (item.getImageUrl() != null) {
			ImageLoader.getInstance().displayImage(item.getImageUrl(), image);
			image.setVisibility(View.VISIBLE);
			
		}
		else {
			image.setImageDrawable(null);
			image.setVisibility(View.GONE);
		}
		
		/*
		 * Description
		 */
		TextView description = (TextView)convertView.findViewById(R.id.listitem_track_collection_description);
		
		if (item.getDescription() != null) {
			description.setText(item.getDescription());
			description.setVisibility(View.VISIBLE);
		}
		else {
			description.setVisibility(View.GONE);
		}
		
		/*
		 * Title
		 */ 
		TextView title = (TextView)convertView.findViewById(R.id.listitem_track_collection_title);
		
		title.setText(item.getTitle() + " (" + item.getCount() + ")");
		title.setTextColor(
			(item instanceof TracksCollectionShow) ?
				convertView.getResources().getColor(R.color.colorTracksShowTitle) :
				convertView.getResources().getColor(R.color.colorPrimaryText)
		);
		
		/*
		 * Title layout
		 */
		View topLayout = convertView.findViewById(R.id.listitem_track_collection_top_layout);
		
		RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
		
		if (item instanceof TracksCollectionShow) {
			// Show cards stretch the top layout over the whole card; other cards wrap it to its
			// content.
			topLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			topLayoutParams.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		else {
			topLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			topLayoutParams.width  = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
		}
		
		topLayout.setLayoutParams(topLayoutParams);
		
		/*
		 * Category
		 */ 
		TextView category = (TextView)convertView.findViewById(R.id.listitem_track_collection_category);
		
		if (item.getCategory() != null) {
			category.setText(item.getCategory().getName());
			category.setVisibility(View.VISIBLE);
		}
		else {
			category.setVisibility(View.GONE);
		}
		
		/*
		 * Images background
		 */
		View imagesBackground = convertView.findViewById(R.id.listitem_track_collection_images_background);
		
		imagesBackground.setVisibility((item instanceof TracksCollectionShow) ? View.VISIBLE : View.GONE);
		
		/*
		 * Handle click on delete button
		 */
		ImageButton deleteButton = (ImageButton)convertView.findViewById(R.id.listitem_track_collection_delete_button);
		
		// A listener is attached only when its button is shown. A hidden button keeps any earlier
		// listener but cannot be clicked while it is GONE.
		if (item.isDeletable()) {
			deleteButton.setOnClickListener(new DeleteListener(item));
			deleteButton.setVisibility(View.VISIBLE);
		}
		else {
			deleteButton.setVisibility(View.GONE);
		}
		
		/*
		 * Handle click on edit button
		 */
		ImageButton editButton = (ImageButton)convertView.findViewById(R.id.listitem_track_collection_edit_button);
		
		if (item.isEditable()) {
			editButton.setOnClickListener(new EditListener(item));
			editButton.setVisibility(View.VISIBLE);
		}
		else {
			editButton.setVisibility(View.GONE);
		}
		
		/*
		 * Handle click on share button
		 */
		ImageButton shareButton = (ImageButton)convertView.findViewById(R.id.listitem_track_collection_share_button);
		
		if (item.isSharable()) {
			shareButton.setOnClickListener(new ShareListener(item));
			shareButton.setVisibility(View.VISIBLE);
		}
		else {
			shareButton.setVisibility(View.GONE);
		}
		
		/*
		 * Handle rendering on click
		 */			
		convertView.setOnClickListener(new ItemClickListener(item));
	}
	
	/**
	 * Delete, edit and share listeners each hold the collection bound at hydrate time, so after
	 * update they report the new instance.
	 */
	private class DeleteListener implements View.OnClickListener {
		private final TracksCollection _collection;
		
		public DeleteListener(TracksCollection collection) {
			_collection = collection;
		}
		
		@Override
		public void onClick(View v) {			
			if (_listener != null) {
				_listener.onCollectionDelete(_collection);
			}
		}
	}
	
	private class EditListener implements View.OnClickListener {
		private final TracksCollection _collection;
		
		public EditListener(TracksCollection collection) {
			_collection = collection;
		}
		
		@Override
		public void onClick(View v) {			
			if (_listener != null) {
				_listener.onCollectionEdit(_collection);
			}
		}
	}
	
	private class ShareListener implements View.OnClickListener {
		private final TracksCollection _collection;
		
		public ShareListener(TracksCollection collection) {
			_collection = collection;
		}
		
		@Override
		public void onClick(View v) {			
			if (_listener != null) {
				_listener.onCollectionShare(_collection);
			}
		}
	}
	
	/**
	 * Only reports the tap; moving the marker is left to the caller through setSelectedItem.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private final TracksCollection _collection;
		
		public ItemClickListener(TracksCollection collection) {
			_collection = collection;
		}
		
		@Override
		public void onClick(View v) {			
			if (_listener != null) {
				_listener.onCollectionSelected(_collection);
			}
		}
	}
	
}
