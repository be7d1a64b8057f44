package com.telmezo.lib.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Holds static helpers only and is never instantiated.
 */
public abstract class StorageUtil {

    /**
     * Get the storage free memory.
     *
     * @param dir
     * @return
     */
    private static long _getStorageFreeMemory(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // Counts bytes available to the app, not total free bytes.
        return stat.getAvailableBytes();
    }

    /**
     * Get the best storage type between EXTERNAL and INTERNAL.
     * If EXTERNAL is preferred we check that there's always more available memory than on INTERNAL storage (when INTERNAL available memory is less than 1GB)
     */
    public static StorageType getBestStorageType() {
        long externalAvailabeMemory = getExternalAvailableMemory();
        long internalAvailableMemory = getInternalAvailableMemory();

        StorageType type;
        // 1073741824 bytes is 1 GiB. EXTERNAL wins only when it has more free space and internal
        // has under 1 GiB. For example, internal 800 MB and external 2 GB gives EXTERNAL, while
        // internal 2 GB always gives INTERNAL. Ties go to INTERNAL.
        if (externalAvailabeMemory > internalAvailableMemory && (internalAvailableMemory < 1073741824)) {
            type = StorageType.EXTERNAL;
        } else {
            type = StorageType.INTERNAL;
        }
        return type;
    }

    /**
     * Get external storage free memory.
     */
    public static long getExternalAvailableMemory() {
        if (isExternalStorageAvailable() == false) {
            // An unmounted external store reports 0, so getBestStorageType then always picks
            // INTERNAL.
            return 0;
        }
        return _getStorageFreeMemory(Environment.getExternalStorageDirectory());
    }

    /**
     * Get internal storage memory.
     */
    public static long getInternalAvailableMemory() {
        return _getStorageFreeMemory(Environment.getDataDirectory());
    }

    /**
     * Check whether external storage is availabe (user is not playing around with a mass storage device).
     * @return
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
