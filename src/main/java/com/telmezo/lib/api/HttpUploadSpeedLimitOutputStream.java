/*
 * Wraps the stream an upload body is written to, adding the size of every write through any of the
 * three write methods to a running total and feeding it, with the current wall-clock time, to a
 * HttpUploadSpeedLimitTracker. When the tracker reports a slow time slice, the delegate's
 * onUploadSlow is called. In the multipart entity that delegate aborts the request, and the
 * running total is what its getProgress divides by the content length.
 */
package com.telmezo.lib.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HttpUploadSpeedLimitOutputStream extends FilterOutputStream {
	
	private final IHttpUploadSpeedLimitDelegate _delegate;
	private final HttpUploadSpeedLimitTracker _tracker;
	private long _transferred;
	
	public HttpUploadSpeedLimitOutputStream(OutputStream out, int speedLimit, int speedTime, IHttpUploadSpeedLimitDelegate delegate) {
		super(out);
		
		// Validate arguments
		if(out == null || speedLimit < 0 || speedTime <= 0 || delegate == null) {
			// speedTime must be positive because the tracker divides by it; a speedLimit of 0
			// makes a finished slice never count as slow, though a skipped slice still does.
			throw new IllegalArgumentException("Invalid arguments");
		}
		
		// Initialize the object
		this._delegate = delegate;
		// A new tracker per stream means each writeTo call starts its time slices from scratch.
		this._tracker = new HttpUploadSpeedLimitTracker(speedLimit, speedTime);
		this._transferred = 0;
	}
	
	public long getTransferredBytes() {
		return _transferred;
	}
	
	/**
	 * Each override writes straight to the wrapped stream instead of calling super, because
	 * FilterOutputStream would route write(byte[]) through write(b, off, len) and that through
	 * write(int), counting the same bytes more than once.
	 */
	@Override
	public void write(byte[] b) throws IOException {
		out.write(b);
		_transferred += b.length;
		
		_trackSpeed(b.length);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Bytes are counted and tracked only after the underlying write returns; if it throws,
		// neither the total nor the tracker changes.
		out.write(b, off, len);
		_transferred += len;
		
		_trackSpeed(len);
	}
	
	@Override
	public void write(int b) throws IOException {
		out.write(b);
		_transferred += 1;
		
		_trackSpeed(1);
	}

	/**
	 * With speedLimit 1000 and speedTime 5, a completed 5-second slice holding under 5000 bytes
	 * (other than the first slice), or a gap skipping a whole slice, makes track return false, so
	 * the delegate may be called on several writes.
	 */
	private void _trackSpeed(int length) {
		// Track the upload bytes and, if less than the threshold, then call the delegate
		if(!this._tracker.track(length, System.currentTimeMillis())) {
			this._delegate.onUploadSlow();
		}
	}
	
}
