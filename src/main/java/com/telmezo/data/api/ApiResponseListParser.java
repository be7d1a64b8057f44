/*
 * Parses one named JSON array of an API response into a list, handing each element object to the
 * item parser. Any JSON error, such as a missing property or a non-object element, is logged and
 * gives null.
 */
package com.telmezo.data.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Example: { "response": { "categories": [{}, {}] }}
 *
 * property = "categories"
 */
public class ApiResponseListParser<T> extends ApiResponseJsonParser<List<T>> {

	private final ApiResponseJsonParser<T> _parser;
	private final String _property;
	
	public ApiResponseListParser(ApiResponseJsonParser<T> parser, String property) {
		this._parser = parser;
		this._property = property;
	}
	
	public List<T> parse(JSONObject json) throws JSONException {
		List<T> list = null;
		
		try {
			JSONArray results = json.getJSONArray(_property);
			list = new ArrayList<T>(results.length());
			
			for (int i = 0, length = results.length(); i < length; i ++) {
				// A null item is dropped, so three entries with one unparsed give a list of two.
				T entity = _parser.parse(results.getJSONObject(i));
				if (entity != null) {
					list.add(entity);
				}
			}
		} catch (JSONException ex) { 
			LoggerFactory.getLogger(ApiResponseListParser.class).error("Unable to parse API JSON response: " + ex.getMessage(), ex);
			// Items parsed before the failure are discarded too, never returned as a partial list.
			list = null;
		}
		
		return list;
	}

}
