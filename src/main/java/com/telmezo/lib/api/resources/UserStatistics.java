/*
 * Holds a user's counters (plays, likes, followers, followed users, listenable and editable
 * episodes) as plain ints that start at 0, and is serializable. createFromJson fills them from an
 * API JSON object through the setters, and the getters read them back.
 */
package com.telmezo.lib.api.resources;

import java.io.Serializable;

import org.json.JSONObject;

public class UserStatistics extends Model implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int _plays;
	private int _likes;
	private int _followers;
	private int _followed_users;
	private int _listenableEpisodes;
	private int _editableEpisodes;
	
	public UserStatistics() {
	}
	
	public void setPlays(int plays) {
		_plays = plays;
	}

	public int getPlays() {
		return _plays;
	}
	
	public void setLikes(int likes){
		_likes = likes;
	}

	public int getLikes() {
		return _likes;
	}
	
	public void setFollowers(int followers){
		_followers = followers;
	}

	public int getFollowers() {
		return _followers;
	}
	
	public void setFollowedUsers(int followings){
		_followed_users = followings;
	}

	public int getFollowedUsers() {
		return _followed_users;
	}
	
	public int getListenableEpisodes() {
	    return _listenableEpisodes;
	}
	
	public void setListenableEpisodes(int num) {
	    _listenableEpisodes = num;
	}
	
	public int getEditableEpisodes() {
        return _editableEpisodes;
    }
    
    public void setEditableEpisodes(int num) {
        _editableEpisodes = num;
    }

	/**
	 * Returns null when the JSON object is null, otherwise a new instance. Each counter is read
	 * with optInt, so a missing key gives 0. For example, {"plays":12} yields plays 12 and every
	 * other counter 0.
	 */
	public static UserStatistics createFromJson(JSONObject jsonObject) {
		UserStatistics stats = null;
		
		if (jsonObject != null) {
			stats = new UserStatistics();
			stats.setPlays(jsonObject.optInt("plays"));
			stats.setLikes(jsonObject.optInt("likes"));
			stats.setFollowers(jsonObject.optInt("followers"));
			// The JSON key "followed_users" feeds the followed-users counter.
			stats.setFollowedUsers(jsonObject.optInt("followed_users"));
			stats.setListenableEpisodes(jsonObject.optInt("listenable_episodes"));
			stats.setEditableEpisodes(jsonObject.optInt("editable_episodes"));
		}
		
		return stats;
	}
}
