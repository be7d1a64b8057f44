package com.telmezo.data.http

import com.telmezo.data.config.AppConfig
import com.telmezo.data.util.UrlUtil

class HttpRouteBuilder(private val appConfig: AppConfig) {

    @JvmOverloads
    fun buildAppUri(path: String, params: MutableMap<String, String>? = null): String {
        val url = UrlUtil.buildUrl(appConfig.wwwBaseUrl + "/" + path, params)
        // String.replace swaps every "https" in the URL, not only the leading scheme.
        return url.replace("https", appConfig.appScheme)
    }

    fun buildWebsiteUrl(path: String, query: MutableMap<String, String>?): String {
        return UrlUtil.buildUrl(appConfig.wwwBaseUrl + "/" + path, query)
    }
}
