/*
 * Collection that covers a user's episodes. The caller supplies the title, while the id and the
 * count come from the User. It has no image, category or description, and it allows no edit,
 * delete or share.
 */
package com.telmezo.android.studio.tracks.models;

import com.telmezo.lib.api.resources.Category;
import com.telmezo.lib.api.resources.User;

public class TracksCollectionUser implements TracksCollection {

	private String _title;
	private final User _user;

	public TracksCollectionUser(String title, User user) {
		_title = title;
		_user = user;
	}
	
	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public int getId() {
		return _user.getUserId();
	}
	
	@Override
	public int getCount() {
		return _user.getStatistics().getEditableEpisodes();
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
	
	public User getUser() {
		return _user;
	}

	@Override
	public String getAnalyticsName() {
		return "all";
	}
	
	/**
	 * Equality and hashCode both use only the user id, so two wrappers for the same user are equal
	 * even when their titles differ.
	 */
	@Override
	public boolean equals(Object object) {
		if(object instanceof TracksCollectionUser) {
			TracksCollectionUser tc = (TracksCollectionUser)object;
			return (tc._user.getUserId() == _user.getUserId());
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return _user.getUserId();
	}
}
