package com.telmezo.lib.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An int-to-int map that, unlike android.util.SparseIntArray, can be saved in a Bundle as a
 * Serializable.
 */
public class SparseIntArray implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<Integer, Integer> _values = new HashMap<>();

    public void put(int key, int value) {
        _values.put(key, value);
    }

    /**
     * The value stored for key, or valueIfKeyNotFound when there is none.
     */
    public int get(int key, int valueIfKeyNotFound) {
        Integer value = _values.get(key);
        return value != null ? value : valueIfKeyNotFound;
    }
}
