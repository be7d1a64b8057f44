/*
 * Carries one set of play and download counts, optionally tagged with a date string exactly as the
 * server sent it. createFromJson, also reachable through PARSER, tolerates missing keys: absent
 * counts become 0, and an absent or null date becomes null.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class PlayStatistics extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final ApiResponseJsonParser<PlayStatistics> PARSER = new ApiResponseJsonParser<PlayStatistics>() {
		@Override
		public PlayStatistics parse(JSONObject response) {
			return createFromJson(response);
		}
	};

	private String _date;

	private int _playsLive;
	private int _playsPodcast;
	private int _playsTotal;

	private int _downloadsTotal;

	public void setDate(String date) {
		_date = date;
	}

	/**
	 * @return the day, as received from the server
	 */
	public String getRawDate() {
		return _date;
	}

	/**
	 * @return the day, as received from the server
	 */
	public String getDate() {
		// Returns the same unparsed string as getRawDate; no date conversion happens.
		return _date;
	}

	public void setPlaysLive(int number) {
		_playsLive = number;
	}

	public int getPlaysLive() {
		return _playsLive;
	}

	public void setPlaysPodcast(int number) {
		_playsPodcast = number;
	}

	public int getPlaysPodcast() {
		return _playsPodcast;
	}

	public void setPlaysTotal(int number) {
		_playsTotal = number;
	}

	public int getPlaysTotal() {
		return _playsTotal;
	}

	public void setDownloadTotal(int number) {
		_downloadsTotal = number;
	}

	public int getDownloadsTotal() {
		return _downloadsTotal;
	}

	public static PlayStatistics createFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		try {
			PlayStatistics stat = new PlayStatistics();
			// isNull is true for both a missing key and JSON null, so either case yields a null
			// date instead of an exception.
			stat.setDate(!json.isNull("date") ? json.getString("date") : null);
			// optInt returns 0 when a key is missing or cannot be read as a number, so a sparse
			// response yields zero counts. plays_total is stored as sent and not derived from the
			// other counts, so 3 live and 4 podcast plays need not give a total of 7.
			stat.setPlaysLive(json.optInt("plays_live"));
			stat.setPlaysPodcast(json.optInt("plays_podcast"));
			stat.setPlaysTotal(json.optInt("plays_total"));
			stat.setDownloadTotal(json.optInt("downloads_total"));

			return stat;
		} catch (JSONException ex) {
			LoggerFactory.getLogger(User.class).error("Unable to deserialize JSON statistics data: " + ex.getMessage(), ex);
		}

		return null;
	}

}
