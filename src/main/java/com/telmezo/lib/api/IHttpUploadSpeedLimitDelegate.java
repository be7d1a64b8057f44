package com.telmezo.lib.api;

/**
 * 
 * Delegate which is called when an upload speed is under limit threshold.
 * 
 */
public interface IHttpUploadSpeedLimitDelegate {

	/**
	 * Called on the writing thread each time a time slice falls below the limit, possibly several
	 * times per upload.
	 */
	void onUploadSlow();
	
}
