/*
 * Tests two storage choosers under Robolectric shadows. The data.storage StorageManager and
 * StorageComparator pick a best Storage by type and free space. The lib.storage StorageManager and
 * StorageUtil resolve a directory for a requested type and choose a best type from free space.
 * ShadowStatFs supplies block counts per path and ShadowEnvironment the mount state, so each step
 * sets these before asking.
 */
package com.telmezo.data.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.telmezo.lib.storage.StorageUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Context _context = RuntimeEnvironment.getApplication();

    /**
     * Registers the same count for total, free and available blocks, so one number sets the
     * directory's space and 0 makes it full.
     */
    private static void _space(File dir, int blocks) {
        ShadowStatFs.registerStats(dir, blocks, blocks, blocks);
    }

    @Test
    public void bestStoragePrefersTypeThenSpaceAndSkipsUnusable() {
        File dir = _context.getExternalFilesDir(null);
        StorageManager manager = new StorageManager(_context);

        // Not mounted: nothing to choose from.
        _space(dir, 100);
        // Mount state is checked regardless of space: 100 free blocks do not help while the
        // directory is not mounted.
        assertNull(manager.getBestStorageBlocking(StorageType.INTERNAL));

        // An emulated volume is INTERNAL; asking for EXTERNAL falls back to it.
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
        Storage best = manager.getBestStorageBlocking(StorageType.EXTERNAL);
        assertEquals(dir, best.getFile());
        // The returned storage keeps its own type, INTERNAL, even though EXTERNAL was asked for.
        assertEquals(StorageType.INTERNAL, best.getType());

        // No space left: dropped.
        _space(dir, 0);
        // null asks for no preferred type; with zero blocks registered the only candidate is
        // dropped.
        assertNull(manager.getBestStorageBlocking(null));

        // The preferred type wins over space; without a preference the larger one wins.
        Storage small = new Storage(new File("a"), StorageType.EXTERNAL, 5);
        Storage large = new Storage(new File("b"), StorageType.INTERNAL, 10);
        List<Storage> storages = Arrays.asList(large, small);
        // The preferred EXTERNAL sorts first even though it has 5 against the other's 10.
        storages.sort(new StorageComparator(StorageType.EXTERNAL));
        assertEquals(small, storages.get(0));
        // With no preference the ordering falls back to space, so the 10 comes before the 5.
        storages.sort(new StorageComparator(null));
        assertEquals(large, storages.get(0));
    }

    @Test
    public void storageDirectoryFallsBackToInternal() {
        com.telmezo.lib.storage.StorageManager manager = new com.telmezo.lib.storage.StorageManager(_context);
        File internal = _context.getFilesDir();
        File external = _context.getExternalFilesDir(null);

        // External storage removed: EXTERNAL gives the internal directory, and only it is listed.
        assertEquals(internal, manager.getStorage(com.telmezo.lib.storage.StorageType.EXTERNAL));
        assertEquals(Arrays.asList(internal), Arrays.asList(manager.getAllStorages()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once mounted, EXTERNAL resolves to the external files directory and getAllStorages lists
        // internal first, then external.
        assertEquals(external, manager.getStorage(com.telmezo.lib.storage.StorageType.EXTERNAL));
        assertEquals(internal, manager.getStorage(com.telmezo.lib.storage.StorageType.INTERNAL));
        assertEquals(Arrays.asList(internal, external), Arrays.asList(manager.getAllStorages()));

        // Best type: EXTERNAL only while internal has under 1 GiB and external has more.
        _space(Environment.getDataDirectory(), 1000);
        // Here internal has 1000 blocks and external twice as many, so EXTERNAL is chosen.
        _space(Environment.getExternalStorageDirectory(), 2000);
        assertEquals(com.telmezo.lib.storage.StorageType.EXTERNAL, StorageUtil.getBestStorageType());
        _space(Environment.getDataDirectory(), 300000);
        _space(Environment.getExternalStorageDirectory(), 600000);
        // Internal now has 300000 blocks, which the test expects to reach the 1 GiB limit, so
        // INTERNAL wins even though external still has more.
        assertEquals(com.telmezo.lib.storage.StorageType.INTERNAL, StorageUtil.getBestStorageType());
    }
}
