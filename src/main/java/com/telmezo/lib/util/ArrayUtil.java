package com.telmezo.lib.util;

public abstract class ArrayUtil {
    /**
     * Return the smallest size of the form (2^n - 12) that can hold the given
     * number of bytes, or the given size itself if none fits.
     * 
     * @param paramInt
     * @return
     */
    public static int idealByteArraySize(int paramInt) {
        // Example: 100 bytes gives 116 (2^7 - 12), since 52 is too small. Any size up to 4 returns
        // 4.
        for (int i = 4; i < 32; ++i)
        if (paramInt <= (1 << i) - 12)
            return (1 << i) - 12;

        return paramInt;
    }

    /**
     * Same as idealByteArraySize, expressed in number of ints.
     * 
     * @param paramInt
     * @return
     */
    public static int idealIntArraySize(int paramInt) {
        // Example: 25 ints become 100 bytes, rounded up to 116, which gives 29 ints.
        return idealByteArraySize(paramInt * 4) / 4;
    }
    
    /**
     * Sum the values in the array. If the array is null, return 0.
     * 
     * @param array
     * @return
     */
    public static double sum(double[] array) {
        double sum = 0;
        
        // Null and empty arrays both yield 0.
        if (array == null)
            return sum;
        
        for (double n : array) {
            sum += n;
        }
        
        return sum;
    }
}
