/*
 * Callback receiving waveform values one point at a time, with a flag for a start point.
 */
package com.telmezo.lib.waveform;

public interface WaveformProviderListener {

    void            onWaveformPoint(double value, boolean start);


}
