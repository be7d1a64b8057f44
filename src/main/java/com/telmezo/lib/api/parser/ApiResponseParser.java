/*
 * Contract for turning a response's headers and body into a value.
 */
package com.telmezo.lib.api.parser;

import com.telmezo.android.http.Header;

public interface ApiResponseParser<T> {

	T parse(Header headers[], String in);
	
}
