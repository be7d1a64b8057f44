/*
 * Keeps an ordered playlist of MediaFile objects that play on one mixer track, with AutoDJ moving
 * on to the next item. Media enters through the MediaLoader. play loads the media's id onto the
 * track and records it as current. The mixer's play-change events update each media's playback
 * state and the isPlaying flag before listeners are told, while autoduck events update the
 * autoduck flag. Loader callbacks save the list to the user config under its own key and forward
 * updates, and loadInitialState restores that list. The _medias list is the lock for every read or
 * change of the playlist.
 */
package com.telmezo.lib.audio.console.mixer;

import android.net.Uri;

import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListenerAdapter;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.media.MediaLoader;
import com.telmezo.lib.audio.console.media.MediaLoaderListener;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.tube.TubeUtil;
import com.telmezo.lib.util.SafeCollection;
import com.telmezo.lib.util.SerializationUtil;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MixerPlaylist {

    private final Logger _logger = LoggerFactory.getLogger(MixerPlaylist.class);

    // Collaborators
    private final ConsoleMixer _mixer;
    private final MediaLoader _mediaLoader;
    private final UserConfig _userConfig;

    // Listeners
    private final SafeCollection _listeners;

    // State
    private final LinkedList _medias;
    private final int _trackId;
    private boolean _autodjEnabled;
    /**
     * The media last passed to play; stop, pause and getMediaPosition act only on it. It is not
     * cleared when playback stops or the media is removed.
     */
    private MediaFile _currMedia;
    /**
     * Mirrors the last autoduck event for this track.
     */
    private boolean _autoduckAttacked;
    /**
     * True while any media in the list reports PLAYING; recomputed after each play-change event.
     */
    private boolean _isPlaying;


    /**
     * Constructor
     */
    public MixerPlaylist(ConsoleMixer mixer, MediaLoader mediaLoader, int trackId,
                           UserConfig userConfig) {
        _mixer = mixer;
        _mediaLoader = mediaLoader;
        _listeners = new SafeCollection();
        _medias = new LinkedList();
        _trackId = trackId;
        _autodjEnabled = false;
        _currMedia = null;
        _userConfig = userConfig;
        _autoduckAttacked = false;
        _isPlaying = false;

        // Register to media loader and mixer
        mediaLoader.addListener(new MediaLoaderHandler());
        // Handlers are registered at once, so loader and mixer events can arrive before
        // loadInitialState.
        mixer.addListener(new ConsoleMixerHandler());
    }

    /**
     * Find a media file by id (unsafe)
     */
    private MediaFile _getMediaUnsafe(int mediaId) {
        // Takes no lock itself; its only caller holds the _medias monitor around it. Returns the
        // first media with the given id, or null.
        for (MediaFile media : (LinkedList<MediaFile>)_medias) {
            if (media.getId() == mediaId) {
                return media;
            }
        }

        return null;
    }

    /**
     * Notify listeners about autoduck activity change
     */
    private void _notifyAutoduckActivityChange(boolean attacked) {
        // One try per listener, so an exception from one is logged and the rest are still
        // notified; every notifier in this class follows this pattern.
        for (MixerPlaylistListener listener : (Iterable<MixerPlaylistListener>) _listeners) {
            try {
                listener.onAutoduckActivityChange(attacked);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Notify listeners about media add
     */
    private void _notifyMediaAdd(MediaFile media) {
        for (MixerPlaylistListener listener : (Iterable<MixerPlaylistListener>) _listeners) {
            try {
                listener.onMediaAdd(media);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Notify listeners about media remove
     */
    private void _notifyMediaRemove(MediaFile media) {
        for (MixerPlaylistListener listener : (Iterable<MixerPlaylistListener>) _listeners) {
            try {
                listener.onMediaRemove(media);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Notify listeners about media update
     */
    private void _notifyMediaUpdate(MediaFile media) {
        for (MixerPlaylistListener listener : (Iterable<MixerPlaylistListener>) _listeners) {
            try {
                listener.onMediaUpdate(media);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Notify listeners about play state change
     */
    private void _notifyPlayStateChange(boolean playing) {
        for (MixerPlaylistListener listener : (Iterable<MixerPlaylistListener>) _listeners) {
            try {
                listener.onPlayStateChange(playing);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Handle media destroyed
     */
    private void _onMediaDestroyed(MediaFile media) {
        boolean destroyed;

        synchronized (_medias) {
            // remove returns false if the media is already gone, so when both remove() and the
            // loader callback reach this method, the save and onMediaRemove happen only once.
            destroyed = _medias.remove(media);
        }

        if (!destroyed) {
            return;
        }

        saveState();
        _notifyMediaRemove(media);
    }

    /**
     * Play next media
     */
    private void _playNextMedia() {
        MediaFile media = null;

        // Search for the next media to play
        MediaFile currMedia = _currMedia;

        synchronized (_medias) {
            // indexOf gives -1 when the current media is not in the list, which makes position 0
            // and restarts from the head; e.g. with [A, B, C], current B picks C, while current C
            // gives 3 and nothing plays.
            int currPosition = currMedia != null ? _medias.indexOf(currMedia) + 1 : 0;

            if (currPosition < _medias.size()) {
                media = (MediaFile)_medias.get(currPosition);
            }
        }

        // Play if found
        if (media != null) {
            // play is called after the lock is released.
            play(media);
        }
    }

    /**
     * Record track play metadata
     */
    private void _recordTrackPlayMetadata(ConsoleRecorder recorder, MediaFile media) {
        // With a null recorder, no metadata is written.
        if (recorder != null) {
            recorder.recordMetadata(TubeUtil.createSongMetadata(media));
        }
    }

    /**
     * Add a new media to the playlist
     */
    public void add(Uri uri, String title) {
        MediaFile media;

        // loadMedia runs under the list lock, and add does not call saveState itself; a null
        // result adds nothing and sends no notification.
        synchronized (_medias) {
            // Load media
            media = _mediaLoader.loadMedia(uri, title);

            if (media == null) {
                return;
            }

            // Add media to playlist
            _medias.add(media);
        }

        // Notify listeners
        _notifyMediaAdd(media);
    }

    /**
     * Add a listener
     */
    public void addListener(MixerPlaylistListener listener) {
        _listeners.add(listener);
    }

    /**
     * Return the playback position of the given media
     */
    public long getMediaPosition(MediaFile media) {
        // Only the current media has a live position; any other media, or null, reads as 0.
        if (media == null || !media.equals(_currMedia)) {
            return 0;
        }

        return _mixer.getMediaTrackPosition(_trackId);
    }

    /**
     * Return list of medias in the playlist
     */
    public List getMedias() {
        synchronized (_medias) {
            // A shallow copy taken under the lock, so callers can iterate it while the playlist
            // changes.
            return (LinkedList)_medias.clone();
        }
    }

    /**
     * Return the track volume
     */
    public int getVolume() {
        return _mixer.getTrackVolume(_trackId);
    }

    /**
     * Check if autoduck is attacking playlist volume
     */
    public boolean isAutoduckAttacked() {
        return _autoduckAttacked;
    }

    /**
     * Check if there's a song currently playing
     */
    public boolean isPlaying() {
        return _isPlaying;
    }

    /**
     * Load the initial state
     */
    public void loadInitialState() {
        _logger.info("MixerPlaylist: loading initial state");

        // Load from user config
        String serialized = _userConfig.getPreference("studio.playlist.state");

        // With no saved preference, the playlist is left as it is.
        if (serialized == null) {
            return;
        }

        // Unserialize
        LinkedList<MediaFile> reference = (LinkedList<MediaFile>)SerializationUtil.deserializeBase64(serialized);

        if (reference == null || reference.size() == 0) {
            return;
        }

        // Restore from reference
        for (MediaFile media : reference) {
            // Restored media is appended after anything already in the list; entries that
            // restoreMedia rejects are skipped without notice.
            synchronized (_medias) {
                media = _mediaLoader.restoreMedia(media);

                if (media == null) {
                    continue;
                }

                _medias.add(media);
            }

            _notifyMediaAdd(media);
        }
    }

    /**
     * Pause media
     */
    public void pause(MediaFile media) {
        if (media == null || !media.equals(_currMedia)) {
            return;
        }

        // Pausing acts on the whole track, so the call is ignored unless the media is the current
        // one.
        _mixer.pauseMediaTrack(_trackId);
    }

    /**
     * Play media
     */
    public void play(MediaFile media) {
        if (media == null) {
            return;
        }

        // The media id is loaded onto the track before play starts, and _currMedia is set only
        // after both mixer calls.
        _mixer.loadMediaTrack(_trackId, media.getId());
        _mixer.playMediaTrack(_trackId);
        _currMedia = media;
    }

    /**
     * Remove a media from the playlist
     */
    public void remove(MediaFile media) {
        if (media == null) {
            return;
        }

        // Stopping first unloads the track if this is the current media; then the loader destroys
        // the media and the list entry is dropped, even if the loader's own callback already did
        // so.
        stop(media);
        _mediaLoader.destroyMedia(media);
        _onMediaDestroyed(media);
    }

    /**
     * Remove a listener
     */
    public void removeListener(MixerPlaylistListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Save the playlist state
     */
    public void saveState() {
        try {
            String serialized;

            synchronized (_medias) {
                // The clone is serialized while the lock is held; failures are logged and not
                // thrown.
                serialized = SerializationUtil.serializeBase64((LinkedList)_medias.clone());
            }

            _userConfig.setPreference("studio.playlist.state", serialized);
        } catch (Exception e) {
            _logger.error("Unable to save playlist state", e);
        }
    }

    /**
     * Enable/Disable AutoDJ
     */
    public void setAutoDJEnabled(boolean enabled) {
        // Read only by the play-change handler when a media stops.
        _autodjEnabled = enabled;
    }

    /**
     * Check if AutoDJ is enabled
     */
    public boolean isAutoDJEnabled() {
        return _autodjEnabled;
    }

    /**
     * Set track volume
     */
    public void setVolume(int volume) {
        _mixer.setTrackVolume(_trackId, volume);
    }

    /**
     * Stop media
     */
    public void stop(MediaFile media) {
        if (media == null || !media.equals(_currMedia)) {
            return;
        }

        // The track is stopped and unloaded, but _currMedia keeps pointing at the media.
        _mixer.stopMediaTrack(_trackId);
        _mixer.unloadMediaTrack(_trackId);
    }

    /**
     * Swap two medias
     */
    public void swap(MediaFile first, MediaFile second) {
        if (first == null || second == null) {
            return;
        }

        synchronized (_medias) {
            // Swap in the list
            int firstPosition = _medias.indexOf(first);
            int secondPosition = _medias.indexOf(second);
            _medias.set(secondPosition, first);
            _medias.set(firstPosition, second);
        }

        // Persist
        saveState();
    }

    ///////////////////////////////////////////////////////////
    // PRIVATE CLASSES
    ///////////////////////////////////////////////////////////

    private class MediaLoaderHandler implements MediaLoaderListener {

        @Override
        public void onMediaDestroyed(MediaFile media) {
            synchronized (_medias) {
                // Only media held in this playlist is handled; _onMediaDestroyed takes the lock
                // again to remove it.
                if (!_medias.contains(media)) {
                    return;
                }
            }

            _onMediaDestroyed(media);
        }

        @Override
        public void onMediaLoadingStateChange(MediaFile media) {
            synchronized (_medias) {
                if (!_medias.contains(media)) {
                    return;
                }
            }

            // Every loading or update event for a listed media saves the whole list before
            // listeners are told.
            saveState();
            _notifyMediaUpdate(media);
        }

        @Override
        public void onMediaUpdate(MediaFile media) {
            synchronized (_medias) {
                if (!_medias.contains(media)) {
                    return;
                }
            }

            saveState();
            _notifyMediaUpdate(media);
        }
    }

    private class ConsoleMixerHandler extends ConsoleMixerListenerAdapter {

        @Override
        public void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean autoduckActive) {
            if (trackId != _trackId) {
                return;
            }

            _autoduckAttacked = autoduckActive;
            _notifyAutoduckActivityChange(autoduckActive);
        }

        @Override
        public void onTrackMediaPlayChange(ConsoleMixer mixer, int trackId, int mediaId, MediaFile.PlaybackState playbackState) {
            if (trackId != _trackId) {
                return;
            }

            // Get the media affected
            MediaFile media;

            synchronized (_medias) {
                // The media is looked up by the event's id, so events for ids not in the playlist
                // are ignored.
                media = _getMediaUnsafe(mediaId);

                if (media == null) {
                    return;
                }

                media.setPlaybackState(playbackState);
            }

            // Handle the new playback state
            long stopPosition = getMediaPosition(media);
            // The position was read before this seek resets the track to 0, so the AutoDJ check
            // below sees where playback actually stopped.
            if (playbackState == MediaFile.PlaybackState.STOPPED) {
                _mixer.seekMediaTrack(trackId, 0);
            }

            // Notify listeners
            _notifyMediaUpdate(media);

            // Update song metadata on play
            if (playbackState == MediaFile.PlaybackState.PLAYING) {
                // Song metadata goes to the mixer's recorder every time a media enters PLAYING.
                _recordTrackPlayMetadata(mixer.getRecorder(), media);
            }

            // Auto DJ: next media to play after the current one is ended
            if (_autodjEnabled) {
                if (playbackState == MediaFile.PlaybackState.STOPPED) {
                    // A stop counts as reaching the end when the position is within 800 of the
                    // duration. For example, with a duration of 10000, a stop at 9300 gives 9300
                    // >= 9200 and starts the next media, while a stop at 5000 does not. A media
                    // that is not current reads position 0, so it only advances when its duration
                    // is 800 or less.
                    long possibleEndTime = 800;
                    long endPosition = stopPosition;

                    if (endPosition >= media.getDuration() - possibleEndTime) {
                        _playNextMedia();
                    }
                }
            }

            // Determine if there is a song currently playing
            boolean isPlaying = false;

            // The flag is recomputed from every listed media's playback state, and listeners are
            // told only when it actually changes.
            synchronized (_medias) {
                for (MediaFile storedMedia : (LinkedList<MediaFile>)_medias) {
                    if (isPlaying || storedMedia.getPlaybackState() == MediaFile.PlaybackState.PLAYING) {
                        isPlaying = true;
                    }
                }
            }

            if (isPlaying != _isPlaying) {
                _isPlaying = isPlaying;
                _notifyPlayStateChange(_isPlaying);
            }
        }
    }
}
