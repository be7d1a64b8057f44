package com.telmezo.lib.drafts;

import android.content.Context;

import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.storage.StorageDeleteOperation;
import com.telmezo.lib.storage.StorageOperation;
import com.telmezo.lib.storage.StorageOperationListener;
import com.telmezo.lib.storage.StorageSerializeOperation;
import com.telmezo.lib.storage.StorageType;
import com.telmezo.lib.storage.StorageUtil;
import com.telmezo.lib.util.SafeCollection;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps an in-memory set of drafts and mirrors add, update and delete on disk. Memory changes
 * first and is rolled back if the disk operation fails. PENDING is notified on the calling thread
 * and results on the executor thread.
 */
public class DraftStorageManager {

	// Logger
	private final Logger _logger = LoggerFactory.getLogger(DraftStorageManager.class);

	// Context
	private final Context _context;
	
	// User configuration
	private final UserConfig _userConfig;

	// List of drafts
	private final HashSet<DraftFile> _drafts;
	
	// Executor
	private final ExecutorService _executor;
	
	// Loading state
	private volatile LoadingState _loadingState;
	
    // Listeners
    private final SafeCollection<DraftStorageManagerListener> _listeners;
	
	public DraftStorageManager(Context context, UserConfig userConfig) {
		_context = context;
		_userConfig = userConfig;
		_drafts = new HashSet<DraftFile>();
		// One thread runs operations in submission order, so an update or delete never overtakes
		// an earlier write of the same draft.
		_executor = Executors.newSingleThreadExecutor();
		_loadingState = LoadingState.UNLOADED;
		_listeners = new SafeCollection<DraftStorageManagerListener>();
	}
	
	/**
	 * Add a listener to listen to storage events.
	 */
	public void addListener(DraftStorageManagerListener listener) {
		_listeners.add(listener);
	}
	  
	/**
	 * Remove a listener from storage events.
	 */
	public void removeListener(DraftStorageManagerListener listener) {
		_listeners.remove(listener);
	}
	
	/**
	 * Return the storage loading state
	 */
	public LoadingState getLoadingState() {
		return _loadingState;
	}
	
	/**
	 * Load drafts from storage. If not already loading/loaded, this
	 * method triggers a LOADING state to inform listeners that the loading
	 * is still pending.
	 * The successive LOADED / UNLOADED state will be notified once the
	 * loading is completed.
	 */
	public void load() {
		// Loading starts only from UNLOADED. A failed load returns to UNLOADED, so calling load
		// again retries.
		if (_loadingState != LoadingState.UNLOADED) {
			return;
		}
		
		// Set loading state
		_loadingState = LoadingState.LOADING;
		_notifyLoadOperation(LoadingState.LOADING);
		
		// Build the listener going to be notified once operation is completed
		StorageOperationListener<Set<DraftFile>> listener = new StorageOperationListener<Set<DraftFile>>() {
			
			@Override
			public void onSuccess(Set<DraftFile> loadedDrafts) {
				// Save loaded drafts in the internal list. In the meanwhile, some
				// other added drafts may be pending so we need to safely add loaded
				// drafts into the internal array.
				synchronized (_drafts) {
					// Drafts added while loading stay in the set. addAll does not replace equal
					// elements, so those in-memory versions win over the loaded ones.
					_drafts.addAll(loadedDrafts);
				}
				
				// Set loading state
				_loadingState = LoadingState.LOADED;
				_notifyLoadOperation(LoadingState.LOADED);
			}
			
			@Override
			public void onFailure() {
				// Set loading state
				_loadingState = LoadingState.UNLOADED;
				_notifyLoadOperation(LoadingState.UNLOADED);
			}
		};
		
		// Submit the load operation to the executor
		DraftStorageRecoveryAndLoadOperation op = new DraftStorageRecoveryAndLoadOperation(
				_getStorageDir(StorageType.INTERNAL), 
				_getStorageDir(StorageType.EXTERNAL));
		op.setListener(listener);
		_executor.submit(op);
	}
	
	/**
	 * Initialise a new draft.
	 * This method doesn't trigger any event.
	 */
	public DraftFile createDraft() {
		DraftFile draft = new DraftFile();
		// Nothing is written to disk until addDraft.
		draft.setStorageDir(_getStorageDir(_getPreferredStorage()));
		return draft;
	}
	
	/**
	 * Add a new draft to the storage.
	 * This method triggers a PENDING state to inform the operation
	 * has started and a SUCCESS / FAILURE state one the operation
	 * is completed.
	 */
	public void addDraft(final DraftFile draft) {
		// Add the draft to the in-memory list and ensure we don't have
		// already another draft with the same unique id
		boolean alreadyExisting = false;
		synchronized (_drafts) {
			// contains compares unique ids only, so a different instance with the same id counts
			// as existing.
			if (_drafts.contains(draft)) {
				alreadyExisting = true;
			} else {
				_drafts.add(draft);
			}
		}
		
		// Notify listeners (pending state)
		_notifyAddOperation(draft, OperationState.PENDING);
		
		// Check if already existing
		if (alreadyExisting) {
			_notifyAddOperation(draft, OperationState.FAILURE);
			return;
		}
		
		// Store the draft on the storage
		draft.setStorageDir(_getStorageDir(_getPreferredStorage()));
		
		// Build listener which update data structure and notify listeners
		StorageOperationListener<Void> listener = new StorageOperationListener<Void>() {
			
			@Override
			public void onSuccess(Void result) {
				_notifyAddOperation(draft, OperationState.SUCCESS);
			}
			
			@Override
			public void onFailure() {
				// Remove the file from the internal in-memory list
				synchronized (_drafts) {
					// Rollback: the set must not keep a draft whose metadata was never written.
					_drafts.remove(draft);
				}
				
				// Notify failure
				_notifyAddOperation(draft, OperationState.FAILURE);
			}
		};
		
		// Submit the serialize operation to the executor
		StorageOperation<Void> op = new StorageSerializeOperation(draft.getMetadataFile(), draft);
		op.setListener(listener);
		_executor.submit(op);
	}
	
	/**
	 * Update an existing draft to the storage.
	 * This method triggers a PENDING state to inform the operation
	 * has started and a SUCCESS / FAILURE state one the operation
	 * is completed.
	 */
	public void updateDraft(final DraftFile draft) {
		// Update the draft into the in-memory list. We support update
		// only if was already existing
		final DraftFile prevDraft;
		synchronized (_drafts) {
			// KEEP THE PREVIOUS 
			prevDraft = _removeDraft(draft);
			
			if (prevDraft != null) {
				_drafts.add(draft);
			}
		}
		
		// Notify listeners (pending state)
		_notifyUpdateOperation(draft, OperationState.PENDING);
		
		// Check if was already existing
		if (prevDraft == null) {
			_notifyUpdateOperation(draft, OperationState.FAILURE);
			return;
		}
		
		// Build listener which update data structure and notify listeners
		StorageOperationListener<Void> listener = new StorageOperationListener<Void>() {
			
			@Override
			public void onSuccess(Void result) {
				_notifyUpdateOperation(draft, OperationState.SUCCESS);
			}
			
			@Override
			public void onFailure() {
				// Replace the file in the internal in-memory list
				synchronized (_drafts) {
					_drafts.remove(draft);
					// Restores the previous object. The failure notification carries prevDraft,
					// not the argument.
					_drafts.add(prevDraft);
				}
				
				// Notify failure
				_notifyUpdateOperation(prevDraft, OperationState.FAILURE);
			}
		};
		
		// Submit the update operation to the executor
		File file = new File(draft.getStorageDir(), draft.getMetadataFilename());
		StorageOperation<Void> op = new StorageSerializeOperation(file, draft);
		op.setListener(listener);
		_executor.submit(op);
	}
	
	/**
	 * Delete an existing draft from storage.
	 * This method triggers a PENDING state to inform the operation
	 * has started and a SUCCESS / FAILURE state one the operation
	 * is completed.
	 */
	public void deleteDraft(final DraftFile draft) {
		// Delete the draft from the in-memory list
		synchronized (_drafts) {
			// Removing a draft that is not in the set does nothing, and the disk delete still goes
			// ahead.
			_drafts.remove(draft);
		}
		
		// Notify listeners (pending state)
		_notifyDeleteOperation(draft, OperationState.PENDING);
		
		// Build listener which update data structure and notify listeners
		StorageOperationListener<Void> listener = new StorageOperationListener<Void>() {
			
			@Override
			public void onSuccess(Void result) {
				_notifyDeleteOperation(draft, OperationState.SUCCESS);
			}
			
			@Override
			public void onFailure() {
				// In case the audio file doesn't exist, we can notify about success 
				if (!draft.getAudioFile().exists()) {
					onSuccess(null);
					return;
				}
				
				// Add the file to the internal in-memory list
				synchronized (_drafts) {
					_drafts.add(draft);
				}
				
				// Notify failure
				_notifyDeleteOperation(draft, OperationState.FAILURE);
			}
		};
		
		// Submit the delete operation to the executor
		StorageOperation<Void> op = new StorageDeleteOperation(new File[] { draft.getAudioFile(), draft.getMetadataFile() });
		op.setListener(listener);
		_executor.submit(op);
	}
	
	/**
	 * Get a clone of all drafts in storage.
	 */
	public Set<DraftFile> getDrafts() {
		synchronized (_drafts) {
			// Shallow copy: the returned set is new, but its DraftFile objects are the ones held
			// here.
			return (Set<DraftFile>) _drafts.clone();
		}
	}
	
	/**
	 * Count drafts in storage.
	 */
	public int countDrafts() {
		synchronized (_drafts) {
			return _drafts.size();
		}
	}
	
	/**
	 * Remove a draft from the in-memory list and return it.
	 * Null is returned if it was not existing.
	 */
	private DraftFile _removeDraft(DraftFile draft) {
		// The caller must hold the _drafts lock. Returning right after remove means the iterator
		// is never advanced after the set changes.
		Iterator<DraftFile> iter = _drafts.iterator();
		while (iter.hasNext()) {
			DraftFile savedDraft = iter.next();
			if (savedDraft.equals(draft)) {
				_drafts.remove(savedDraft);
				return savedDraft;
			}
		}
		
		return null;
	}
	
	/**
	 * Return the preferred storage to be used, based on application config 
	 * and device capabilities.
	 */
	private StorageType _getPreferredStorage() {
		StorageType storageType = _userConfig.getPreferredStorage();
		if (storageType == null) {
			// Falls back to the device's best storage when the user config has no preference.
			storageType = StorageUtil.getBestStorageType();
		}
		return storageType;
	}
	
	/**
	 * Return the storage folder for the provided storage type.
	 */
	private File _getStorageDir(StorageType storageType) {
		switch (storageType) {
			case EXTERNAL:
				// This can be null when external storage is unavailable. The loader then skips
				// that directory.
				return _context.getExternalFilesDir(null);
			
			default:
				return _context.getFilesDir();
		}
	}
	
	/**
	 * Notify a load operation to all listeners
	 */
	private void _notifyLoadOperation(LoadingState state) {
		// Notify registered listeners
		for (DraftStorageManagerListener listener : _listeners) {
	    	// A throwing listener is logged so the remaining listeners are still notified.
	    	try {
	    		listener.onStorageLoadOperation(state);
	    	} catch (Exception e) {
	    		_logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
	    	}
	    }
	}
	
	/**
	 * Notify an add operation to all listeners
	 */
	private void _notifyAddOperation(DraftFile file, OperationState state) {
		// Notify registered listeners
		for (DraftStorageManagerListener listener : _listeners) {
	    	try {
	    		listener.onStorageAddOperation(file, state);
	    	} catch (Exception e) {
	    		_logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
	    	}
	    }
	}
	
	/**
	 * Notify an update operation to all listeners
	 */
	private void _notifyUpdateOperation(DraftFile file, OperationState state) {
		// Notify registered listeners
		for (DraftStorageManagerListener listener : _listeners) {
	    	try {
	    		listener.onStorageUpdateOperation(file, state);
	    	} catch (Exception e) {
	    		_logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
	    	}
	    }
	}
	
	/**
	 * Notify a delete operation to all listeners
	 */
	private void _notifyDeleteOperation(DraftFile file, OperationState state) {
		// Notify registered listeners
		for (DraftStorageManagerListener listener : _listeners) {
	    	try {
	    		listener.onStorageDeleteOperation(file, state);
	    	} catch (Exception e) {
	    		_logger.error("Unexpected exception while notifying listener: " + e.getMessage(), e);
	    	}
	    }
	}
	
	/**
	 * The types of states for different storage operations.
	 */
	public static enum OperationState {
		PENDING,
		SUCCESS,
		FAILURE
	}
	
	/**
	 * The loading states.
	 */
	public static enum LoadingState {
		UNLOADED,
		LOADING,
		LOADED
	}
	
}
