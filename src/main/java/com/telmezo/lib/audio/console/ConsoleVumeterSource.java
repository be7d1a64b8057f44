/*
 * Feeds a vumeter from one mixer track by asking the mixer for that track's levels on each read.
 */
package com.telmezo.lib.audio.console;

import com.telmezo.lib.vumeter.VumeterSource;

/**
 * Reads the vumeter levels of one mixer track.
 */
public class ConsoleVumeterSource implements VumeterSource {
    private final ConsoleMixer _mixer;
    private final int _trackId;

    public ConsoleVumeterSource(ConsoleMixer mixer, int trackId) {
        _mixer = mixer;
        _trackId = trackId;
    }

    @Override
    public int[] getVumeterLevels() {
        return _mixer.getTrackVumeterLevels(_trackId);
    }
}
