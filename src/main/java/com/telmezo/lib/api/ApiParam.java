package com.telmezo.lib.api;

import java.util.AbstractMap;

/**
 * One request parameter: a name and its value (a collection is sent as name[] once per element).
 */
public class ApiParam extends AbstractMap.SimpleImmutableEntry<String, Object> {
	public ApiParam(String name, Object value) {
		super(name, value);
	}
}
