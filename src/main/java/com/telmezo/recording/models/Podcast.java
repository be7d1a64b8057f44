/*
 * Podcast entry from the iTunes directory search. The id, title and feed URL are fixed at
 * construction, while the author and artwork are filled in afterwards through chainable setters.
 */
package com.telmezo.recording.models;

/**
 * A podcast found in the iTunes directory, with its RSS feed.
 */
public class Podcast {

    private final int _id;
    private final String _title;
    private final String _feedUrl;
    /**
     * Null until setAuthorName is called.
     */
    private String _authorName;
    /**
     * Null until setArtworkUrl100 is called.
     */
    private String _artworkUrl100;

    public Podcast(int id, String title, String feedUrl) {
        _id = id;
        _title = title;
        _feedUrl = feedUrl;
    }

    public String getArtworkUrl100() {
        return _artworkUrl100;
    }

    public String getAuthorName() {
        return _authorName;
    }

    public String getFeedUrl() {
        return _feedUrl;
    }

    public int getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Returns this, like setAuthorName, so both can be chained after construction.
     */
    public Podcast setArtworkUrl100(String artworkUrl100) {
        _artworkUrl100 = artworkUrl100;
        return this;
    }

    public Podcast setAuthorName(String authorName) {
        _authorName = authorName;
        return this;
    }
}
