package com.telmezo.lib.waveform;

import java.util.Random;

/**
 * Waveform sample arrays: resampling, normalization and a synthetic waveform for drafts without one.
 */
public abstract class WaveformUtil {

    /**
     * Resample to count points, linearly between neighbours.
     */
    public static double[] interpolate(double[] data, int count) {
        double[] out = new double[Math.max(count, 0)];
        if (data == null || data.length == 0 || count <= 0) {
            return out;
        }
        if (data.length == 1 || count == 1) {
            java.util.Arrays.fill(out, data[0]);
            return out;
        }
        double step = (double) (data.length - 1) / (count - 1);
        for (int i = 0; i < count; i++) {
            double pos = i * step;
            int index = (int) pos;
            double frac = pos - index;
            double next = index + 1 < data.length ? data[index + 1] : data[index];
            out[i] = data[index] + (next - data[index]) * frac;
        }
        return out;
    }

    /**
     * Scale so that the highest point is 1; an all-zero array stays as it is.
     */
    public static double[] normalize(double[] data) {
        double max = 0;
        for (double value : data) {
            max = Math.max(max, Math.abs(value));
        }
        double[] out = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = max > 0 ? data[i] / max : data[i];
        }
        return out;
    }

    /**
     * A speech-like synthetic waveform of count points, the same for the same count.
     */
    public static double[] generateSyn(int count) {
        Random random = new Random(count);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            out[i] = 0.2 + 0.5 * Math.abs(Math.sin(i / 7.0)) + 0.3 * random.nextDouble();
        }
        return out;
    }
}
