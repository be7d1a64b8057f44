package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import org.json.JSONObject;

/**
 * Aggregate counts read from an API statistics object. Any count that is never set stays 0.
 */
public class Statistics extends Model {
	
	private int _likes, _plays;
	
	private int _episodes;
	
	private int _shows;
	
	private int _followers;
	
	public Statistics() {
	}
	
	/**
	 * Set the episodes.
	 * 
	 * @param episodes The episodes.
	 */
	public void setEpisode(int episodes) {
		this._episodes = episodes;
	}
	
	/**
	 * Set the shows.
	 * 
	 * @param shows The shows.
	 */
	public void setShows(int shows) {
		this._shows = shows;
	}
	
	/**
	 * Set the plays.
	 * 
	 * @param plays The plays.
	 */
	public void setPlays(int plays){
		_plays = plays;
	}

	/**
	 * Get the plays count.
	 * 
	 * @return plays The plays count.
	 */
	public int getPlays() {
		return _plays;
	}
	
	/**
	 * Set the likes.
	 * 
	 * @param likes The likes.
	 */
	public void setLikes(int likes){
		_likes = likes;
	}

	/**
	 * Get the likes count.
	 * 
	 * @return likes the likes count.
	 */
	public int getLikes() {
		return _likes;
	}
	
	/**
	 * Set the followers.
	 * 
	 * @param followers The followers.
	 */
	public void setFollowers(int followers){
		_followers = followers;
	}

	/**
	 * Get the followers count.
	 * 
	 * @return followers The followers count.
	 */
	public int getFollowers() {
		return _followers;
	}

	/**
	 * Returns null for a null object. Otherwise each count that is absent or not readable as a
	 * number becomes 0 through optInt, so a partial object still yields a complete Statistics.
	 */
	public static Statistics createFromJson(JSONObject jsonObject) {
		Statistics statistics = null;
		
		if (jsonObject != null) {
			statistics = new Statistics();
			statistics.setEpisode(jsonObject.optInt("episodes"));
			statistics.setShows(jsonObject.optInt("shows"));
			statistics.setPlays(jsonObject.optInt("plays"));
			statistics.setLikes(jsonObject.optInt("likes"));
			statistics.setFollowers(jsonObject.optInt("followers"));
		}
		
		return statistics;
	}
	
	/**
	 * 
	 * Statistics parser.
	 * 
	 */
	public static final ApiResponseJsonParser<Statistics> PARSER = new ApiResponseJsonParser<Statistics>() {

		// Delegates to createFromJson, so a null object parses to null instead of throwing.
		@Override
		public Statistics parse(JSONObject object) {
			return Statistics.createFromJson(object);
		}

	};
}
