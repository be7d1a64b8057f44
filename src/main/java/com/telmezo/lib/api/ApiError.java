package com.telmezo.lib.api;

import com.telmezo.lib.api.parser.ApiErrorParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A failed API request: the HTTP status (0 when the network failed) and the message to show, if any.
 */
public class ApiError {

	/**
	 * Reads the messages under response.error.messages, joined with ", ".
	 */
	public static final ApiErrorParser PARSER = new ApiErrorParser() {
		@Override
		public ApiError parse(int statusCode, JSONObject json) {
			JSONObject error = json.optJSONObject("response") != null ? json.optJSONObject("response").optJSONObject("error") : null;
			JSONArray messages = error != null ? error.optJSONArray("messages") : null;
			String message = null;

			for (int i = 0; messages != null && i < messages.length(); i++) {
				message = (message != null ? message + ", " : "") + messages.optString(i);
			}

			return new ApiError(statusCode, message);
		}
	};

	private final int _statusCode;
	private final String _message;

	public ApiError(int statusCode) {
		this(statusCode, null);
	}

	public ApiError(int statusCode, String message) {
		_statusCode = statusCode;
		_message = message;
	}

	public int getStatusCode() {
		return _statusCode;
	}

	public String getMessage() {
		return _message;
	}

	/**
	 * A 4xx status: the request itself was refused.
	 */
	public boolean isClientError() {
		return _statusCode >= 400 && _statusCode < 500;
	}
}
