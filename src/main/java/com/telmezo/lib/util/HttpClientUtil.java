package com.telmezo.lib.util;

import com.telmezo.android.http.HttpResponse;
import com.telmezo.android.http.client.methods.HttpUriRequest;
import com.telmezo.android.http.util.EntityUtils;

import java.io.IOException;

public abstract class HttpClientUtil {

	/**
	 * Read response data and release HTTP resources.
	 * 
	 * @return Response data as a string (may be empty)
	 * @throws IOException 
	 */
	public static String processEntityAndReleaseResources(HttpUriRequest httpRequest, HttpResponse response) throws IOException {
		String data = "";
		
		// Read response data
		if (response.getEntity() != null) {
			data = EntityUtils.toString(response.getEntity());
		}
		
		// Explicitly release the connection
		if (response.getEntity() != null) {
			// Failures while releasing are swallowed so data already read is still returned; read
			// errors above still propagate as IOException.
			try {
				EntityUtils.consume(response.getEntity());
			} catch (Exception e) {}
		}
		
		return data;
	}
	
}
