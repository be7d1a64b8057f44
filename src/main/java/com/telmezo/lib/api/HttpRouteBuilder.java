/*
 * Builds links to website pages from the website host. The autoplay flag adds a query parameter
 * through URIBuilder, and the unmodified link is kept if that step fails.
 */
package com.telmezo.lib.api;

import com.telmezo.android.http.HttpHost;
import com.telmezo.android.http.client.utils.URIBuilder;

/**
 * Helper class used to build paths for web pages & endpoints.
 */
public class HttpRouteBuilder {
    
    //--------------------------------------------------------------------------------------------
    // Service impl
    //--------------------------------------------------------------------------------------------
    
    private final HttpHost _apiHost;
    private final HttpHost _wwwHost;
    
    public HttpRouteBuilder(HttpHost apiHost, HttpHost wwwHost) {
        _apiHost = apiHost;
        _wwwHost = wwwHost;
    }
    
    /**
     * Build the episode page on the website.
     */
    public String buildEpisodeSiteUrl(int episodeId, boolean autoplay) {
        // Relies on the host's string form; for episode 42 the path ends in "/episode/42".
        String path = _wwwHost + "/episode/" + episodeId;
        
        if (autoplay) {
            // If URIBuilder throws, the exception is swallowed and the plain path without autoplay
            // is returned.
            try {
                URIBuilder builder = new URIBuilder(path);
                builder.addParameter("autoplay", "true");
                
                path = builder.build().toString();
            } catch (Exception e) {
                // Ignore
            }
        }
        
        return path;
    }
}
