/*
 * Storage classes; StorageManager marks a directory EXTERNAL only when removable and not emulated.
 */
package com.telmezo.data.storage;

public enum StorageType {
    INTERNAL, EXTERNAL
}
