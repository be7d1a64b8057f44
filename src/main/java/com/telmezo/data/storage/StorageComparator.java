package com.telmezo.data.storage;

import java.util.Comparator;

public class StorageComparator implements Comparator<Storage> {
    private final StorageType _preference;

    public StorageComparator(StorageType preference) {
        _preference = preference;
    }

    /**
     * The preferred type sorts first. When both or neither match, or there is no preference, the
     * one with more available space sorts first. Example: 5 versus 10 bytes returns 1, which puts
     * the 10-byte storage ahead.
     */
    @Override
    public int compare(Storage left, Storage right) {
        long leftSpace = left.getAvailableSpace();
        long rightSpace = right.getAvailableSpace();

        // When stored type preference match, prefer left
        if(_preference != null
        && _preference == left.getType()
        && _preference != right.getType()) return -1;

        // When stored type preference does not match, prefer right
        if(_preference != null
        && _preference != left.getType()
        && _preference == right.getType()) return 1;

        // Otherwise use available space as fallback
        return leftSpace <= rightSpace
               ? leftSpace <  rightSpace ? 1 : 0
               : -1;
    }
}
