package com.telmezo.data.util;

public abstract class MathUtil {

    /**
     * The smallest value that is at least the given one, or the highest value when none is:
     * 200 in {80, 160, 320} gives 320, 500 gives 320.
     */
    public static int atLeastOrHigher( int value, int[] values ) {
        int result = Integer.MIN_VALUE;
        int highest = Integer.MIN_VALUE;

        for( int candidate: values ) {
            highest = Math.max( highest, candidate );
            if( candidate >= value && ( result == Integer.MIN_VALUE || candidate < result ) ) {
                result = candidate;
            }
        }

        return result != Integer.MIN_VALUE ? result : highest;
    }

    /**
     * The value nearest to the given one; on a tie the first listed wins: 100 in {80, 160, 320}
     * gives 80.
     */
    public static int closest( int value, int[] values ) {
        int result = values[ 0 ];

        for( int candidate: values ) {
            if( Math.abs( (long) candidate - value ) < Math.abs( (long) result - value ) ) {
                result = candidate;
            }
        }

        return result;
    }
}
