/*
 * Converts Discussion objects to and from JSON, covering only the site and attachment URLs. The
 * encoder writes the same two keys the decoder reads, so a discussion survives a round trip.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Discussion;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DiscussionJsonParser {
    
    public static final ApiResponseJsonParser PARSER = new ApiResponseJsonParser() {
        @Override
        public Discussion parse(JSONObject object) throws JSONException {
            // DECODER is declared below, but it is read only when parse runs, and by then the
            // static field is already set.
            return (Discussion) DECODER.decode(object);
        }
    };
    
    public static final JsonDecoder DECODER = new JsonDecoder() {
        @Override
        public Discussion decode(JSONObject json) throws JSONException {
            if (json == null) {
                return null;
            }
            
            // Both fields are optional: an absent or JSON-null key leaves that field null on the
            // newly built Discussion.
            try {
                Discussion discussion = new Discussion();
                discussion.setSiteUrl(json.isNull("site_url") ? null : json.getString("site_url"));
                discussion.setAttachmentUrl(json.isNull("attachment_url") ? null : json.getString("attachment_url"));
                
                return discussion;
            } catch (JSONException e) {
                throw new JSONException("Unable to parse discussion JSON: " + e.getMessage());
            }
        }
    };
    
    public static final JsonEncoder ENCODER = new JsonEncoder() {
        // A null discussion encodes to null rather than to an empty object.
        public JSONObject encode(Discussion discussion) throws JSONException {
            if (discussion == null) {
                return null;
            }
            
            JSONObject json = new JSONObject();
            json.put("site_url", discussion.getSiteUrl());
            json.put("attachment_url", discussion.getAttachmentUrl());
            
            return json;
        }

        @Override
        public JSONObject encode(Object discussion) throws JSONException {
            return encode((Discussion) discussion);
        }
    };
}
