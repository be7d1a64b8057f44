/*
 * Converts Autoshare objects to and from JSON objects with a "service" string and an "enabled"
 * flag. RecordingConfigJsonParser uses ENCODER and DECODER for each element of its "autoshares"
 * array.
 */
package com.telmezo.recording.parsers;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.recording.models.Autoshare;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AutoshareJsonParser {

	public final static JsonEncoder<Autoshare> ENCODER = new JsonEncoder<Autoshare>() {
		@Override
		public JSONObject encode(Autoshare data) throws JSONException {
			// A null Autoshare encodes to null, not to an empty object.
			if (data == null) {
				return null;
			}
			
			JSONObject json = new JSONObject();
			json.put("service", data.getService());
			json.put("enabled", data.isEnabled());
			
			return json;
		}
	};

	public final static JsonDecoder<Autoshare> DECODER = new JsonDecoder<Autoshare>() {
		@Override
		public Autoshare decode(JSONObject json) throws JSONException {
			try {
				Autoshare autoshare = new Autoshare(json.getString("service"));
				// A missing or null "enabled" leaves the share disabled; for example,
				// {"service":"x"} decodes with enabled false.
				autoshare.setEnabled(!json.isNull("enabled") ? json.getBoolean("enabled") : false);
				return autoshare;
			}
			catch(JSONException e) {
				// A missing "service" or a bad "enabled" ends here, and the message gains a prefix
				// naming the entity.
				throw new JSONException("Unable to parse autoshare JSON: " + e.getMessage());
			}
		}
	};

}
