/*
 * Maps a DistributionCheck, which is a "can_submit" flag plus a list of single checks, to and from
 * JSON. Each nested check goes through SingleCheckJsonParser, both when encoding and when
 * decoding. PARSER adapts DECODER to the API response parser interface.
 */
package com.telmezo.recording.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.recording.models.DistributionCheck;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DistributionCheckJsonParser {

	public final static JsonEncoder<DistributionCheck> ENCODER = new JsonEncoder<DistributionCheck>() {
		@Override
		public JSONObject encode(DistributionCheck data) throws JSONException {
			if (data == null) {
				return null;
			}
			
			JSONObject json = new JSONObject();
			json.put("can_submit", data.canSubmit());
			// Each check is encoded by SingleCheckJsonParser.ENCODER into one element of the
			// "checks" array.
			json.put("checks", JsonUtil.toJSONArray(data.getChecks(), SingleCheckJsonParser.ENCODER));
			
			return json;
		}
	};

	public final static JsonDecoder<DistributionCheck> DECODER = new JsonDecoder<DistributionCheck>() {
		@Override
		public DistributionCheck decode(JSONObject json) throws JSONException {
			try {
				// "can_submit" is required. A missing or null "checks" yields null checks rather
				// than an empty list, and the list parser reads the "checks" key from this same
				// object.
				return (new DistributionCheck())
					.setCanSubmit(json.getBoolean("can_submit"))
					.setChecks(!json.isNull("checks") ? (new ApiResponseListParser(SingleCheckJsonParser.PARSER, "checks")).parse(json) : null);
			}
			catch(JSONException e) {
				// Failures in nested checks also land here. Their message already carries the same
				// prefix, so it appears twice.
				throw new JSONException("Unable to parse show distribution JSON: " + e.getMessage());
			}
		}
	};

	public final static ApiResponseJsonParser<DistributionCheck> PARSER = new ApiResponseJsonParser<DistributionCheck>() {
		@Override
		public DistributionCheck parse(JSONObject json) throws JSONException {
			// Delegates to DECODER, so API responses and direct decoding apply the same rules.
			return DECODER.decode(json);
		}
	};

}
