/*
 * Adapts Show items for a dropdown list, with one layout for the selected view and another for the
 * dropdown rows. Two show ids get special handling. Id 0 shows a loading image in the selected
 * view and sorts first. Id -1 is centred without artwork in the dropdown and sorts last. All other
 * shows sort by title, ignoring case, and display their medium image when they have one.
 */
package com.telmezo.android.studio.editing;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.android.studio.R;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.lists.DropdownListViewAdapter;

import java.util.Comparator;

public class ShowsAdapter extends DropdownListViewAdapter<Show> {

	public ShowsAdapter() {
		super(new ShowsDropdownComparator());
	}

	@Override
	protected long _getItemId(Show show) {
		return show.getShowId();
	}

	@Override
	protected int _getResource(Show show) {
		return R.layout.show_item;
	}

	@Override
	protected int _getDropdownResource(Show show) {
		return R.layout.show_dropdown_item;
	}

	@Override
	protected void _hydrateView(Show show, View view) {
		TextView title = _getViewElementById(view, R.id.title, TextView.class);

		ImageView loadingImage = _getViewElementById(view, R.id.loading_image, ImageView.class);

		title.setText(show.getTitle());
		loadingImage.setVisibility(show.getShowId() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void _hydrateDropdownView(Show show, View view) {
		TextView title = _getViewElementById(view, R.id.dropdown_title, TextView.class);
		title.setText(show.getTitle());
		title.setGravity(show.getShowId() == -1 ? Gravity.CENTER : Gravity.LEFT|Gravity.CENTER_VERTICAL);

		ImageView showImage = _getViewElementById(view, R.id.show_image, ImageView.class);
		showImage.setVisibility(show.getShowId() == -1 ? View.GONE : View.VISIBLE);
		// The placeholder is set first, so a show without an image still shows the empty artwork
		// rather than an earlier image.
		showImage.setImageResource(R.drawable.show_empty_artwork_small);

		if(show.getImage() != null) {
			ImageLoader.getInstance().displayImage(show.getImage().getMediumUrl(), showImage);
		}
	}



	private static class ShowsDropdownComparator implements Comparator<Show> {
		
		@Override
		public int compare(Show lhs, Show rhs) {
			int value = -1;
			
			// Show id 0 goes first
			if(lhs.getShowId() == 0) {
				value = -1;
			}
			else if(rhs.getShowId() == 0) {
				value = 1;
			}
			
			// Show id -1 goes last
			else if(lhs.getShowId() == -1) {
				value = 1;
			}
			else if(rhs.getShowId() == -1) {
				value = -1;
			}
			
			// Default
			else {
				// e.g. "beta" against "Alpha" compares positive, so Alpha is listed before beta.
				value = lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
			}
			
			return value;
		}
	}
}
