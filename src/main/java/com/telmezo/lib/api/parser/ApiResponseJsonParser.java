/*
 * Base for JSON response parsers: headers are ignored, the body must be an object whose "response"
 * member is itself an object, and that inner object goes to the subclass's parse(JSONObject).
 * Malformed JSON or a missing response object is logged and yields null.
 */
package com.telmezo.lib.api.parser;

import com.telmezo.android.http.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public abstract class ApiResponseJsonParser<T> implements ApiResponseParser<T> {

	@Override
	public T parse(Header headers[], String content) {
		return parse(content);
	}
	
	public T parse(String jsonString) {
		T result = null;
		
		try {
			result = this.parse(new JSONObject(jsonString).getJSONObject("response"));
		} catch (JSONException ex) { 
			LoggerFactory.getLogger(ApiResponseParser.class).error("Unable to parse API JSON response: " + jsonString, ex);
		}
		
		return result;
	}
	
	public abstract T parse(JSONObject json);

}
