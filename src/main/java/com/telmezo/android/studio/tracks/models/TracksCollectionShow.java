/*
 * Wraps a Show as a collection. Title, id, category and description are read straight from the
 * show, and the show's editable-episode statistic serves as the count. The collection is always
 * editable and sharable, and it is deletable only when that count is zero.
 */
package com.telmezo.android.studio.tracks.models;

import com.telmezo.lib.api.resources.Category;
import com.telmezo.lib.api.resources.Show;

public class TracksCollectionShow implements TracksCollection {

	private final Show _show;

	public TracksCollectionShow(Show show) {
		_show = show;
	}
	
	@Override
	public String getTitle() {
		return _show.getTitle();
	}

	@Override
	public int getId() {
		return _show.getShowId();
	}
	
	@Override
	public int getCount() {
		// A show without statistics counts as having zero episodes, which also makes isDeletable
		// return true.
		return (_show.getStatistics() != null) ? _show.getStatistics().getEditableEpisodes() : 0;
	}

	@Override
	public String getImageUrl() {
		return (_show.getImage() != null) ? _show.getImage().getBestUrl() : null;
	}
	
	@Override
	public Category getCategory() {
		return _show.getCategory();
	}

	@Override
	public String getDescription() {
		return _show.getDescription();
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public boolean isDeletable() {
		return (getCount() == 0);
	}
	
	public boolean isSharable() {
		return true;
	}
	
	public Show getShow() {
		return _show;
	}
	
	@Override
	public String getAnalyticsName() {
		return "collection";
	}
	
	/**
	 * Two wrappers are equal when their shows have the same show id, even if other show fields
	 * differ. hashCode returns that same id, so hashed collections agree with equals.
	 */
	@Override
	public boolean equals(Object object) {
		if(object instanceof TracksCollectionShow) {
			TracksCollectionShow tc = (TracksCollectionShow)object;
			return (tc._show.getShowId() == _show.getShowId());
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return _show.getShowId();
	}

}
