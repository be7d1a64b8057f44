/*
 * Holds a place returned by the API: a fixed id set at construction, coordinates, and city, region
 * and country names. Instances come from createFromJson, called directly or through PARSER. It
 * reads six required keys and returns null when the input is null or any key is missing or
 * mistyped. getHumanDescription then joins the names for display.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class Location extends Model implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Adapter that lets generic response parsers build Location objects. It delegates to
	 * createFromJson, so it also returns null on bad input.
	 */
	public static final ApiResponseJsonParser<Location> PARSER = new ApiResponseJsonParser<Location>() {
		@Override
		public Location parse(JSONObject response) {
			return createFromJson(response);
		}
	};

	private final int _location_id;
	private float _latitude;
	private float _longitude;
	private String _city;
	private String _region;
	private String _country;
	
	/**
	 * Constructor.
	 * 
	 * @param location_id
	 */	
	public Location(int location_id) {
		_location_id = location_id;
	}
	
	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "Location: #" + _location_id + " (" + _latitude + ", " + _longitude + ")";
	}
	
	public int getLocationId() {
		return _location_id;
	}
	
	public float getLatitude() {
		return _latitude;
	}
	
	public void setLatitude(float lat) {
		_latitude = lat;
	}
	
	public float getLongitude() {
		return _longitude;
	}
	
	public void setLongitude(float lng) {
		_longitude = lng;
	}
	
	public String getCity() {
		return _city;
	}

	public void setCity(String city) {
		_city = city;
	}
	
	/**
	 * @return the region
	 */
	public String getRegion() {
		return _region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(String region) {
		_region = region;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return _country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		_country = country;
	}

	/**
	 * @return String an human description of the location (eg. Rome, Italy)
	 */
	public String getHumanDescription() {
		StringBuilder description = new StringBuilder();
		
		description.append(getCity());
		
		// Region and country are appended only when non-null, but the city is always appended. A
		// null city therefore puts the text null at the start: city null and country Italy give
		// "null, Italy".
		if (_region != null)
			description.append(", " + getRegion());
		
		if (_country != null)
			description.append(", " + getCountry());
		
		return description.toString();
	}
	
	public static Location createFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		try {
			Location location = new Location(json.getInt("location_id"));
			// The server's double degrees are narrowed to float, which keeps roughly seven
			// significant digits.
			location.setLatitude((float)json.getDouble("lat_deg"));
			location.setLongitude((float)json.getDouble("lng_deg"));
			location.setCity(json.getString("city"));
			// getString throws on an absent key, so a response lacking region or country fails as
			// a whole instead of leaving those fields null.
			location.setRegion(json.getString("region"));
			location.setCountry(json.getString("country"));
			return location;
		}
		catch(Exception ex) {			
			// Any exception is logged as a warning with its stack trace and becomes the null
			// return below.
			LoggerFactory.getLogger(Location.class).warn("Unable to deserialize JSON server: " + ex.getMessage(), ex);
		}
		
		return null;
	}

}
