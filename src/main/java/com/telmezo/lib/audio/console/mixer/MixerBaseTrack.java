/*
 * Wraps one mixer track id and forwards each volume, output and monitor get or set to the shared
 * ConsoleMixer with that id, keeping no state beyond the two final fields.
 */
package com.telmezo.lib.audio.console.mixer;

import com.telmezo.lib.audio.console.ConsoleMixer;

/**
 * One mixer track: volume (percent, 100 = unity), output (mute) and monitor switches.
 */
public class MixerBaseTrack {
    protected final ConsoleMixer _mixer;
    /**
     * Fixed at construction and passed as-is to every mixer call, so a single ConsoleMixer can
     * serve many of these wrappers.
     */
    protected final int _trackId;

    public MixerBaseTrack(ConsoleMixer mixer, int trackId) {
        _mixer = mixer;
        _trackId = trackId;
    }

    public int getTrackId() { return _trackId; }

    public int getVolume() { return _mixer.getTrackVolume(_trackId); }

    public void setVolume(int volume) { _mixer.setTrackVolume(_trackId, volume); }

    public boolean getOutputEnabled() { return _mixer.getTrackOutputEnabled(_trackId); }

    public void setOutputEnabled(boolean enabled) { _mixer.setTrackOutputEnabled(_trackId, enabled); }

    public boolean getMonitorEnabled() { return _mixer.getTrackMonitorEnabled(_trackId); }

    public void setMonitorEnabled(boolean enabled) { _mixer.setTrackMonitorEnabled(_trackId, enabled); }
}
