/*
 * Wraps the microphone's mixer track, using the mixer and track id kept by MixerBaseTrack. It
 * turns the mixer's monitor and output events for that one track into microphone listener calls.
 * It also owns a vumeter provider, which starts reading this track's levels when the mixer reports
 * STARTED and stops when it reports STOPPING.
 */
package com.telmezo.lib.audio.console.mixer;

import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListenerAdapter;
import com.telmezo.lib.audio.console.ConsoleMixerState;
import com.telmezo.lib.audio.console.ConsoleVumeterSource;
import com.telmezo.lib.util.SafeCollection;
import com.telmezo.lib.vumeter.VumeterProvider;

import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MixerMicrophone extends MixerBaseTrack {

    private final Logger _logger = LoggerFactory.getLogger(MixerMicrophone.class);

    // Microphone vumeter provider
    private final VumeterProvider _vumeterProvider;

    // Listeners
    private final SafeCollection _listeners = new SafeCollection();


    /**
     * Constructor
     */
    public MixerMicrophone(ConsoleMixer mixer, int trackId, Timer timer) {
        // The base class receives the mixer and track id that the handler below reads as _mixer
        // and _trackId.
        super(mixer, trackId);

        // Create the vumeter provider
        _vumeterProvider = new VumeterProvider(timer);

        // Register to the mixer
        mixer.addListener(new ConsoleMixerHandler());
    }

    /**
     * Notify listeners about microphone monitor change
     */
    private void _notifyTrackMonitorChange(boolean monitor) {
        _logger.info("Microphone track monitor changed to: " + monitor);

        // Listeners run in separate try blocks, so one failing listener is logged and the others
        // still hear the change.
        for (MixerMicrophoneListener listener : (Iterable<MixerMicrophoneListener>) _listeners) {
            try {
                listener.onMicrophoneMonitorChange(monitor);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Notify listeners about microphone mute change
     */
    private void _notifyTrackMuteChange(boolean mute) {
        _logger.info("Microphone track mute changed to: " + mute);

        for (MixerMicrophoneListener listener : (Iterable<MixerMicrophoneListener>) _listeners) {
            try {
                listener.onMicrophoneMuteChange(mute);
            } catch (Exception e) {
                _logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Add listener
     */
    public void addListener(MixerMicrophoneListener listener) {
        _listeners.add(listener);
    }

    /**
     * Return the vumeter provider
     */
    public VumeterProvider getVumeterProvider() {
        return _vumeterProvider;
    }

    /**
     * Remove listener
     */
    public void removeListener(MixerMicrophoneListener listener) {
        _listeners.remove(listener);
    }


    ///////////////////////////////////////////////////////////
    // PRIVATE CLASSES
    ///////////////////////////////////////////////////////////

    private class ConsoleMixerHandler extends ConsoleMixerListenerAdapter {

        /**
         * Overridden with an empty body, so autoduck events have no effect on the microphone.
         */
        @Override
        public void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean autoduckActive) {
            // Nothing to do
        }

        @Override
        public void onMixerStateChange(ConsoleMixer mixer, ConsoleMixerState state) {
            // Only STARTED and STOPPING are handled; any other state leaves the vumeter as it is.
            // A new ConsoleVumeterSource is built on every start.
            switch (state) {
                case STARTED:
                    _vumeterProvider.start(new ConsoleVumeterSource(_mixer, _trackId));
                    break;

                case STOPPING:
                    _vumeterProvider.stop();
                    break;
            }
        }

        @Override
        public void onTrackMonitorChange(ConsoleMixer mixer, int trackId, boolean monitor) {
            // Events for any other track id are dropped.
            if (trackId != _trackId) {
                return;
            }

            _notifyTrackMonitorChange(monitor);
        }

        @Override
        public void onTrackOutputChange(ConsoleMixer mixer, int trackId, boolean output) {
            if (trackId != _trackId) {
                return;
            }

            // Output and mute are opposites: output false is reported as mute true.
            _notifyTrackMuteChange(!output);
        }
    }
}
