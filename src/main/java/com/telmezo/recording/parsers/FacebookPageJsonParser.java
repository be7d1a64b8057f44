/*
 * Converts a FacebookPage to and from JSON keyed "fb_page_id" and "fb_page_name". PARSER wraps
 * DECODER so that AutosharingRepository can parse each entry of the "pages" list it receives.
 */
package com.telmezo.recording.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.recording.models.FacebookPage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FacebookPageJsonParser {
	
	public final static JsonEncoder<FacebookPage> ENCODER = new JsonEncoder<FacebookPage>() {
		@Override
		public JSONObject encode(FacebookPage data) throws JSONException {
			// A null page encodes to null.
			if (data == null) {
				return null;
			}
			
			JSONObject json = new JSONObject();
			json.put("fb_page_id", data.getPageId());
			json.put("fb_page_name", data.getName());
					
			return json;
		}
	};
	
	public final static JsonDecoder<FacebookPage> DECODER = new JsonDecoder<FacebookPage>() {
		@Override
		public FacebookPage decode(JSONObject json) throws JSONException {
			try {
				// The page id is required, and its absence raises a JSONException. The name is
				// optional and falls back to null when the key is missing.
				return (new FacebookPage(json.getString("fb_page_id"))).setName(json.optString("fb_page_name", null));
			}
			catch(JSONException e) {
				// The prefix identifies a page entry when a list of pages fails to parse.
				throw new JSONException("Unable to parse facebook page JSON: " + e.getMessage());
			}
		}
	};
	
	public final static ApiResponseJsonParser<FacebookPage> PARSER = new ApiResponseJsonParser<FacebookPage>() {
		@Override
		public FacebookPage parse(JSONObject json) throws JSONException {
			return DECODER.decode(json);
		}
	};
	
}
