/*
 * Male and female play counts for one range label, built from API JSON by createFromJson and
 * exposed through PARSER so the generic response parsers can produce it.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class DemographicStatistics extends Model implements Serializable  {
	
	private static final long serialVersionUID = 1L;

	public static final ApiResponseJsonParser<DemographicStatistics> PARSER = new ApiResponseJsonParser<DemographicStatistics>() {
		@Override
		public DemographicStatistics parse(JSONObject json) {
			return createFromJson(json);
		}
	};
	
	private String _range;
	private int _playsMale;
	private int _playsFemale;
	
	public void setRange(String range) {
		this._range = range;
	}
	
	public String getRange() {
		return _range;
	}
	
	public void setPlaysMale(int plays) {
		this._playsMale = plays;
	}
	
	public int getPlaysMale() {
		return _playsMale;
	}
	
	public void setPlaysFemale(int plays) {
		this._playsFemale = plays;
	}
	
	public int getPlaysFemale() {
		return _playsFemale;
	}
	
	/**
	 * Construct an instance from a JSON object, as returned from the API
	 * 
	 * @param json JSON object which describes the object
	 * @return instance
	 */
	public static DemographicStatistics createFromJson(JSONObject json) {
		DemographicStatistics statistics = null;
		
		// A null JSON object yields null rather than an empty instance.
		if (json != null) {
			try {
				statistics = new DemographicStatistics();
				
				// range is required: if it is absent, getString throws and the catch makes
				// createFromJson return null.
				statistics.setRange(json.getString("range"));
				// The JSON keys are males and females; a missing count becomes 0 through optInt,
				// so {"range": "r", "males": 3} gives 3 male plays and 0 female plays.
				statistics.setPlaysMale(json.optInt("males"));
				statistics.setPlaysFemale(json.optInt("females"));
			} catch (JSONException ex) { 
				LoggerFactory.getLogger(User.class).error("Unable to deserialize JSON statistics data: " + ex.getMessage(), ex);
				statistics = null;
			}
		}
		
		return statistics;
	}
	
}
