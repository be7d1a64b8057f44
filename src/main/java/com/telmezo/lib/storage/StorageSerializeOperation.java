/*
 * Serializes one object to bytes and writes it to a destination file through a sibling temporary
 * file, then tells the listener whether the whole sequence succeeded.
 */
package com.telmezo.lib.storage;

import com.telmezo.lib.util.SerializationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import org.slf4j.LoggerFactory;

public class StorageSerializeOperation extends StorageOperation<Void> {
	
	private final Serializable _object;
	private final File _file;

	public StorageSerializeOperation(File file, Serializable object) {
		_object = object;
		_file = file;
	}
	
	@Override
	public void run() {
		File dstFile = _file;
		File tmpFile = null;
		
		try {
			// Serialize the object
			byte[] data;
			// A null result from serializeByte counts as failure, before any file is touched.
			if((data = SerializationUtil.serializeByte(_object)) == null) {
				throw new Exception("Unable to serialize data");
			}
			
			// Create the tmp file
			tmpFile = new File(dstFile.getAbsolutePath() + ".tmp");
			FileOutputStream output = null;
			
			// Bytes go to "<destination>.tmp" first, and the destination is replaced by rename
			// only after every byte is written; if write throws, the stream is still closed and
			// the destination is left as it was.
			output = new FileOutputStream(tmpFile);
			try {
				output.write(data);
			} finally {
				output.close();
			}
			
			// Rename the tmp file to the final one
			if(! tmpFile.renameTo(dstFile)) {
				throw new Exception(String.format("Unexpected error while renaming file %s to %s", tmpFile.getAbsolutePath(), dstFile.getAbsolutePath()));
			}
			
			// Notify the success
			_notifySuccess(null);
			
		} catch(Exception ex) {
			LoggerFactory.getLogger(StorageSerializeOperation.class).error(String.format("Unable to write file %s: %s", dstFile.getAbsolutePath(), ex.getMessage()), ex);
			
			// Notify the failure
			_notifyFailure();
			
		} finally {
			// Make sure the tmp file is deleted
			if(tmpFile != null) {
				// Runs on every path: after a failed write or rename it removes the leftover temp
				// file, and after a successful rename the temp path no longer exists, so the
				// delete does nothing.
				try { tmpFile.delete(); } catch(Exception ex) { }
			}
		}
	}
}
