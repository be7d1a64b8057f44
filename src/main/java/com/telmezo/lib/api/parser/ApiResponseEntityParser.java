package com.telmezo.lib.api.parser;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Api response parser which expects an entity response (ie. user) wrapped
 * inside a parent property.
 * 
 * @param <T> type of entity
 * 
 */
public class ApiResponseEntityParser<T> extends ApiResponseJsonParser<T> {
	
	private final ApiResponseJsonParser<T> _parser;
	private final String _property;
	
	public ApiResponseEntityParser(ApiResponseJsonParser<T> parser, String property) {
		this._parser = parser;
		this._property = property;
	}

	/**
	 * parse(String) first unwraps "response". This then unwraps _property and hands the inner
	 * object to the wrapped parser.
	 */
	@Override
	public T parse(JSONObject json) {
		T entity = null;
		
		try {
			// If the property is missing or is not an object, this logs and returns null.
			entity = _parser.parse(json.getJSONObject(_property));
			
		} catch (JSONException ex) {
			LoggerFactory.getLogger(ApiResponseParser.class).error("Unable to parse API JSON response: " + ex.getMessage(), ex);
		}
		
		return entity;
	}

}
