/*
 * Keeps, for each deck position, the media loaded on its mixer track, the deck's own and fader
 * volumes and an autoduck flag, and turns position-based calls into track-id calls on the
 * ConsoleMixer. Two inner handlers, registered in the constructor, take MediaLoader and
 * ConsoleMixer callbacks, map a media or a track id back to its position, and fan the result out
 * to the MixerDecksListeners as position-based events. _medias is shared between callers and those
 * callbacks, so every read and write of it holds the instance lock, while the mixer and loader
 * calls themselves run outside that lock. Invalid positions are ignored by setters and answered
 * with 0, false or null by getters.
 */
package com.telmezo.lib.audio.console.mixer;

import android.net.Uri;

import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListenerAdapter;
import com.telmezo.lib.audio.console.ConsoleMixerState;
import com.telmezo.lib.audio.console.ConsoleVumeterSource;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.media.MediaLoader;
import com.telmezo.lib.audio.console.media.MediaLoaderListener;
import com.telmezo.lib.util.SafeCollection;
import com.telmezo.lib.vumeter.VumeterProvider;

import java.util.Timer;

/**
 * Two (or more) decks, deck i playing on mixer track _trackIds[i]. A deck's track volume is its
 * own volume scaled by its crossfader volume (0 to 100): volume 100 with fader 50 plays at 50.
 */
public class MixerDecks {
    private final ConsoleMixer _mixer;
    private final MediaLoader _mediaLoader;
    /**
     * Position i in every array below belongs to track _trackIds[i]; all of them are created with
     * this array's length.
     */
    private final int[] _trackIds;
    private final MediaFile[] _medias;
    /**
     * Deck volumes as given to setVolume, before fader scaling.
     */
    private final int[] _volumes;
    /**
     * Crossfader volumes, kept within 0 to 100 by setFaderVolume.
     */
    private final int[] _faderVolumes;
    /**
     * Set from the mixer's per-track autoduck callback and read by isAutoduckAttacked.
     */
    private final boolean[] _autoduckAttacked;
    /**
     * One vumeter per deck, started and stopped as the mixer state changes.
     */
    private final VumeterProvider[] _vumeterProviders;
    private final SafeCollection _listeners = new SafeCollection();

    public MixerDecks(ConsoleMixer mixer, MediaLoader mediaLoader, int[] trackIds, Timer timer) {
        _mixer = mixer;
        _mediaLoader = mediaLoader;
        _trackIds = trackIds;
        _medias = new MediaFile[trackIds.length];
        _volumes = new int[trackIds.length];
        _faderVolumes = new int[trackIds.length];
        _autoduckAttacked = new boolean[trackIds.length];
        _vumeterProviders = new VumeterProvider[trackIds.length];
        // Both volumes start at 100, so a freshly loaded track plays at 100 * 100 / 100 = 100.
        for (int i = 0; i < trackIds.length; i++) {
            _volumes[i] = 100;
            _faderVolumes[i] = 100;
            _vumeterProviders[i] = new VumeterProvider(timer);
        }

        // From here on the loader and mixer can call back into this object; the handlers look
        // decks up by media or by track id.
        mediaLoader.addListener(new MediaLoaderHandler());
        mixer.addListener(new ConsoleMixerHandler());
    }

    private boolean _isValid(int position) {
        return position >= 0 && position < _trackIds.length;
    }

    /**
     * Maps a mixer track id back to its deck position, or -1 for a track that is not a deck; it
     * takes no lock because nothing here writes _trackIds after construction.
     */
    private int _getPosition(int trackId) {
        for (int i = 0; i < _trackIds.length; i++) {
            if (_trackIds[i] == trackId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by identity, not equals, so only the very object stored in a slot is found; the
     * result is -1 when no deck holds it, for example after load has already cleared the slot.
     */
    private synchronized int _getPosition(MediaFile media) {
        for (int i = 0; i < _medias.length; i++) {
            if (_medias[i] != null && _medias[i] == media) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Integer product then division, truncating: volume 80 with fader 50 gives 4000 / 100 = 40,
     * and volume 33 with fader 33 gives 1089 / 100 = 10.
     */
    private void _applyVolume(int position) {
        _mixer.setTrackVolume(_trackIds[position], _volumes[position] * _faderVolumes[position] / 100);
    }

    public void addListener(MixerDecksListener listener) { _listeners.add(listener); }

    public void removeListener(MixerDecksListener listener) { _listeners.remove(listener); }

    public synchronized MediaFile getMedia(int position) {
        return _isValid(position) ? _medias[position] : null;
    }

    /**
     * Load a new media into the deck, releasing the previous one.
     */
    public void load(int position, Uri uri, String title) {
        if (!_isValid(position)) {
            return;
        }

        // The slot is emptied under the lock before the old media is destroyed, so if the loader
        // reports that destruction through onMediaDestroyed, the handler finds no deck and sends
        // no onDeckUpdated of its own.
        MediaFile previous;
        synchronized (this) {
            previous = _medias[position];
            _medias[position] = null;
        }
        _mixer.unloadMediaTrack(_trackIds[position]);
        if (previous != null) {
            _mediaLoader.destroyMedia(previous);
        }

        // The new media is stored before its state is checked so that a later loading-state
        // callback can find this deck; loadMedia may return a media that is still loading, or
        // null.
        MediaFile media = _mediaLoader.loadMedia(uri, title);
        synchronized (this) {
            _medias[position] = media;
        }
        // Only an already decoded media goes on the track here, with the stored volume and fader
        // reapplied; otherwise onMediaLoadingStateChange does both once the state reaches LOADED.
        if (media != null && media.getLoadingState() == MediaFile.LoadingState.LOADED) {
            _mixer.loadMediaTrack(_trackIds[position], media.getId());
            _applyVolume(position);
        }
        // Listeners hear the new media whatever its loading state, or null when loadMedia returned
        // none.
        for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
            listener.onDeckUpdated(position, media);
        }
    }

    public void play(int position) {
        // Unlike pause and seek, play needs media in the slot; getMedia takes the lock for that
        // check.
        if (_isValid(position) && getMedia(position) != null) {
            _mixer.playMediaTrack(_trackIds[position]);
        }
    }

    public void pause(int position) {
        if (_isValid(position)) {
            _mixer.pauseMediaTrack(_trackIds[position]);
        }
    }

    public void seek(int position, long millis) {
        if (_isValid(position)) {
            _mixer.seekMediaTrack(_trackIds[position], millis);
        }
    }

    public long getProgress(int position) {
        return _isValid(position) ? _mixer.getMediaTrackPosition(_trackIds[position]) : 0;
    }

    public int getVolume(int position) {
        return _isValid(position) ? _volumes[position] : 0;
    }

    public void setVolume(int position, int volume) {
        if (_isValid(position)) {
            _volumes[position] = volume;
            _applyVolume(position);
        }
    }

    public int getFaderVolume(int position) {
        return _isValid(position) ? _faderVolumes[position] : 0;
    }

    public void setFaderVolume(int position, int volume) {
        if (_isValid(position)) {
            // Clamped to 0..100 before being applied: 150 is stored as 100 and -5 as 0.
            _faderVolumes[position] = Math.max(0, Math.min(100, volume));
            _applyVolume(position);
        }
    }

    public boolean getOutputEnabled(int position) {
        return _isValid(position) && _mixer.getTrackOutputEnabled(_trackIds[position]);
    }

    public void setOutputEnabled(int position, boolean enabled) {
        if (_isValid(position)) {
            _mixer.setTrackOutputEnabled(_trackIds[position], enabled);
        }
    }

    public boolean getMonitorEnabled(int position) {
        return _isValid(position) && _mixer.getTrackMonitorEnabled(_trackIds[position]);
    }

    public void setMonitorEnabled(int position, boolean enabled) {
        if (_isValid(position)) {
            _mixer.setTrackMonitorEnabled(_trackIds[position], enabled);
        }
    }

    /**
     * Mixer-wide value, not tied to any deck position.
     */
    public boolean getMixerMonitorEnabled() {
        return _mixer.getMixerMonitorEnabled();
    }

    public VumeterProvider getVumeterProvider(int position) {
        return _isValid(position) ? _vumeterProviders[position] : null;
    }

    public boolean isAutoduckAttacked(int position) {
        return _isValid(position) && _autoduckAttacked[position];
    }

    private class MediaLoaderHandler implements MediaLoaderListener {
        @Override
        public void onMediaDestroyed(MediaFile media) {
            // -1 covers both media that was never put on a deck and media that load has already
            // taken out of its slot.
            int position = _getPosition(media);
            if (position == -1) {
                return;
            }
            // Written under the same lock that load and getMedia use.
            synchronized (MixerDecks.this) {
                _medias[position] = null;
            }
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                listener.onDeckUpdated(position, null);
            }
        }

        @Override
        public void onMediaLoadingStateChange(MediaFile media) {
            int position = _getPosition(media);
            if (position == -1) {
                return;
            }
            // The deck's track takes the media once it is decoded.
            if (media.getLoadingState() == MediaFile.LoadingState.LOADED) {
                // Reapplies the deck's stored volume and fader right after the track takes the
                // media.
                _mixer.loadMediaTrack(_trackIds[position], media.getId());
                _applyVolume(position);
            }
            // Listeners hear every loading-state change, not only LOADED.
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                listener.onDeckUpdated(position, media);
            }
        }

        @Override
        public void onMediaUpdate(MediaFile media) {
            int position = _getPosition(media);
            if (position == -1) {
                return;
            }
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                listener.onDeckUpdated(position, media);
            }
        }
    }

    private class ConsoleMixerHandler extends ConsoleMixerListenerAdapter {
        @Override
        public void onMixerStateChange(ConsoleMixer mixer, ConsoleMixerState state) {
            for (int i = 0; i < _trackIds.length; i++) {
                // Only STARTED and STOPPING act; each start gives the vumeter a new
                // ConsoleVumeterSource for that deck's track.
                if (state == ConsoleMixerState.STARTED) {
                    _vumeterProviders[i].start(new ConsoleVumeterSource(_mixer, _trackIds[i]));
                } else if (state == ConsoleMixerState.STOPPING) {
                    _vumeterProviders[i].stop();
                }
            }
        }

        @Override
        public void onTrackMediaPlayChange(ConsoleMixer mixer, int trackId, int mediaId, MediaFile.PlaybackState playbackState) {
            // An unknown track gives -1, getMedia(-1) returns null and the event is dropped; an
            // event whose media id differs from the slot's, such as one for media that load has
            // just replaced, is dropped too.
            int position = _getPosition(trackId);
            MediaFile media = getMedia(position);
            if (media == null || media.getId() != mediaId) {
                return;
            }
            // The playback state is stored on the shared MediaFile before listeners are told, so
            // they can read it from the media they receive.
            media.setPlaybackState(playbackState);
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                listener.onDeckPlayChange(position, media);
            }
        }

        @Override
        public void onTrackMonitorChange(ConsoleMixer mixer, int trackId, boolean enabled) {
            int position = _getPosition(trackId);
            if (position == -1) {
                return;
            }
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                listener.onDeckMonitorChange(position, enabled);
            }
        }

        @Override
        public void onTrackOutputChange(ConsoleMixer mixer, int trackId, boolean enabled) {
            int position = _getPosition(trackId);
            if (position == -1) {
                return;
            }
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                // The mixer reports output and listeners get mute, so output disabled arrives as
                // muted true.
                listener.onDeckMuteChange(position, !enabled);
            }
        }

        @Override
        public void onMixerMonitorChange(ConsoleMixer mixer, boolean enabled) {
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                listener.onMixerMonitorChange(enabled);
            }
        }

        @Override
        public void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean active) {
            int position = _getPosition(trackId);
            if (position == -1) {
                return;
            }
            // Written before notifying, so a listener calling isAutoduckAttacked already sees the
            // new value.
            _autoduckAttacked[position] = active;
            for (MixerDecksListener listener : (Iterable<MixerDecksListener>) _listeners) {
                listener.onAutoduckActivityChange(position, active);
            }
        }
    }
}
