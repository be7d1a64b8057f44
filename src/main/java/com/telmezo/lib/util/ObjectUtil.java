package com.telmezo.lib.util;

public abstract class ObjectUtil {

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean safeEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
