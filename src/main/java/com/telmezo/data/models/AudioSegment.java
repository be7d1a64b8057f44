/*
 * Represents one playable piece of audio: either an episode, or an ad slot that carries an
 * AudioAd. Each segment has an HTTP URL, an optional ISO expiry time for that URL, a target map
 * and a duration. isExpired treats the URL as stale five hours before its stated expiry.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.FormatUtil;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("serial")
public class AudioSegment implements Serializable {
	
	static final long serialVersionUID = 1L;

	// The tolerance interval in milliseconds added to "expiry date" check
	public static final long EXPIRE_TOLERANCE = 5 * 60 * 60 * 1000; // 5h
	
	public enum Type {
		AUDIO_AD_SLOT, EPISODE
	}
	
	// Model
	private Type _type;
	private String _httpUrl;
	private AudioAd _audioAd;
	private HashMap<String, String> _target;
	/**
	 * Kept as a UTC date-time string and parsed only when isExpired runs.
	 */
	private String _httpUrlExpiresAt;
	private long _duration;
	
	public Type getType() {
		return _type;
	}
	
	public AudioSegment setType(Type type) {
		_type = type;
		return this;
	}
	
	public String getHttpUrl() {
		return _httpUrl;
	}
	
	public AudioSegment setHttpUrl(String httpUrl) {
		_httpUrl = httpUrl;
		return this;
	}
	
	public AudioAd getAudioAd() {
		return _audioAd;
	}
	
	public AudioSegment setAudioAd(AudioAd audioAd) {
		_audioAd = audioAd;
		return this;
	}
	
	public HashMap<String, String> getTarget() {
		return _target;
	}
	
	public AudioSegment setTarget(HashMap<String, String> target) {
		_target = target;
		return this;
	}
	
	public String getHttpUrlExpiresAt() {
		return _httpUrlExpiresAt;
	}
	
	public AudioSegment setHttpUrlExpiresAt(String httpUrlExpiresAt) {
		_httpUrlExpiresAt = httpUrlExpiresAt;
		return this;
	}
	
	public long getDuration() {
		return _duration;
	}
	
	public AudioSegment setDuration(long duration) {
		_duration = duration;
		return this;
	}
	
	/**********************************************************************
	 * Business logic
	 **********************************************************************/
	
	public boolean isExpired() {
		// Without an expiry string the segment never expires. Otherwise the 18,000,000 ms
		// tolerance is subtracted: with an expiry at 12:00 UTC, any time after 07:00 UTC already
		// counts as expired.
		if(_httpUrlExpiresAt != null) {
			long now = System.currentTimeMillis();
			// The string is parsed on every call, and nothing checks it when it is set.
			long expiresAtMillis = FormatUtil.parseISODateTimeUTC(_httpUrlExpiresAt).getTime();
			
			// The segment is expired before the real expire date to have
			// some tolerance
			return (now > expiresAtMillis - EXPIRE_TOLERANCE);
		}
		
		return false;
	}
	
	/**********************************************************************
	 * Built-in overridden methods
	 **********************************************************************/
	
	@Override
	public String toString() {
		// _type is dereferenced, so toString needs a type to be set first.
		return "{ AudioSegment "+_type.toString()+" http_url: "+_httpUrl+", ad: "+_audioAd+" }";
	}
}
