package com.telmezo.android.studio.console.autoducking;

/**
 * Math utility functions.
 */
public abstract class MathUtil {
    /**
     * Converts a value from logarithmic to linear scale.
     *
     * @param logarithmic e.g. 40
     * @return e.g. 100
     */
    public static double convertToLinear(double logarithmic) {
        // Computes 10^(x/20). For example, 40 gives 100 and -20 gives 0.1.
        return Math.pow(10.0, logarithmic/ 20.0);
    }

    /**
     * Converts a value from linear to logarithmic scale.
     *
     * @param linear e.g. 100
     * @return e.g. 40
     */
    public static double convertToLogarithmic(double linear) {
        // This is the inverse of convertToLinear. Zero gives negative infinity and a negative
        // input gives NaN.
        return 20.0 * Math.log10(linear);
    }

    /**
     * Scales a number in a given range to a different range.
     */
    public static double convertInRange(double value, double fromA, double fromB, double toA, double toB) {
        double deltaA = fromB - fromA;
        double deltaB = toB - toA;
        // For example, 5 in [0,10] maps to 150 in [100,200]. Values outside the range extrapolate,
        // and fromA == fromB divides by zero.
        return (value - fromA) / deltaA * deltaB + toA;
    }
}
