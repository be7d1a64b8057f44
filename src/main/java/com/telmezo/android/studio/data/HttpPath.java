/*
 * Enumerates fixed paths, each a path string plus an optional query map; the two console entries
 * share the "create" path and differ only in their query parameters.
 */
package com.telmezo.android.studio.data;

import com.telmezo.data.util.ObjectUtil;

import java.util.Map;

public enum HttpPath {
    // Console internal paths
    CONSOLE_START_RECORDING("create", ObjectUtil.mapStrings("start_rec", "true")),
    AUTO_DUCKING_SETTINGS("create", ObjectUtil.mapStrings("show_autoducking", "true")),

    // General app paths
    PLAYLIST("playlist"),
    STATISTICS("statistics"),
    ACCOUNT_SETTINGS("account-settings"),
    STORE("store");

    private String _path;
    private Map<String,String> _queryParams;

    HttpPath(String path) {
        // Constants built with one argument get null query parameters, so callers of
        // getQueryParams must handle null.
        this(path, null);
    }

    HttpPath(String path, final Map queryParams) {
        _path = path;
        _queryParams = queryParams;
    }

    public String getPath() {
        return _path;
    }
    public Map<String,String> getQueryParams() {
        return _queryParams;
    }
}
