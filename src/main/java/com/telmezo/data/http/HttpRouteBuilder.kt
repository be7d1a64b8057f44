/*
 * Joins the configured base URL, a slash and a path, then adds parameters through UrlUtil;
 * buildAppUri also replaces the scheme.
 */
package com.telmezo.data.http

import com.telmezo.data.config.AppConfig
import com.telmezo.data.util.UrlUtil

class HttpRouteBuilder(private val appConfig: AppConfig) {

    @JvmOverloads
    fun buildAppUri(path: String, params: MutableMap<String, String>? = null): String {
        // A URL that starts with "https" keeps the rest of its text after appScheme. Any other URL
        // is returned as it was built.
        val url = UrlUtil.buildUrl(appConfig.wwwBaseUrl + "/" + path, params)
        // Only the leading "https" scheme is swapped for the app scheme.
        return if (url.startsWith("https")) appConfig.appScheme + url.removePrefix("https") else url
    }

    fun buildWebsiteUrl(path: String, query: MutableMap<String, String>?): String {
        return UrlUtil.buildUrl(appConfig.wwwBaseUrl + "/" + path, query)
    }
}
