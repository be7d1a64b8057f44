/*
 * Describes an API media item: id, name, length, type and processing status. Only createFromJson
 * fills these fields, and PARSER wraps it for generic response parsing. Only the id and status
 * have getters.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class Media extends Model {
	
	public static enum MediaStatus {
		PENDING, PROCESSING, READY, ERROR;
	};
	
	public static enum MediaType {
		EPISODE, EFFECT, JINGLE, SPOT, SONG, LOOP, RECORDING, UNKNOWN;
	};
	
	private int _mediaId;
	private String _name;
	private long _length;
	private MediaType _type;
	private MediaStatus _status;
	
	public static final ApiResponseJsonParser<Media> PARSER = new ApiResponseJsonParser<Media>() {
		@Override
		public Media parse(JSONObject response) {
			return createFromJson(response);
		}
	};
	
	public int getMediaId() {
		return _mediaId;
	}
	
	public MediaStatus getStatus() {
		return _status;
	}
	
	public static Media createFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		try {
			Media media = new Media();
			media._mediaId = json.getInt("media_id");
			media._name = json.getString("name");
			media._length = json.getLong("length");
			// valueOf needs the exact constant name, so a value like "song" throws
			// IllegalArgumentException and the catch returns null. UNKNOWN results only when the
			// server sends that exact name; it is not a fallback.
			media._type = MediaType.valueOf(json.getString("type"));
			media._status = MediaStatus.valueOf(json.getString("status"));
			
			return media;
		}
		catch(Exception ex) {
			LoggerFactory.getLogger(Media.class).error("Unable to decode media JSON object: " + ex.getMessage(), ex);
		}
		
		return null;
	}

}
