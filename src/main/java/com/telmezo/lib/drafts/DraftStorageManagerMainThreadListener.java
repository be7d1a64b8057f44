/*
 * Wraps another DraftStorageManagerListener and re-posts every callback to the Android main
 * thread, so the wrapped listener runs there whichever thread the manager calls from, including
 * its executor thread.
 */
package com.telmezo.lib.drafts;

import android.os.Handler;
import android.os.Looper;

public class DraftStorageManagerMainThreadListener implements DraftStorageManagerListener {
	
	//Handler for main thread callback
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    
    // Implementation class
    private final DraftStorageManagerListener _impl;
	
    public DraftStorageManagerMainThreadListener(DraftStorageManagerListener impl) {
    	_impl = impl;
    }

	@Override
	public void onStorageLoadOperation(final DraftStorageManager.LoadingState state) {
        // post returns at once and the call runs later, so the manager's catch around listener
        // calls never sees exceptions from the wrapped listener; posts made from one thread keep
        // their order.
        _handler.post(new Runnable() {
            public void run() {
            	_impl.onStorageLoadOperation(state);
            }
        });
	}

	@Override
	public void onStorageAddOperation(final DraftFile file, final DraftStorageManager.OperationState state) {
		_handler.post(new Runnable() {
			public void run() {
				_impl.onStorageAddOperation(file, state);
			}
		});
	}

	@Override
	public void onStorageUpdateOperation(final DraftFile file, final DraftStorageManager.OperationState state) {
		_handler.post(new Runnable() {
			public void run() {
				_impl.onStorageUpdateOperation(file, state);
			}
		});
	}

	@Override
	public void onStorageDeleteOperation(final DraftFile file, final DraftStorageManager.OperationState state) {
		_handler.post(new Runnable() {
			public void run() {
				_impl.onStorageDeleteOperation(file, state);
			}
		});
	}

}
