/*
 * Holds one audio advertisement: an id, its audio creative, a list of banners and a map of
 * tracking entries keyed by event name. getBanner picks the banner whose pixel size matches a
 * Size. getEventTrackings reads the tracking list for an Event and returns an empty list when none
 * is stored. Equality rests on the ad id alone.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class AudioAd extends Model implements Serializable {
	
	static final long serialVersionUID = 1L;

	public enum Event {
		NO_AD
	}

	// Model
	private String _adId;
	private AudioAdAudio _audio;
	private List<AudioAdBanner> _banners;
	private HashMap<String, List<Object>> _events;

	public String getAdId() {
		return _adId;
	}

	public AudioAd setAdId(String adId) {
		_adId = adId;
		return this;
	}

	public AudioAdAudio getAudio() {
		return _audio;
	}

	public AudioAd setAudio(AudioAdAudio audio) {
		_audio = audio;
		return this;
	}

	public List<AudioAdBanner> getBanners() {
		return _banners;
	}

	public AudioAd setBanners(List<AudioAdBanner> banners) {
		_banners = banners;
		return this;
	}

	/**
	 * Returns the first banner whose width and height both equal the size's. For example,
	 * MEDIUM_RECT matches a 300 by 250 banner but not a 300 by 300 one. Returns null when there
	 * are no banners or none matches.
	 */
	public AudioAdBanner getBanner(AudioAdBanner.Size size) {
		if(_banners == null) return null;

		for (AudioAdBanner banner : _banners) {
			if(banner.getWidth() == size.getWidth() && banner.getHeight() == size.getHeight()) return banner;
		}

		return null;
	}

	@SuppressWarnings("unused")
	public HashMap<String, List<Object>> getEvents() {
		return _events;
	}

	@SuppressWarnings("unused")
	public AudioAd setEvents(HashMap<String, List<Object>> events) {
		_events = events;
		return this;
	}

	public List<Object> getEventTrackings(AudioAd.Event event) {
		if(_events != null && _events.containsKey(event.name())) return _events.get(event.name());
        return Collections.emptyList();
    }
	
	/**********************************************************************
	 * Built-in overridden methods
	 **********************************************************************/
	
	@Override
	public boolean equals(Object obj) {
		// Only the ids are compared through ObjectUtil.safeEquals, so two ads with the same id are
		// equal whatever their audio or banners.
		return (obj instanceof AudioAd) && ObjectUtil.safeEquals(_adId, ((AudioAd)obj)._adId);
	}
	
	@Override
	public String toString() {
		return "{ AudioAd id: "+_adId+"audio: "+(_audio != null)+" banners: "+(_banners != null && _banners.size() > 0)+", events: "+(_events != null && _events.size() > 0)+" }";
	}
}
