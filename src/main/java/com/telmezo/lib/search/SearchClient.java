/*
 * Sends search requests through an HttpClient whose routing is a SearchRouting built from the base
 * URL. Callers fill a RequestBuilder with a method, a route name, URL parameters and a parser.
 * request copies those values into HttpClient's own builder and returns the resulting Observable.
 */
package com.telmezo.lib.search;

import com.telmezo.data.http.HttpClient;
import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.parsers.ApiErrorJsonParser;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.OkHttpClient;

public class SearchClient {

    /**
     * All requests from this client go through this single HttpClient instance.
     */
    private final HttpClient _http;

    // Constructors
    public SearchClient(OkHttpClient http, String baseUrl, String userAgent) {
        _http = new HttpClient(http, new SearchRouting(baseUrl), userAgent);
    }

    // Request API
    public <T> Observable<T> request(RequestBuilder<T> builder) {
        // Falls back to ApiErrorJsonParser.PARSER when the builder has no error parser set.
        return  _http.request(new HttpClient.RequestBuilder<T>()
                .method(builder._method)
                .route(builder._route)
                .urlParams(builder._urlParams)
                .parser(builder._parser)
                .errorParser(builder._errorParser != null ? builder._errorParser: ApiErrorJsonParser.PARSER));
    }

    // Request builder
    public static class RequestBuilder<T> {

        private String                                  _method;
        private String                                  _route;
        private Map<String, String>                     _urlParams;
        private HttpResponseParser<T>                   _parser;
        private HttpErrorParser                         _errorParser;

        /**
         * This is the only method setter. A builder that never calls it passes a null method on to
         * HttpClient.
         */
        public RequestBuilder<T> get() { _method = "GET"; return this; }
        /**
         * Takes a route name, such as "search_tags", which SearchRouting resolves to a path. It
         * does not take a URL.
         */
        public RequestBuilder<T> route(String name) { _route = name; return this; }
        public RequestBuilder<T> urlParams(Map<String, String> params) { _urlParams = params; return this; }
        public RequestBuilder<T> parser(HttpResponseParser<T> parser) { _parser = parser; return this; }

    }

}
