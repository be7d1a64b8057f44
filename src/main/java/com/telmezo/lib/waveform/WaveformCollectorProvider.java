package com.telmezo.lib.waveform;

import java.util.Timer;

/**
 * A provider that also stores every active point into the storage set on it (the recording's),
 * so the waveform of a whole recording is kept.
 */
public class WaveformCollectorProvider extends WaveformProvider {
    private volatile WaveformStorage _storage;

    public WaveformCollectorProvider(Timer timer) {
        super(timer);
    }

    public void setStorage(WaveformStorage storage) {
        _storage = storage;
    }

    @Override
    protected void _onPoint(double value, boolean active, boolean start) {
        WaveformStorage storage = _storage;
        if (active && storage != null) {
            storage.add(value);
        }
        super._onPoint(value, active, start);
    }
}
