/*
 * Manages a fixed row of effect slots, one per mixer track id, where each slot holds at most one
 * MediaFile and slot i always drives track _trackIds[i]. A media enters a slot through the
 * MediaLoader, but the mixer track only gets that media once the loader reports it as LOADED.
 * Loader callbacks keep the slot list in step and write it to the user config. Mixer callbacks
 * turn track ids back into slot positions for listeners. loadInitialState restores the saved slots
 * or, if none were saved, loads the default effects.
 */
package com.telmezo.lib.audio.console.mixer;

import android.net.Uri;

import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListenerAdapter;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.media.MediaLoader;
import com.telmezo.lib.audio.console.media.MediaLoaderListener;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.util.SafeCollection;
import com.telmezo.lib.util.SerializationUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MixerEffects {

    private final Logger _logger = LoggerFactory.getLogger(MixerEffects.class);
    private final ConsoleMixer _mixer;
    private final MediaLoader _mediaLoader;
    private final SafeCollection _listeners;
    /**
     * Track ids in slot order; the array length fixes the slot count, and slot positions index
     * straight into it.
     */
    private final int[] _trackIds;
    /**
     * One entry per slot, null when the slot is empty; after the constructor only set() changes
     * it, so its size never changes, and it is also the lock for slot reads and writes.
     */
    private final ArrayList _medias;
    /**
     * Default URIs per slot; entry i goes into slot i, and entries beyond the slot count are
     * ignored.
     */
    private final Uri[] _defaultEffects;
    private final UserConfig _userConfig;


    public MixerEffects(ConsoleMixer mixer, MediaLoader mediaLoader, int[] trackIds,
                        UserConfig userConfig, Uri[] defEffects) {
        _mixer = mixer;
        _mediaLoader = mediaLoader;
        _listeners = new SafeCollection();
        _trackIds = trackIds;
        _medias = new ArrayList(_trackIds.length);
        _userConfig = userConfig;
        _defaultEffects = defEffects;

        // Initialize medias
        for (int i = 0; i < _trackIds.length; i++) {
            // Pre-filled with nulls so set(position, ...) works for every slot and
            // _isValidPosition, which checks size(), accepts every track position.
            _medias.add(null);
        }

        // The handlers are registered in the constructor, so loader and mixer callbacks can arrive
        // before loadInitialState has run.
        _mediaLoader.addListener(new MediaLoaderHandler());
        _mixer.addListener(new ConsoleMixerHandler());
    }

    /**
     * Return the media position or -1
     */
    private int _getMediaPosition(MediaFile media) {
        synchronized (_medias) {
            // indexOf compares with equals, so only media currently held in a slot is found; if
            // the same media sits in two slots, the lower position wins.
            return _medias.indexOf(media);
        }
    }

    /**
     * Return the audio track position or -1
     */
    private int _getTrackPosition(int trackId) {
        // Linear scan; e.g. with track ids {7, 9, 4}, id 9 gives slot 1 and id 5 gives -1.
        for (int i = 0; i < _trackIds.length; i++) {
            if (_trackIds[i] == trackId) {
                return i;
            }
        }

        return -1;
    }

    private void _notifySlotAutoduckActivityChange(int position, boolean active) {
        // Each listener is called in its own try, so an exception from one is logged and the rest
        // are still notified; every notifier in this class works this way.
        for (MixerEffectsListener listener : (Iterable<MixerEffectsListener>) _listeners) {
            try {
                listener.onSlotAutoduckActivityChange(position, active);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    private void _notifySlotLoaded(int position, MediaFile media, boolean manual) {
        for (MixerEffectsListener listener : (Iterable<MixerEffectsListener>) _listeners) {
            try {
                listener.onSlotLoaded(position, media, manual);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    private void _notifySlotPlayChange(int position, MediaFile media) {
        for (MixerEffectsListener listener : (Iterable<MixerEffectsListener>) _listeners) {
            try {
                listener.onSlotPlayChange(position, media);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    private void _notifySlotUpdated(int position, MediaFile media) {
        for (MixerEffectsListener listener : (Iterable<MixerEffectsListener>) _listeners) {
            try {
                listener.onSlotUpdated(position, media);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Load a new media
     */
    private void load(int position, Uri uri, String title, boolean manual) {
        // Out-of-range positions are ignored silently, with no notification.
        if (!_isValidPosition(position)) {
            return;
        }

        // Release the previous loaded media (if any)
        unload(position);

        // Load the media
        MediaFile media;

        // unload above has already handed the old media to destroyMedia; the slot is overwritten
        // only when loadMedia returns a media, and on a null result the method returns without
        // notifying anyone.
        synchronized (_medias) {
            media = _mediaLoader.loadMedia(uri, title);

            if (media == null) {
                return;
            }

            _medias.set(position, media);
        }

        // Listeners get onSlotUpdated first, then onSlotLoaded; manual is true for the public load
        // and false for defaults.
        _notifySlotUpdated(position, media);
        _notifySlotLoaded(position, media, manual);
    }

    /**
     * Is a valid slot position
     */
    protected boolean _isValidPosition(int position) {
        // The upper bound is the list size, which equals the track id count.
        return position >= 0 && position < _medias.size();
    }

    /**
     * Load default effects
     */
    protected void _loadDefaults() {
        for (int i = 0; i < _medias.size(); i++) {
            // Stops at the shorter of the slot count and the default list; e.g. 6 slots and 4
            // default URIs load slots 0 to 3 and leave slots 4 and 5 untouched.
            if (i >= _defaultEffects.length) {
                break;
            }
            // Defaults have no title and are flagged as non-manual loads.
            load(i, _defaultEffects[i], null, false);
        }
    }

    /**
     * Load state from user config
     * Return false if no previous state found
     */
    protected boolean _loadFromSavedState() {
        // Load from saved user config
        String serialized = _userConfig.getPreference("studio.effects.state");

        // With no stored preference this returns false, so loadInitialState loads the defaults.
        if (serialized == null) {
            return false;
        }

        // Unserialize
        ArrayList<MediaFile> reference = (ArrayList<MediaFile>) SerializationUtil.deserializeBase64(serialized);

        // A null or empty deserialized list also returns false.
        if (reference == null || reference.size() == 0) {
            return false;
        }

        // Restore from reference
        boolean restored = false;

        // Saved index i is restored into slot i, because saveState writes the whole slot list,
        // including null entries for empty slots.
        for (int i = 0; i < reference.size(); i++) {
            MediaFile media = reference.get(i);

            if (media == null) {
                continue;
            }

            // A saved slot counts as restored state even if the media can't be restored
            restored = true;

            synchronized (_medias) {
                // restoreMedia runs under the slot lock; a null result leaves the slot unchanged.
                // Restored media only triggers onSlotUpdated, never onSlotLoaded.
                media = _mediaLoader.restoreMedia(media);

                if (media == null) {
                    continue;
                }

                _medias.set(i, media);
            }

            _notifySlotUpdated(i, media);
        }

        return restored;
    }

    /**
     * Add MixerEffects listener
     */
    public void addListener(MixerEffectsListener listener) {
        _listeners.add(listener);
    }

    /**
     * Return the number of slots
     */
    public int countSlots() {
        return _trackIds.length;
    }

    /**
     * Return media at given position
     */
    public MediaFile getMedia(int position) {
        if (!_isValidPosition(position)) {
            return null;
        }

        // Returns null both for an invalid position and for an empty slot.
        return (MediaFile) _medias.get(position);
    }

    /**
     * Return the playback progress
     */
    public long getProgress(int position) {
        if (!_isValidPosition(position)) {
            return 0;
        }

        // Asks the mixer for the slot's track position; an invalid position reads as 0.
        return _mixer.getMediaTrackPosition(_trackIds[position]);
    }

    /**
     * Load a new media
     */
    public void load(int position, Uri uri, String title) {
        load(position, uri, title, true);
    }

    /**
     * Load the initial state
     */
    public void loadInitialState() {
        _logger.info("MixerEffect: loading initial state");

        // First try to load from current saved state
        // Otherwise load defaults
        if (!_loadFromSavedState()) {
            // Defaults are loaded only when no saved slot entry was found; a partly restored state
            // does not fall back to them.
            _loadDefaults();
        }
    }

    /** 
     * Play media
     */
    public void play(int position) {
        if (!_isValidPosition(position)) {
            return;
        }

        // Starts the slot's track in the mixer; whether that track holds media depends on the
        // LOADED callback in MediaLoaderHandler.
        _mixer.playMediaTrack(_trackIds[position], 0);
    }

    /** 
     * Remove a MixerEffects listener
     */
    public void removeListener(MixerEffectsListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Save effects state
     */
    public void saveState() {
        try {
            String serialized;

            synchronized (_medias) {
                // The list is cloned under the lock so the serializer gets a stable snapshot; null
                // slots are kept so positions line up again on restore.
                serialized = SerializationUtil.serializeBase64((ArrayList) _medias.clone());
            }

            _userConfig.setPreference("studio.effects.state", serialized);
        } catch (Exception e) {
            // Failures are logged and swallowed, so the loader callbacks that call this still go
            // on to notify listeners.
            _logger.error("Unable to save effects state", e);
        }
    }

    /** 
     * Stop media
     */
    public void stop(int position) {
        if (!_isValidPosition(position)) {
            return;
        }

        _mixer.stopMediaTrack(_trackIds[position]);
    }

    /**
     * Unload a media
     */
    public void unload(int position) {
        if (!_isValidPosition(position)) {
            return;
        }

        // Unload from audio mixer
        _mixer.unloadMediaTrack(_trackIds[position]);

        // Release the loaded media (if any)
        synchronized (_medias) {
            // The entry is not cleared here; only onMediaDestroyed sets a slot back to null, once
            // the loader reports the destruction.
            MediaFile media = (MediaFile) _medias.get(position);

            if (media != null) {
                _mediaLoader.destroyMedia(media);
            }
        }
    }

    ///////////////////////////////////////////////////////////
    // PRIVATE CLASSES
    ///////////////////////////////////////////////////////////

    private class MediaLoaderHandler implements MediaLoaderListener {

        @Override
        public void onMediaDestroyed(MediaFile media) {
            int position = _getMediaPosition(media);

            // Events for media that is not in a slot are ignored.
            if (position == -1) {
                return;
            }

            synchronized (_medias) {
                _medias.set(position, null);
            }

            // State is saved before listeners are told, so the stored state already shows the
            // emptied slot.
            saveState();
            _notifySlotUpdated(position, null);
        }

        @Override
        public void onMediaLoadingStateChange(MediaFile media) {
            int position = _getMediaPosition(media);

            if (position == -1) {
                return;
            }

            saveState();

            // The mixer track receives the media id only when loading has finished; every
            // loading-state change is still saved and reported.
            if (media.getLoadingState() == MediaFile.LoadingState.LOADED) {
                _mixer.loadMediaTrack(_trackIds[position], media.getId());
            }

            _notifySlotUpdated(position, media);
        }

        @Override
        public void onMediaUpdate(MediaFile media) {
            int position = _getMediaPosition(media);

            if (position == -1) {
                return;
            }

            saveState();
            _notifySlotUpdated(position, media);
        }

    }

    private class ConsoleMixerHandler extends ConsoleMixerListenerAdapter {

        @Override
        public void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean active) {
            int position = _getTrackPosition(trackId);

            if (position == -1) {
                return;
            }

            _notifySlotAutoduckActivityChange(position, active);
        }

        @Override
        public void onTrackMediaPlayChange(ConsoleMixer mixer, int trackId, int mediaId, MediaFile.PlaybackState playbackState) {
            int position = _getTrackPosition(trackId);

            if (position == -1) {
                return;
            }

            MediaFile media;

            synchronized (_medias) {
                // The playback state is stored on whatever media the slot holds; the event's
                // mediaId is not consulted.
                media = (MediaFile) _medias.get(position);

                if (media == null) {
                    return;
                }

                media.setPlaybackState(playbackState);
            }

            _notifySlotPlayChange(position, media);
        }
    }
}
