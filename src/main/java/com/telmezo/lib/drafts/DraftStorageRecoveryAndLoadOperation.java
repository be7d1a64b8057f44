/*
 * Runs the recovery step and then the draft load one after another on the calling thread, and
 * reports the load result as this operation's own result.
 */
package com.telmezo.lib.drafts;

import com.telmezo.lib.storage.StorageOperation;
import com.telmezo.lib.storage.StorageOperationListener;

import java.io.File;
import java.util.Set;

public class DraftStorageRecoveryAndLoadOperation extends StorageOperation<Set<DraftFile>> {

	private final File _internalDir;
	private final File _externalDir;

	public DraftStorageRecoveryAndLoadOperation(File internalDir, File externalDir) {
		_internalDir = internalDir;
		_externalDir = externalDir;
	}

	@Override
	public void run() {
		// 1. Recover files from failures
		DraftStorageRecoveryOperation recoveryOp = new DraftStorageRecoveryOperation(_internalDir, _externalDir);
		// Recovery finishes before the folders are listed, so the load sees the files as recovery
		// left them; the recovery outcome itself is not passed on.
		recoveryOp.run();

		// 2. Load file from storage
		DraftStorageLoadOperation loadOp = new DraftStorageLoadOperation(_internalDir, _externalDir);
		loadOp.setListener(new StorageOperationListener<Set<DraftFile>>() {

			@Override
			public void onSuccess(Set<DraftFile> result) {
				_notifySuccess(result);
			}

			@Override
			public void onFailure() {
				_notifyFailure();
			}
		});
		loadOp.run();
	}

}
