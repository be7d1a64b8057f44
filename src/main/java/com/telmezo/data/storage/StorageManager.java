/*
 * Finds the app's writable storage directories and ranks them. getStoragesBlocking lists each
 * mounted app-specific external files directory, classifies and measures it, then drops unusable
 * ones. getBestStorageBlocking sorts that list with StorageComparator and picks the first entry.
 * getStorages wraps the listing in an observable.
 */
package com.telmezo.data.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(StorageManager.class);

    private final Context _context;

    public StorageManager(Context context) {
        _context = context;
    }

    /**
     * Drops storages with zero space, missing paths, non-directories or unwritable paths; a failed
     * space lookup counts as zero and is removed here.
     */
    private ArrayList<Storage> _filter(ArrayList<Storage> storages) {
        ArrayList<Storage> filtered = new ArrayList<>();

        for(Storage storage : storages) {
            File file = storage.getFile();

            if(storage.getAvailableSpace() <= 0
            || !file.exists()
            || !file.isDirectory()
            || !file.canWrite()) continue;

            filtered.add(storage);
        }

        return filtered;
    }

    /**
     * Returns 0 on any failure, so the filter removes the path instead of the whole listing
     * failing.
     */
    private long _getAvailableSpace(File file) {
        try {
            StatFs fileStats = new StatFs(file.getAbsolutePath());

            return fileStats.getAvailableBytes();
        } catch(Throwable e) {
            LOGGER.warn("Unable to determine available space on storage path: " + file.getAbsolutePath());
            return 0;
        }
    }

    /**
     * The preferred type sorts first, then more free space. Example: INTERNAL at 5 GB and EXTERNAL
     * at 8 GB give INTERNAL when INTERNAL is preferred, and EXTERNAL when the preference is null.
     * Returns null if nothing qualifies.
     */
    public Storage getBestStorageBlocking(StorageType preference) {
        List<Storage> storages = getStoragesBlocking();

        Collections.sort(storages, new StorageComparator(preference));

        return storages.size() > 0 ? storages.get(0) : null;
    }

    /**
     * Emits one list and completes. The blocking work runs on the subscribing thread unless the
     * caller moves it.
     */
    public Observable getStorages() {
        return Observable
            .create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {
                    emitter.onNext(getStoragesBlocking());
                    emitter.onComplete();
                }
            });
    }

    public List<Storage> getStoragesBlocking() {
        ArrayList<Storage> storages = new ArrayList<Storage>();

        File[] dirs = _context.getExternalFilesDirs(null);

        for (File dir : dirs) {
            // getExternalFilesDirs can hold null entries for storage that is currently
            // unavailable.
            if (dir == null) continue;

            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) continue;

            storages.add(
                Environment.isExternalStorageRemovable(dir)
                && !Environment.isExternalStorageEmulated(dir)
                ? new Storage(dir, StorageType.EXTERNAL, _getAvailableSpace(dir))
                : new Storage(dir, StorageType.INTERNAL, _getAvailableSpace(dir)));
        }

        return _filter(storages);
    }
}
