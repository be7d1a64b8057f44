package com.telmezo.lib.api.resources;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Model for managing a show statistics.
 */
public class ShowStatistics extends Model implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int _plays;
	private int _downloads;
	private int _listenableEpisodes;
	private int _editableEpisodes;
	
	/**
	 * Get number of plays.
	 * 
	 * @return int	 
	 */
	public int getPlays() {
		return _plays;
	}
	
	/**
	 * Get number of downloads.
	 * 
	 * @return int	 
	 */
	public int getDownloads() {
		return _downloads;
	}
	
	/**
	 * Set number of listenable episodes.
	 */
	public void setListenableEpisodes(int listenableEpisodes) {
		_listenableEpisodes = listenableEpisodes;
	}
	
	/**
	 * Get number of listenable episodes.
	 * 
	 * @return int	 
	 */
	public int getListenableEpisodes() {
		return _listenableEpisodes;
	}
	
	/**
	 * Get number of editable episodes.
	 * 
	 * @return int	 
	 */
	public int getEditableEpisodes() {
		return _editableEpisodes;
	}
	
	/**
	 * Never throws, because optInt turns missing or non-numeric values into 0. Only a null input
	 * returns null, so no try block is needed.
	 */
	public static ShowStatistics createFromJson(JSONObject json) {
		if(json == null) {
			return null;
		}
		
		ShowStatistics stat = new ShowStatistics();
		stat._plays = json.optInt("plays");
		stat._downloads = json.optInt("downloads");
		stat._listenableEpisodes = json.optInt("listenable_episodes");
		stat._editableEpisodes = json.optInt("editable_episodes");
		
		return stat;
	}

}
