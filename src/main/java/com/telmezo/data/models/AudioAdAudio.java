/*
 * Describes the audio creative of an ad: an id, a media URL, a duration and tracking entries keyed
 * by the name of an Event such as START or COMPLETE. getEventTrackings returns the stored list for
 * an event, or an empty list when the map is null or has no entry, so callers can iterate without
 * a null check. Equality compares only the audio id.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class AudioAdAudio extends Model implements Serializable {

    static final long serialVersionUID = 1L;

    public enum Event {
        START, IMPRESSION, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE
    }

    // Model
    private String _audioId;
    private String _url;
    private long _duration;
    private HashMap<String, List<Object>> _events;

    public String getAudioId() {
        return _audioId;
    }

    public AudioAdAudio setAudioId(String audioId) {
        _audioId = audioId;
        return this;
    }

    public String getUrl() { return _url; }

    public AudioAdAudio setUrl(String url) {
        _url = url;
        return this;
    }

    public long getDuration() { return _duration; }

    public AudioAdAudio setDuration(long duration) { _duration = duration; return this; }

    @SuppressWarnings("unused")
    public HashMap<String, List<Object>> getEvents() {
        return _events;
    }

    @SuppressWarnings("unused")
    public AudioAdAudio setEvents(HashMap<String, List<Object>> events) {
        _events = events;
        return this;
    }

    public List<Object> getEventTrackings(AudioAdAudio.Event event) {
        // The lookup uses the enum constant's name, so the map's keys must be spelled exactly like
        // the constants, for example "FIRST_QUARTILE".
        if(_events != null && _events.containsKey(event.name())) return _events.get(event.name());
        return Collections.emptyList();
    }

    /**********************************************************************
     * Built-in overridden methods
     **********************************************************************/

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof AudioAdAudio) && ObjectUtil.safeEquals(_audioId, ((AudioAdAudio)obj)._audioId);
    }

    @Override
    public String toString() {
        // Only the media URL appears in the string; the id, duration and events are left out.
        return "{ AudioAd media_url: " + _url + " }";
    }
}
