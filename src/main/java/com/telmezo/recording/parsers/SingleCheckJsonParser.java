/*
 * Maps a SingleCheck, made of a name and a boolean status, to and from {"name", "status"} JSON.
 * DistributionCheckJsonParser uses it for each element of its "checks" array.
 */
package com.telmezo.recording.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.recording.models.SingleCheck;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SingleCheckJsonParser {

	public final static JsonEncoder<SingleCheck> ENCODER = new JsonEncoder<SingleCheck>() {
		@Override
		public JSONObject encode(SingleCheck data) throws JSONException {
			if (data == null) {
				return null;
			}
			
			JSONObject json = new JSONObject();
			json.put("name", data.getName());
			// Status is written as a JSON boolean, matching the getBoolean read in DECODER.
			json.put("status", data.getStatus());
			
			return json;
		}
	};

	public final static JsonDecoder<SingleCheck> DECODER = new JsonDecoder<SingleCheck>() {
		@Override
		public SingleCheck decode(JSONObject json) throws JSONException {
			try {
				// Both keys are required. A missing name or a status that is not a boolean raises
				// a JSONException.
				return new SingleCheck(json.getString("name"), json.getBoolean("status"));
			}
			catch(JSONException e) {
				throw new JSONException("Unable to parse show distribution JSON: " + e.getMessage());
			}
			catch(IllegalArgumentException e) {
				// An IllegalArgumentException from the SingleCheck constructor is converted to a
				// JSONException, so callers only ever handle one failure type.
				throw new JSONException("Unable to parse show distribution JSON: " + e.getMessage());
			}
		}
	};

	public final static ApiResponseJsonParser<SingleCheck> PARSER = new ApiResponseJsonParser<SingleCheck>() {
		@Override
		public SingleCheck parse(JSONObject json) throws JSONException {
			// PARSER is what the list parser in DistributionCheckJsonParser applies to each entry.
			return DECODER.decode(json);
		}
	};

}
