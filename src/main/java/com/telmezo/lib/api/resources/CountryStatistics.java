/*
 * Per-country count with a name and an image URL, built from API JSON by createFromJson and
 * exposed through PARSER so the generic response parsers can produce it.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class CountryStatistics extends Model implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public static final ApiResponseJsonParser<CountryStatistics> PARSER = new ApiResponseJsonParser<CountryStatistics>() {
		@Override
		public CountryStatistics parse(JSONObject json) {
			return createFromJson(json);
		}
	};
	
	private String _name;
	private int _count;
	private String _image;
	
	public void setName(String name) {
		this._name = name;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setCount(int count) {
		this._count = count;
	}
	
	public int getCount() {
		return _count;
	}
	
	public void setImageUrl(String url) {
		this._image = url;
	}
	
	public String getImageUrl() {
		return _image;
	}
	
	/**
	 * Construct an instance from a JSON object, as returned from the API
	 * 
	 * @param json JSON object which describes the object
	 * @return instance
	 */
	public static CountryStatistics createFromJson(JSONObject json) {
		CountryStatistics statistics = null;
		
		// A null JSON object yields null rather than an empty instance.
		if (json != null) {
			try {
				statistics = new CountryStatistics();
				
				// name and image_url are both required, while count falls back to 0 through
				// optInt.
				statistics.setName(json.getString("name"));
				statistics.setCount(json.optInt("count"));
				// Because the URL is read last, a missing image_url still throws away the name and
				// count already set, since the catch returns null.
				statistics.setImageUrl(json.getString("image_url"));
			} catch (JSONException ex) { 
				LoggerFactory.getLogger(User.class).error("Unable to deserialize JSON statistics data: " + ex.getMessage(), ex);
				statistics = null;
			}
		}
		
		return statistics;
	}
	
}
