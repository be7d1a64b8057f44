/*
 * Resolves named search routes to full URLs. It joins the base URL, the path registered for the
 * name, and the query parameters through UrlUtil.
 */
package com.telmezo.lib.search;

import com.telmezo.data.http.HttpRouting;
import com.telmezo.data.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("SpellCheckingInspection")
public class SearchRouting implements HttpRouting {

    /**
     * Static and filled once in the block below, so every instance shares the same name-to-path
     * table.
     */
    static final private Map<String, String> ROUTES = new HashMap<String, String> ();

    static {
        // Search
        ROUTES.put("search_locations",          "/typeahead/locations");
        ROUTES.put("search_tags",               "/typeahead/tags");
    }

    // Instance variables
    private final String _baseUrl;


    // Constructors
    public SearchRouting(String baseUrl) {
        _baseUrl = baseUrl;
    }


    @Override
    public String route(String name, Map<String, String> params) {
        // An unknown route name yields null instead of an exception.
        if (!ROUTES.containsKey(name))
            return null;

        // Plain concatenation, so a baseUrl ending in "/" produces "//typeahead/tags".
        return UrlUtil.buildUrl(
                _baseUrl + ROUTES.get(name),
                params
        );
    }

}
