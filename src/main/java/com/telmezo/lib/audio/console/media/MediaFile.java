/*
 * Serializable record of one mixer media: its fixed id and source uri, metadata filled in when
 * loading succeeds, and its loading and playback states. MediaLoader creates and updates it.
 */
package com.telmezo.lib.audio.console.media;

import java.io.File;
import java.io.Serializable;

/**
 * A media loaded (or being loaded) into the mixer under an id. Saved in the user config with the
 * effects and the playlist, and restored from its uri and title (MediaLoader.restoreMedia).
 */
public class MediaFile implements Serializable {
    /**
     * Fixed version, so instances saved in the user config still deserialize after compatible
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public enum LoadingState { UNLOADED, LOADING, LOADED, ERROR }

    public enum PlaybackState { STOPPED, PLAYING, PAUSED }

    /**
     * Mixer media id, valid only in the session that created it; restoreMedia reloads from the uri
     * and gets a new id.
     */
    private final int _id;
    private final String _uri;
    private String _title;
    private String _author;
    private String _album;
    private long _duration;
    /**
     * Cache file written from embedded artwork, or null when there was none or saving failed.
     */
    private File _coverImage;
    /**
     * Every new instance starts UNLOADED and STOPPED until mixer events change it.
     */
    private LoadingState _loadingState = LoadingState.UNLOADED;
    private PlaybackState _playbackState = PlaybackState.STOPPED;

    public MediaFile(int id, String uri, String title) {
        _id = id;
        _uri = uri;
        _title = title;
    }

    public int getId() { return _id; }

    public String getUri() { return _uri; }

    public String getTitle() { return _title; }

    public void setTitle(String title) { _title = title; }

    public String getAuthor() { return _author; }

    public void setAuthor(String author) { _author = author; }

    public String getAlbum() { return _album; }

    public void setAlbum(String album) { _album = album; }

    /** Duration in milliseconds. */
    public long getDuration() { return _duration; }

    public void setDuration(long duration) { _duration = duration; }

    public File getCoverImage() { return _coverImage; }

    public void setCoverImage(File coverImage) { _coverImage = coverImage; }

    public LoadingState getLoadingState() { return _loadingState; }

    public void setLoadingState(LoadingState loadingState) { _loadingState = loadingState; }

    public PlaybackState getPlaybackState() { return _playbackState; }

    public void setPlaybackState(PlaybackState playbackState) { _playbackState = playbackState; }
}
