/*
 * Turns one date's statistics object into a date string plus a map from source name to play count.
 * Every key other than date is read as a source. PARSER lets list parsers, such as the one in
 * SourceStatisticsContainer, call createFromJson for each element.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Model for deserializing per-source statistics of a single date.
 */
public class SourceStatisticsDetails extends Model implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final ApiResponseJsonParser<SourceStatisticsDetails> PARSER = new ApiResponseJsonParser<SourceStatisticsDetails>() {
		@Override
		public SourceStatisticsDetails parse(JSONObject response) {
			return createFromJson(response);
		}
	};
	
	private String _date;
	private HashMap<String, Integer> _sources;
	
	/**
	 * Save the statistics date.
	 * 
	 * @param date
	 */
	public void setDate(String date) {
		_date = date;
	}
	
	/**
	 * Get the statistics date.
	 */
	public String getDate() {
		return _date;
	}
	
	/**
	 * Get sources-related statistics (ie. number of plays by source).
	 */
	public HashMap<String, Integer> getSources() {
		return _sources;
	}
	
	public static SourceStatisticsDetails createFromJson(JSONObject json) {
		if(json == null) {
			return null;
		}
		
		try {
			SourceStatisticsDetails sourceDetails = new SourceStatisticsDetails();
			
			sourceDetails._date = (! json.isNull("date") ? json.getString("date") : null);
			// The map is always created, so getSources returns an empty map rather than null when
			// only the date is present.
			sourceDetails._sources = new HashMap<String, Integer>();
		
			// Every key except date is tried as a source. For {"date":"d","web":5,"app":"x"} the
			// result is {web=5}, because getInt on "x" throws and the inner catch skips that key.
			// The order of keys doesn't matter.
			Iterator<String> sources = json.keys();
			while(sources.hasNext()) {
				final String source = sources.next();
				
				if("date".equals(source)) {
					continue;
				}
				
				try {
					int numOfPlays = json.getInt(source);
					
					sourceDetails._sources.put(source, numOfPlays);
				}
				catch(JSONException ignore) {}
			}
			
			return sourceDetails;
		}
		catch(JSONException ex) {			
			LoggerFactory.getLogger(User.class).error("Unable to deserialize JSON source details statistics data: " + ex.getMessage(), ex);
		}

		return null;
	}

}
