/*
 * Ignores the body and returns the first Location header's value, matched case-insensitively, or
 * null when there is none.
 */
package com.telmezo.lib.api.parser;

import com.telmezo.android.http.Header;

public class ApiResponseRedirectParser implements ApiResponseParser<String> {

	@Override
	public String parse(Header[] headers, String in) {
		String url = null;
		
		if (headers != null) {
			for (Header header : headers) {
				if ("Location".equalsIgnoreCase(header.getName())) {
					url = header.getValue();
					break;
				}
			}
		}
		
		return url;
	}
	
}
