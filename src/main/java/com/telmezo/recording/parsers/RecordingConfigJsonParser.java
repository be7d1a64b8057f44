/*
 * Serializes a RecordingConfig, which holds a list of shows and a list of autoshares. Each element
 * is delegated to ShowJsonParser or AutoshareJsonParser. During decoding, any JSONException is
 * rethrown with a config-level prefix, and the inner entity's message is kept after it.
 */
package com.telmezo.recording.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.parsers.ShowJsonParser;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.recording.models.RecordingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecordingConfigJsonParser {
	
	public final static JsonEncoder<RecordingConfig> ENCODER = new JsonEncoder<RecordingConfig>() {
		@Override
		public JSONObject encode(RecordingConfig data) throws JSONException {
			if (data == null) {
				return null;
			}
			
			JSONObject json = new JSONObject();
			// Each list becomes a JSON array under its own key, with every element encoded by the
			// matching entity encoder.
			json.put("shows", JsonUtil.toJSONArray(data.getShows(), ShowJsonParser.ENCODER));
			json.put("autoshares", JsonUtil.toJSONArray(data.getAutoshares(), AutoshareJsonParser.ENCODER));
					
			return json;
		}
	};

	public final static JsonDecoder<RecordingConfig> DECODER = new JsonDecoder<RecordingConfig>() {
		@Override
		public RecordingConfig decode(JSONObject json) throws JSONException {
			try {
				RecordingConfig config = new RecordingConfig();
				// A missing or JSON-null "shows" leaves shows null rather than empty. A present
				// value that is not an array makes getJSONArray throw, and that exception is
				// caught below.
				config.setShows(!json.isNull("shows") ? JsonUtil.fromJSONArray(json.getJSONArray("shows"), ShowJsonParser.DECODER) : null);
				// Autoshares are decoded independently of shows, so one list can be null while the
				// other is filled.
				config.setAutoshares(!json.isNull("autoshares") ? JsonUtil.fromJSONArray(json.getJSONArray("autoshares"), AutoshareJsonParser.DECODER) : null);
				return config;
			}
			catch(JSONException e) {
				// For example, an autoshare without "service" yields "Unable to parse recording
				// config JSON: " followed by the inner message.
				throw new JSONException("Unable to parse recording config JSON: " + e.getMessage());
			}
		}
	};
	
	public final static ApiResponseJsonParser<RecordingConfig> PARSER = new ApiResponseJsonParser<RecordingConfig>() {
		@Override
		public RecordingConfig parse(JSONObject json) throws JSONException {
			// Delegates to DECODER, so API responses follow the same null and error rules.
			return DECODER.decode(json);
		}
	};
	
}
