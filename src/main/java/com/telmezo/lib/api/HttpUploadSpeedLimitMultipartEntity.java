package com.telmezo.lib.api;

import com.telmezo.android.http.client.methods.HttpPost;
import com.telmezo.android.http.entity.mime.MultipartEntity;
import com.telmezo.lib.progress.ProgressProvider;
import com.telmezo.lib.util.MathUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart entity that aborts its request when the upload bandwidth is
 * lower than a minimum speed.
 * 
 */
public class HttpUploadSpeedLimitMultipartEntity extends MultipartEntity implements IHttpUploadSpeedLimitDelegate, ProgressProvider {
	
	private final HttpPost _request;
	private int _speedLimit;
	private int _speedTime;
	private HttpUploadSpeedLimitOutputStream _outputStream;
	
	/**
	 * Constructor
	 * 
	 * @param request The request that will execute this entity
	 * @param speedLimit The bytes-per-second threshold
	 * @param speedTime The length (in seconds) of a time slice where we calculate the average upload speed to detect the slowdown. It must be a number greater than zero.
	 */
	public HttpUploadSpeedLimitMultipartEntity(HttpPost request, int speedLimit, int speedTime) {
		super();
		
		// Validate arguments
		if(request == null) {
			throw new IllegalArgumentException("Request cannot be null");
		}
		
		// Initialize the object
		this._request = request;
		this._speedLimit = speedLimit;
		this._speedTime = speedTime;
		this._outputStream = null;
	}
	
	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counting stream wraps the transport stream on every write, so progress starts
		// again from zero if the entity is written more than once. This entity is the delegate, so
		// a slow slice aborts its own request.
		this._outputStream = new HttpUploadSpeedLimitOutputStream(outstream, _speedLimit, _speedTime, this);
		
		super.writeTo(_outputStream);
	}

	@Override
	public void onUploadSlow() {
		// Runs inside the stream's write call, on the thread that is writing the body.
		this._request.abort();
	}

	@Override
	public double getProgress() {
		if (_outputStream != null) {
			// Bytes written so far over the total length, kept between 0.0 and 1.0 by
			// MathUtil.between; for example, 512 of 2048 bytes gives 0.25.
			return MathUtil.between(0.0, 1.0, ((double) _outputStream.getTransferredBytes()) / ((double) this.getContentLength()));
		} else {
			// Before writeTo has run, no bytes have been counted.
			return 0.0;
		}
	}

}
