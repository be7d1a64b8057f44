package com.telmezo.data.http;

import java.util.Map;

/**
 * Turns a route name and its params into a URL; null when the name is unknown.
 */
public interface HttpRouting {

    String route(String name, Map<String, String> params);
}
