/*
 * Callbacks the draft storage manager raises when loading changes state and for each add, update
 * or delete of a draft.
 */
package com.telmezo.lib.drafts;

public interface DraftStorageManagerListener {

	public void onStorageLoadOperation(DraftStorageManager.LoadingState state);
	
	public void onStorageAddOperation(DraftFile file, DraftStorageManager.OperationState state);
	
	public void onStorageUpdateOperation(DraftFile file, DraftStorageManager.OperationState state);
	
	public void onStorageDeleteOperation(DraftFile file, DraftStorageManager.OperationState state);
}
