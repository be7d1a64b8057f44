/*
 * Collection that stands for local drafts. Its title and count come from the constructor. It has
 * no id, image, category or description, and it allows no edit, delete or share.
 */
package com.telmezo.android.studio.tracks.models;

import com.telmezo.lib.api.resources.Category;

public class TracksCollectionDraft implements TracksCollection {

	private String _title;
	private int _draftsCount;
	
	public TracksCollectionDraft(String title, int draftsCount) {
		_title = title;
		_draftsCount = draftsCount;
	}
	
	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public int getCount() {
		return _draftsCount;
	}
	
	@Override
	public int getId() {
		return 0;
	}

	@Override
	public String getImageUrl() {
		return null;
	}
	
	@Override
	public Category getCategory() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public boolean isDeletable() {
		return false;
	}
	
	@Override
	public boolean isSharable() {
		return false;
	}

	@Override
	public String getAnalyticsName() {
		return "drafts";
	}
	
	/**
	 * Every draft collection equals every other one, whatever its title or count, so a set can
	 * hold at most one of them. hashCode returns a constant so that it agrees with this equality.
	 */
	@Override
	public boolean equals(Object object) {
		return object instanceof TracksCollectionDraft;
	}
	
	@Override
	public int hashCode() {
		return 1;
	}

}
