/*
 * Maps podcast entries in the iTunes result format (trackId, trackName, artistName, feedUrl,
 * artworkUrl100) to Podcast objects and back. PARSER screens each entry with IsValid before
 * decoding and returns null instead of a Podcast when the entry is rejected.
 */
package com.telmezo.recording.parsers;

import com.apple.itunes.ItunesResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.util.StringUtil;
import com.telmezo.recording.models.Podcast;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PodcastJsonParser {
	
	public final static JsonEncoder<Podcast> ENCODER = new JsonEncoder<Podcast>() {
		@Override
		public JSONObject encode(Podcast data) throws JSONException {
			if (data == null) {
				return null;
			}
			
			JSONObject json = new JSONObject();
			// These keys mirror the ones DECODER reads, so an encoded podcast decodes back into
			// the same fields.
			json.put("trackId", data.getId());
			json.put("trackName", data.getTitle());
			json.put("artistName", data.getAuthorName());
			json.put("feedUrl", data.getFeedUrl());
			json.put("artworkUrl100", data.getArtworkUrl100());
			
			return json;
		}
	};
	
	public final static JsonDecoder<Podcast> DECODER = new JsonDecoder<Podcast>() {
		@Override
		public Podcast decode(JSONObject json) {
			// Every field is read with optInt or optString, so missing keys give 0 or an empty
			// string instead of an exception.
			return (new Podcast(
				json.optInt("trackId"),
				json.optString("trackName"), 
				json.optString("feedUrl")
			)).setAuthorName(json.optString("artistName"))
				.setArtworkUrl100(json.optString("artworkUrl100"));
		}
	};
	
	public final static ItunesResponseJsonParser<Podcast> PARSER = new ItunesResponseJsonParser<Podcast>() {
		@Override
		public Podcast parse(JSONObject json) throws JSONException {
			// An entry without a title or feed URL produces null rather than a partly filled
			// Podcast.
			return IsValid(json) ? DECODER.decode(json) : null;
		}
	};

	
	/**
	 * "Early" validation of the response.
	 */
	private static boolean IsValid(JSONObject json) {
		// Only the title and feed URL are checked, the two strings passed to the Podcast
		// constructor. A missing trackId is not checked and still decodes as 0.
		String title = json.optString("trackName");
		if (StringUtil.isEmpty(title)) return false;
		
		String feedUrl = json.optString("feedUrl");
		if (StringUtil.isEmpty(feedUrl)) return false;
		
		return true;
	}

	
}
