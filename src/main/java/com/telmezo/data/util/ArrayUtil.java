/*
 * Static helpers for arrays: a membership test that tolerates nulls and compares with equals,
 * copying a run of elements given a start and a length, and joining arrays end to end into a new
 * one, for byte, double and Object elements. Every method only reads its inputs and, when it
 * copies, returns a freshly allocated array.
 */
package com.telmezo.data.util;

import java.lang.reflect.Array;

public abstract class ArrayUtil {

    public static boolean contains( Object[] array, Object object ) {
        // A null array or a null search value gives false; null elements are skipped, so null is
        // never reported as contained.
        if( array == null || object == null ) {
            return false;
        }

        for( Object o: array ) {
            if( o != null && o.equals( object )) {
                return true;
            }
        }

        return false;
    }

    /**
     * The third argument is a count, not an end index: copyOfRange(src, 2, 3) copies src[2],
     * src[3] and src[4], and throws if start + length runs past the source.
     */
    public static byte[] copyOfRange( byte[] source, int start, int length ) {
        byte[] output = new byte[length];

        for( int i = 0; i < length; i++ ) {
            output[ i ] = source[ start + i ];
        }

        return output;
    }

    public static double[] copyOfRange( double[] source, int start, int length ) {
        double[] output = new double[length];

        for( int i = 0; i < length; i++ ) {
            output[ i ] = source[ start + i ];
        }

        return output;
    }

    /**
     * Merge two arrays into a new one
     */
    public static byte[] merge( byte[] left, byte[] right ) {
        // Left's elements come first, then right's at offset left.length; for example {1,2} and
        // {3} give {1,2,3}.
        byte[] output = new byte[left.length + right.length];

        for( int i = 0; i < left.length; i++ ) {
            output[ i ] = left[ i ];
        }

        for( int i = 0; i < right.length; i++ ) {
            output[ left.length + i ] = right[ i ];
        }

        return output;
    }

    /**
     * Merge two arrays into a new one
     */
    public static double[] merge( double[] left, double[] right ) {
        double[] output = new double[left.length + right.length];

        for( int i = 0; i < left.length; i++ ) {
            output[ i ] = left[ i ];
        }

        for( int i = 0; i < right.length; i++ ) {
            output[ left.length + i ] = right[ i ];
        }

        return output;
    }

    /**
     * Merge multiple arrays into a new one
     */
    public static Object[] merge( Object[]... arrays ) {
        // Determine required size of new array
        int count = 0;
        // Null arrays add nothing to the size and are skipped again in the copy below, so merge(a,
        // null, b) equals merge(a, b).
        for( Object[] array: arrays ) {
            if( array != null ) {
                count += array.length;
            }
        }

        // The result's element type comes from the first array, so arrays[0] must be non-null and
        // at least one array must be passed; for example two String[] give a String[], and a later
        // array whose elements don't fit that type makes arraycopy throw.
        Class<?> type = arrays[0].getClass().getComponentType();

        // Create new array and copy all array contents
        Object[] mergedArray = (Object[]) Array.newInstance( type, count );
        int start = 0;
        for( Object[] array: arrays ) {
            if( array != null ) {
                System.arraycopy( array, 0, mergedArray, start, array.length );
                start += array.length;
            }
        }
        return mergedArray;
    }

}
