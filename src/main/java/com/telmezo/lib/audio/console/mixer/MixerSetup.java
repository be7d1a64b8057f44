package com.telmezo.lib.audio.console.mixer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

/**
 * Track layout of the console mixer and the device's native audio output figures.
 */
public abstract class MixerSetup {
    public static final int MICROPHONE_TRACK_ID = 0;
    public static final int[] DECK_TRACK_IDS = {1, 2};
    public static final int PLAYLIST_TRACK_ID = 3;
    public static final int[] EFFECT_TRACK_IDS = {4, 5, 6, 7, 8, 9};

    /** Every track that plays media (all but the microphone). */
    public static final int[] MEDIA_TRACK_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    /** Tracks ducked under the microphone. */
    public static final int[] AUTODUCK_OUTPUT_TRACK_IDS = {1, 2, 3};

    public static final int SAMPLE_RATE = 44100;
    public static final int DEFAULT_BUFFER_FRAMES = 1024;

    /** Output sample rate of the device, or 0 when unknown. */
    public static int getNativeOutputSampleRate(Context context) {
        return _getIntProperty(context, AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
    }

    /** Output buffer size in frames of the device, or 0 when unknown. */
    public static int getNativeOutputBufferSize(Context context) {
        return _getIntProperty(context, AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
    }

    public static boolean hasLowLatencyAudio(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    private static int _getIntProperty(Context context, String name) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String value = audioManager != null ? audioManager.getProperty(name) : null;
        try {
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
