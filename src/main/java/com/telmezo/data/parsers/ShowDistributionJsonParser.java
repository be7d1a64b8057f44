/*
 * Converts ShowDistribution models, a distribution platform with a status, podcast URL, rejection
 * reason and agreement message, to and from org.json objects. The platform is carried as its API
 * name through DistributionPlatform.apiName and fromApiName, and the status as its enum text.
 * PARSER delegates to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.ShowDistribution;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShowDistributionJsonParser {
    /**
     * JSON ENCODER
     */
    public static final JsonEncoder<ShowDistribution> ENCODER = new JsonEncoder<ShowDistribution>() {
        @Override
        public JSONObject encode(ShowDistribution distribution) throws JSONException {
            if(distribution == null)
                return null;

            JSONObject json = new JSONObject();
            // The platform is written as its API name, the form that fromApiName reads back in
            // DECODER; the three string fields below are left out by put when null.
            json.put("platform", distribution.getPlatform().apiName());
            json.put("status", distribution.getStatus().toString());
            json.put("podcast_url", distribution.getPodcastUrl());
            json.put("rejected_reason", distribution.getRejectedReason());
            json.put("agreement_message", distribution.getAgreementMessage());
            return json;
        }
    };

    /**
     * JSON DECODER
     */
    public static final JsonDecoder<ShowDistribution> DECODER = new JsonDecoder<ShowDistribution>() {
        @Override
        public ShowDistribution decode(JSONObject json) throws JSONException {
            try {
                // platform is required, and a missing key makes getString throw. status falls back
                // to NOT_SUBMITTED when missing or JSON null; otherwise its text has to name a
                // Status constant.
                ShowDistribution distribution = new ShowDistribution(DistributionPlatform.fromApiName(json.getString("platform")));
                distribution.setStatus(json.isNull("status") ? ShowDistribution.Status.NOT_SUBMITTED : ShowDistribution.Status.valueOf(json.getString("status")));
                distribution.setPodcastUrl(!json.isNull("podcast_url") ? json.getString("podcast_url") : null);
                distribution.setRejectedReason(json.isNull("rejected_reason") ? null : json.getString("rejected_reason"));
                distribution.setAgreementMessage(!json.isNull("agreement_message") ? json.getString("agreement_message") : null);
                return distribution;
            }
            catch (JSONException e) {
                throw new JSONException("Unable to parse show distribution JSON: " + e.getMessage());
            }
            catch (IllegalArgumentException e) {
                // valueOf throws IllegalArgumentException for text that names no Status constant,
                // and this second catch rethrows it as a JSONException with the same prefix as a
                // JSON error.
                throw new JSONException("Unable to parse show distribution JSON: " + e.getMessage());
            }
        }
    };

    /**
     * PARSER
     */
    public static final ApiResponseJsonParser<ShowDistribution> PARSER = new ApiResponseJsonParser<ShowDistribution>() {
        @Override
        public ShowDistribution parse(JSONObject json) throws JSONException {
            return DECODER.decode(json);
        }
    };
}
