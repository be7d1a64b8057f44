/*
 * Models one banner of an audio ad: its id, format, pixel width and height, content, open URL, and
 * tracking entries keyed by Event name. The nested Size enum lists the two fixed dimensions that
 * AudioAd.getBanner compares against width and height. getEventTrackings returns the stored list
 * for IMPRESSION or OPEN, or an empty list when it is absent. Banners are equal when their ids are
 * equal.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class AudioAdBanner extends Model implements Serializable {

    static final long serialVersionUID = 1L;

    public enum Format {
        IMAGE
    }

    /**
     * Each size carries fixed pixel dimensions, and toString renders them as width x height, so
     * MEDIUM_RECT prints "300x250".
     */
    public enum Size {
        SQUARE(300, 300),
        MEDIUM_RECT(300, 250);

        private final int _width;
        private final int _height;

        Size(int width, int height) {
            _width = width;
            _height = height;
        }

        public int getWidth() {
            return _width;
        }

        public int getHeight() {
            return _height;
        }

        @Override
        public String toString() {
            return _width + "x" + _height;
        }
    }

    public enum Event {
        IMPRESSION, OPEN
    }

    // Model
    private String _bannerId;
    private Format _format;
    /**
     * Width and height are plain ints that default to 0, so a banner whose size was never set
     * matches no Size in AudioAd.getBanner.
     */
    private int _width;
    private int _height;
    private String _content;
    private String _openUrl;
    private HashMap<String, List<Object>> _events;

    public String getBannerId() {
        return _bannerId;
    }

    public AudioAdBanner setBannerId(String bannerId)
    {
        _bannerId = bannerId;
        return this;
    }

    public Format getFormat() {
        return _format;
    }

    public AudioAdBanner setFormat(Format format)
    {
        _format = format;
        return this;
    }

    public int getWidth()
    {
        return _width;
    }

    public AudioAdBanner setWidth(int width)
    {
        _width = width;
        return this;
    }

    public int getHeight()
    {
        return _height;
    }

    public AudioAdBanner setHeight(int height) {
        _height = height;
        return this;
    }

    public String getContent() {
        return _content;
    }

    public AudioAdBanner setContent(String content)
    {
        _content = content;
        return this;
    }

    public String getOpenUrl()
    {
        return _openUrl;
    }

    public AudioAdBanner setOpenUrl(String openUrl)
    {
        _openUrl = openUrl;
        return this;
    }

    @SuppressWarnings("unused")
    public HashMap<String, List<Object>> getEvents() {
        return _events;
    }

    @SuppressWarnings("unused")
    public AudioAdBanner setEvents(HashMap<String, List<Object>> events) {
        _events = events;
        return this;
    }

    public List<Object> getEventTrackings(AudioAdBanner.Event event) {
        // The key is event.name(), so OPEN looks up "OPEN". A null map and a missing key both give
        // an immutable empty list.
        if(_events != null && _events.containsKey(event.name())) return _events.get(event.name());
        return Collections.emptyList();
    }

    /**********************************************************************
     * Built-in overridden methods
     **********************************************************************/

    @Override
    public String toString() {
        // Only the size and the content appear in the string, not the id or either URL.
        return "{ AudioAdBanner width: " + _width + ", height: " + _height + ", content: " + _content + " }";
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the banner id alone; format, size and content are ignored.
        return (obj instanceof AudioAdBanner) && ObjectUtil.safeEquals(_bannerId, ((AudioAdBanner)obj)._bannerId);
    }

}
