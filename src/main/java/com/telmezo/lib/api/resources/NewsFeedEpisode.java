/*
 * Read-only episode summary in which a missing duration marks a live episode.
 */
package com.telmezo.lib.api.resources;

public class NewsFeedEpisode extends Model {

	private int _episode_id;
	private String _title;
	private Image _image;
	private String _duration;

	public int getEpisodeId() {
		return _episode_id;
	}

	public String getTitle() {
		return _title;
	}

	public Image getImage() {
		return _image;
	}

	/**
	 * Live means no duration was set.
	 */
	public boolean isLive() {
		return _duration == null;
	}

}
