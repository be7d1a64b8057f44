package com.telmezo.lib.waveform;

import java.util.Timer;

/**
 * A provider that only passes live points on (player and legacy console).
 */
public class WaveformDynamicProvider extends WaveformProvider {
    public WaveformDynamicProvider(Timer timer) {
        super(timer);
    }
}
