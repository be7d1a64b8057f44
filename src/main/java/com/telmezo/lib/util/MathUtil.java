package com.telmezo.lib.util;

import java.util.Random;

public abstract class MathUtil {

    private static final Random RANDOM = new Random();

    /**
     * The value clamped into min..max.
     */
    public static int between(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }

    public static double between(double min, double max, double value) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A random integer from min to max, both included.
     */
    public static int random(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
