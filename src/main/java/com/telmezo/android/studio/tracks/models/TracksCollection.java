/*
 * Common contract that the draft, show and user collections implement: a title, an id, an item
 * count, an optional image, category and description, the actions the collection allows, and an
 * analytics label. It extends Serializable so that instances can be stored or passed whole.
 */
package com.telmezo.android.studio.tracks.models;

import com.telmezo.lib.api.resources.Category;

import java.io.Serializable;

public interface TracksCollection extends Serializable {
	public String getTitle();
	public int getId();
	public int getCount();
	
	public String getImageUrl();
	public Category getCategory();
	public String getDescription();
	
	public boolean isEditable();
	public boolean isDeletable();
	public boolean isSharable();
	
	public String getAnalyticsName();
}
