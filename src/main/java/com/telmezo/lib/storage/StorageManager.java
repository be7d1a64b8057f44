package com.telmezo.lib.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The directories where the app keeps its files, one per StorageType.
 */
public class StorageManager {

    private final Context _context;

    public StorageManager(Context context) {
        _context = context;
    }

    /**
     * Every storage directory available now: INTERNAL, then EXTERNAL when it is mounted.
     */
    public File[] getAllStorages() {
        List<File> storages = new ArrayList<>();
        storages.add(_context.getFilesDir());

        File external = _getExternalDir();
        if (external != null) {
            storages.add(external);
        }

        return storages.toArray(new File[0]);
    }

    /**
     * The directory of the given type. EXTERNAL falls back to INTERNAL while the external storage
     * is not available.
     */
    public File getStorage(StorageType type) {
        File external = type == StorageType.EXTERNAL ? _getExternalDir() : null;

        return external != null ? external : _context.getFilesDir();
    }

    private File _getExternalDir() {
        return StorageUtil.isExternalStorageAvailable() ? _context.getExternalFilesDir(null) : null;
    }
}
