/*
 * Immutable description of one storage directory, its type and its free bytes. The space value is
 * a snapshot taken when the object was built, not a live reading.
 */
package com.telmezo.data.storage;

import java.io.File;

public class Storage {
    private final File _file;
    private final long _availableSpace;
    private final StorageType _type;

    public Storage(File file,
                   StorageType type,
                   long availableSpace) {
        _file = file;
        _type = type;
        _availableSpace = availableSpace;
    }

    public long getAvailableSpace() {
        return _availableSpace;
    }

    public File getFile() {
        return _file;
    }

    public StorageType getType() {
        return _type;
    }

    @Override
    public String toString() {
        // Example output: { INTERNAL - /some/dir - 1024 }.
        return "{ " + _type + " - " + _file.getAbsolutePath() + " - " + _availableSpace + " }";
    }
}
