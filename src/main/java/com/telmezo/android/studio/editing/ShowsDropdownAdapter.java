/*
 * Backs the show picker: DropdownListViewAdapter keeps Show items ordered by
 * ShowsDropdownComparator, draws the collapsed selection with _hydrateView and draws each
 * open-list row with _hydrateDropdownView. Two ids act as placeholders. Id 0 shows a loading
 * indicator and sorts first, and id -1 is drawn as a centered title without a thumbnail and sorts
 * last. Thumbnails come from the injected ImageLoader, so injection must finish in the constructor
 * before any dropdown row is bound.
 */
package com.telmezo.android.studio.editing;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.data.models.Show;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.lists.DropdownListViewAdapter;

import java.util.Comparator;

import javax.inject.Inject;

public class ShowsDropdownAdapter extends DropdownListViewAdapter<Show> {
	@Inject 
	ImageLoader _imageLoader;
	
	public ShowsDropdownAdapter() {
		super(new ShowsDropdownComparator());
		Application.injector().inject(this);
	}
	
	@Override
	protected long _getItemId(Show item) {
		return item.getShowId();
	}
	
	@Override
	protected int _getResource(Show item) {
		return R.layout.form_shows_spinner_item;
	}

	@Override
	protected int _getDropdownResource(Show item) {
		return R.layout.form_shows_list_item;
	}
	
	@Override
	protected void _hydrateView(Show show, View view) {
		TextView showTitle = _getViewElementById(view, R.id.form_shows_item_title, TextView.class);
		ImageView showLoading = _getViewElementById(view, R.id.form_shows_item_loading, ImageView.class);
		
		showTitle.setText(show.getTitle());
		// Show id 0 is the "loading" placeholder
		showLoading.setVisibility(show.getShowId() == 0 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void _hydrateDropdownView(Show show, View view) {
		TextView showTitle = _getViewElementById(view, R.id.console_publish_shows_item_title, TextView.class);
		ImageView showImage = _getViewElementById(view, R.id.console_publish_shows_item_image, ImageView.class);
		
		// Show title (show id -1 is the "new show" placeholder)
		showTitle.setText(show.getTitle());
		// The -1 placeholder's title is centered both ways because it has no image beside it,
		// while real shows align left.
		showTitle.setGravity(show.getShowId() == -1 ? Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL : Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		// Show thumbnail
		showImage.setVisibility(show.getShowId() == -1 ? View.GONE : View.VISIBLE);
		showImage.setImageResource(R.drawable.common_show_placeholder);
		
		_imageLoader.loadThumbnail(view.getContext(), show.getImageOriginalUrl(), showImage);
	}
	
	/**
	 * Comparator used for sorting the shows dropdown list
	 */
	static private class ShowsDropdownComparator implements Comparator<Show> {
		@Override
		public int compare(Show lhs, Show rhs) {
			// Id 0 is checked before -1, so comparing 0 with -1 puts 0 first. Otherwise titles
			// compare ignoring case, so "alpha" (id 7) comes before "Beta" (id 3) whatever their
			// ids.
			if (lhs.getShowId() == 0) {
				return -1;
			} else if (rhs.getShowId() == 0) {
				return 1;
			} else if (lhs.getShowId() == -1) {
				return 1;
			} else if (rhs.getShowId() == -1) {
				return -1;
			} else {
				return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
			}
		}
	}
}
