/*
 * Deletes a fixed set of files and reports one outcome to the listener: success only if every file
 * that existed was removed, failure otherwise.
 */
package com.telmezo.lib.storage;

import java.io.File;

import org.slf4j.LoggerFactory;

public class StorageDeleteOperation extends StorageOperation<Void> {
	
	private final File[] _files;
	
	public StorageDeleteOperation(File[] files) {
		_files = files;
	}
	
	@Override
	public void run() {
		try {
			boolean success = true;
			for(File file : _files) {
				if(file.exists()) {
					// The non-short-circuit &= still tries the remaining files after one fails;
					// missing files and an empty array count as success.
					success &= file.delete();
				}
			}
			if(! success) {
				throw new Exception("delete() returned false");
			}
			
			_notifySuccess(null);
			
		} catch(Exception ex) {
			LoggerFactory.getLogger(StorageDeleteOperation.class).warn(String.format("Unable to delete files %s from storage: %s", _files, ex.getMessage()), ex);
			_notifyFailure();
		}
	}
}
