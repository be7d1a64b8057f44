/*
 * Callback pair through which a storage operation reports its result.
 */
package com.telmezo.lib.storage;

public interface StorageOperationListener<R> {
	public void onSuccess(R ret);
	public void onFailure();
}
