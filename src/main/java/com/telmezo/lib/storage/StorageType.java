package com.telmezo.lib.storage;

/**
 * INTERNAL is the app's private files directory, EXTERNAL its directory on the external storage.
 */
public enum StorageType {
    INTERNAL, EXTERNAL
}
