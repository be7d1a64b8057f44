/*
 * Wraps another ConsoleMixer so that media loading and destruction, track playback, mixer start
 * and stop, recording and log reopening are queued on a supplied executor. Settings, getters,
 * createMedia, init and listener registration call the wrapped mixer directly on the caller's
 * thread. A private listener, registered with the wrapped mixer in the constructor, forwards every
 * event to this wrapper's own listeners and names the wrapper as the source. Equality and hash
 * code also come from the wrapped mixer. Because queued commands run later, a getter called just
 * after a command may still report the earlier state.
 */
package com.telmezo.lib.audio.console;

import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.util.SafeCollection;
import com.telmezo.lib.waveform.WaveformProvider;

import java.util.concurrent.ExecutorService;

/**
 * Async wrapper to a ConsoleMixer. Media, playback, mixer and recording commands received
 * by this wrapper are submitted to the given executor; settings and getters are forwarded directly.
 * Listener events are re-dispatched with this wrapper as source.
 */
public class ConsoleMixerAsync implements ConsoleMixer {

    /**
     * Not checked for null; a null executor shows up as a NullPointerException on the first queued
     * command, not at construction.
     */
    private final ExecutorService _executor;
    private final ConsoleMixer _mixer;
    /**
     * Listeners registered on this wrapper; they are reached only through the inner forwarding
     * listener, never registered on the wrapped mixer.
     */
    private final SafeCollection<ConsoleMixerListener> _listeners = new SafeCollection<ConsoleMixerListener>();

    public ConsoleMixerAsync(ExecutorService executor, ConsoleMixer mixer) {
        // Only the mixer is validated, because the constructor immediately calls a method on it.
        if (mixer == null) { throw new IllegalArgumentException("Mixer cannot be null"); }

        _executor = executor;
        _mixer = mixer;
        // Safe to register here because _listeners is initialised at its declaration, before the
        // constructor body runs. Events that arrive before any addListener call iterate an empty
        // collection and are dropped.
        _mixer.addListener(new ConsoleMixerListenerAsync());
    }

    public void addAutoduckInputTrack(int trackIndex) {
        _mixer.addAutoduckInputTrack(trackIndex);
    }

    public void addAutoduckOutputTrack(int trackIndex) {
        _mixer.addAutoduckOutputTrack(trackIndex);
    }

    /**
     * Listeners added here receive only events fired after they are added.
     */
    public final void addListener(ConsoleMixerListener listener) {
        _listeners.add(listener);
    }

    /**
     * Kept synchronous because the caller needs the returned id right away, for example to pass it
     * to loadMedia or destroyMedia.
     */
    public int createMedia() {
        return _mixer.createMedia();
    }

    /**
     * Template for every queued command: arguments are captured as finals and the call returns at
     * once. Exceptions from the wrapped mixer are raised on the executor's thread and never reach
     * this caller. A shut-down executor may reject the task with RejectedExecutionException, which
     * is thrown here.
     */
    public void destroyMedia(final int id) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.destroyMedia(id);
            }
        });
    }

    @Override
    public boolean equals(Object other) {
        // Unwraps another wrapper before comparing. Two wrappers around the same mixer M compare
        // equal, and so does a wrapper compared with M itself.
        return _mixer.equals(other instanceof ConsoleMixerAsync ? ((ConsoleMixerAsync) other)._mixer : other);
    }

    @Override
    public int hashCode() {
        // Matches equals, since both depend only on the wrapped mixer.
        return _mixer.hashCode();
    }

    public AudioEncoding getAudioEncoding() {
        return _mixer.getAudioEncoding();
    }

    public double getAutoduckAttackThreshold() {
        return _mixer.getAutoduckAttackThreshold();
    }

    public int getAutoduckAttackTime() {
        return _mixer.getAutoduckAttackTime();
    }

    public double getAutoduckDuckAmount() {
        return _mixer.getAutoduckDuckAmount();
    }

    public boolean getAutoduckEnabled() {
        return _mixer.getAutoduckEnabled();
    }

    public int getAutoduckRampTime() {
        return _mixer.getAutoduckRampTime();
    }

    public int getAutoduckReleaseTime() {
        return _mixer.getAutoduckReleaseTime();
    }

    /**
     * Reads the wrapped mixer's current state, which does not yet include any commands still
     * waiting in the executor.
     */
    public ConsoleState getConsoleState() {
        return _mixer.getConsoleState();
    }

    public long getMediaTrackPosition(int index) {
        return _mixer.getMediaTrackPosition(index);
    }

    public boolean getMixerMonitorEnabled() {
        return _mixer.getMixerMonitorEnabled();
    }

    public ConsoleMixerState getMixerState() {
        return _mixer.getMixerState();
    }

    public ConsoleRecorder getRecorder() {
        return _mixer.getRecorder();
    }

    public ConsoleRecorderState getRecorderState() {
        return _mixer.getRecorderState();
    }

    public boolean getTrackMonitorEnabled(int index) {
        return _mixer.getTrackMonitorEnabled(index);
    }

    public boolean getTrackOutputEnabled(int index) {
        return _mixer.getTrackOutputEnabled(index);
    }

    public int getTrackVolume(int index) {
        return _mixer.getTrackVolume(index);
    }

    public int[] getTrackVumeterLevels(int index) {
        return _mixer.getTrackVumeterLevels(index);
    }

    public WaveformProvider getWaveformProvider() {
        return _mixer.getWaveformProvider();
    }

    /**
     * Runs on the caller's thread, unlike startMixer, which is queued.
     */
    public final void init() {
        _mixer.init();
    }

    public boolean isPauseSupported() {
        return _mixer.isPauseSupported();
    }

    /**
     * Returns before the load runs, so the caller gets no result from this call; the file path is
     * passed through unchanged.
     */
    public void loadMedia(final int id, final String file) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.loadMedia(id, file);
            }
        });
    }

    public void loadMediaTrack(final int index, final int id) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.loadMediaTrack(index, id);
            }
        });
    }

    public void pauseMediaTrack(final int index) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.pauseMediaTrack(index);
            }
        });
    }

    public final void pauseRecording() {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.pauseRecording();
            }
        });
    }

    public void playMediaTrack(final int index) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.playMediaTrack(index);
            }
        });
    }

    /**
     * Same as the single-argument form, but the wrapped mixer also receives a start position.
     */
    public void playMediaTrack(final int index, final long position) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.playMediaTrack(index, position);
            }
        });
    }

    public void reopenLog() {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.reopenLog();
            }
        });
    }

    public final void resumeRecording() {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.resumeRecording();
            }
        });
    }

    public void seekMediaTrack(final int index, final long position) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.seekMediaTrack(index, position);
            }
        });
    }

    /**
     * Settings bypass the executor, so they can overtake earlier queued commands. For example,
     * playMediaTrack(0) followed by setTrackVolume(0, -6) may apply the volume before playback
     * starts.
     */
    public void setAutoduckAttackThreshold(double dbfs) {
        _mixer.setAutoduckAttackThreshold(dbfs);
    }

    public void setAutoduckAttackTime(int milliseconds) {
        _mixer.setAutoduckAttackTime(milliseconds);
    }

    public void setAutoduckDuckAmount(double dbfs) {
        _mixer.setAutoduckDuckAmount(dbfs);
    }

    public void setAutoduckEnabled(boolean enabled) {
        _mixer.setAutoduckEnabled(enabled);
    }

    public void setAutoduckRampTime(int milliseconds) {
        _mixer.setAutoduckRampTime(milliseconds);
    }

    public void setAutoduckReleaseTime(int milliseconds) {
        _mixer.setAutoduckReleaseTime(milliseconds);
    }

    public void setMixerMonitorEnabled(boolean enabled) {
        _mixer.setMixerMonitorEnabled(enabled);
    }

    public void setTrackMonitorEnabled(int index, boolean enabled) {
        _mixer.setTrackMonitorEnabled(index, enabled);
    }

    public void setTrackOutputEnabled(int index, boolean enabled) {
        _mixer.setTrackOutputEnabled(index, enabled);
    }

    public void setTrackVolume(int index, int dbfs) {
        _mixer.setTrackVolume(index, dbfs);
    }

    public void startMixer() {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.startMixer();
            }
        });
    }

    /**
     * The recorder reference is captured and handed to the wrapped mixer only when the task runs.
     */
    public final void startRecording(final ConsoleRecorder recorder) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.startRecording(recorder);
            }
        });
    }

    public void stopMediaTrack(final int index) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.stopMediaTrack(index);
            }
        });
    }

    public void stopMixer() {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.stopMixer();
            }
        });
    }

    /**
     * Queued like startRecording; the order between the two calls depends on how the executor runs
     * tasks.
     */
    public final void stopRecording() {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.stopRecording();
            }
        });
    }

    public void unloadMediaTrack(final int index) {
        _executor.execute(new Runnable() {
            public void run() {
                _mixer.unloadMediaTrack(index);
            }
        });
    }

    /**
     * Runs on whatever thread the wrapped mixer fires events from; no executor is involved, so
     * wrapper listeners are called on that same thread. The incoming source argument is ignored in
     * every method.
     */
    private class ConsoleMixerListenerAsync implements ConsoleMixerListener {
        public void onAutoduckActivityChange(ConsoleMixer source, int index, boolean isActive) {
            // Replaces the source with this wrapper, so listeners can compare it with the object
            // they registered on.
            for (ConsoleMixerListener listener : _listeners) { listener.onAutoduckActivityChange(ConsoleMixerAsync.this, index, isActive); }
        }

        public void onConsoleStateChange(ConsoleMixer source, ConsoleState state) {
            for (ConsoleMixerListener listener : _listeners) { listener.onConsoleStateChange(ConsoleMixerAsync.this, state); }
        }

        public void onMediaDestroyed(ConsoleMixer source, int mediaId) {
            for (ConsoleMixerListener listener : _listeners) { listener.onMediaDestroyed(ConsoleMixerAsync.this, mediaId); }
        }

        public void onMediaLoadError(ConsoleMixer source, int mediaId) {
            for (ConsoleMixerListener listener : _listeners) { listener.onMediaLoadError(ConsoleMixerAsync.this, mediaId); }
        }

        public void onMediaLoadSuccess(ConsoleMixer source, int mediaId, long duration, String filePath, String format, String bitrate, byte[] waveformData) {
            // The waveform array is passed on as the same reference, so every listener shares it.
            for (ConsoleMixerListener listener : _listeners) { listener.onMediaLoadSuccess(ConsoleMixerAsync.this, mediaId, duration, filePath, format, bitrate, waveformData); }
        }

        public void onMediaLoading(ConsoleMixer source, int mediaId) {
            for (ConsoleMixerListener listener : _listeners) { listener.onMediaLoading(ConsoleMixerAsync.this, mediaId); }
        }

        public void onMixerMonitorChange(ConsoleMixer source, boolean isMonitorEnabled) {
            for (ConsoleMixerListener listener : _listeners) { listener.onMixerMonitorChange(ConsoleMixerAsync.this, isMonitorEnabled); }
        }

        public void onMixerStateChange(ConsoleMixer source, ConsoleMixerState state) {
            for (ConsoleMixerListener listener : _listeners) { listener.onMixerStateChange(ConsoleMixerAsync.this, state); }
        }

        public void onRecorderStateChange(ConsoleMixer source, ConsoleRecorder recorder, ConsoleRecorderState state) {
            // The recorder object is forwarded as received; only the mixer source is replaced.
            for (ConsoleMixerListener listener : _listeners) { listener.onRecorderStateChange(ConsoleMixerAsync.this, recorder, state); }
        }

        public void onTrackMediaPlayChange(ConsoleMixer source, int trackIndex, int mediaId, MediaFile.PlaybackState playbackState) {
            for (ConsoleMixerListener listener : _listeners) { listener.onTrackMediaPlayChange(ConsoleMixerAsync.this, trackIndex, mediaId, playbackState); }
        }

        public void onTrackMonitorChange(ConsoleMixer source, int index, boolean isMonitorEnabled) {
            for (ConsoleMixerListener listener : _listeners) { listener.onTrackMonitorChange(ConsoleMixerAsync.this, index, isMonitorEnabled); }
        }

        public void onTrackOutputChange(ConsoleMixer source, int index, boolean isOutputEnabled) {
            // Like the other forwarders, it calls listeners in the collection's iteration order,
            // and an exception from one stops the rest.
            for (ConsoleMixerListener listener : _listeners) { listener.onTrackOutputChange(ConsoleMixerAsync.this, index, isOutputEnabled); }
        }
    }
}
