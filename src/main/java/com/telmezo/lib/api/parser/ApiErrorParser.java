/*
 * Turns an error body into an ApiError by parsing it as JSON and handing it to the subclass;
 * malformed JSON or a null subclass result gives a bare ApiError holding only the status code.
 */
package com.telmezo.lib.api.parser;

import com.telmezo.lib.api.ApiError;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public abstract class ApiErrorParser {
	
	public ApiError parse(int statusCode, String jsonString) {
		ApiError error = null;
		
		try {
			error = this.parse(statusCode, new JSONObject(jsonString));
			
			if (error == null) {
				error = new ApiError(statusCode);
			}
		} catch (JSONException ex) {
			LoggerFactory.getLogger(ApiResponseParser.class).error("Unable to parse error response: " + jsonString, ex);
			error = new ApiError(statusCode);
		}
		
		return error;
	}
	
	public abstract ApiError parse(int statusCode, JSONObject json);

}
