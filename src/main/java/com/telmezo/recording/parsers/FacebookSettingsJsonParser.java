/*
 * Converts FacebookSettings using the same two keys as FacebookPageJsonParser, but decodes
 * leniently. PARSER reads the "settings" entity returned when AutosharingRepository updates a
 * user's page.
 */
package com.telmezo.recording.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.recording.models.FacebookSettings;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FacebookSettingsJsonParser {
	
	public final static JsonEncoder<FacebookSettings> ENCODER = new JsonEncoder<FacebookSettings>() {
		@Override
		public JSONObject encode(FacebookSettings data) throws JSONException {
			if (data == null) {
				return null;
			}
			
			JSONObject json = new JSONObject();
			json.put("fb_page_id", data.getPageId());
			json.put("fb_page_name", data.getName());
					
			return json;
		}
	};
	
	public final static JsonDecoder<FacebookSettings> DECODER = new JsonDecoder<FacebookSettings>() {
		@Override
		public FacebookSettings decode(JSONObject json) {
			return (new FacebookSettings())
				.setPageId(json.optString("fb_page_id", null))
				.setName(json.optString("fb_page_name", null));
		}
	};
	
	public final static ApiResponseJsonParser<FacebookSettings> PARSER = new ApiResponseJsonParser<FacebookSettings>() {
		@Override
		public FacebookSettings parse(JSONObject json) throws JSONException {
			// The signature allows a JSONException, but DECODER itself never throws one.
			return DECODER.decode(json);
		}
	};
	
}
