/*
 * Sends a GET request to the search endpoint with term and media as query parameters and the
 * configured User-Agent, then turns the body into a list with the given parser. Nothing is sent
 * until something subscribes, and each subscription makes its own call. A status outside 200–299
 * ends the stream with an IOException.
 */
package com.apple.itunes;

import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the iTunes Search API (GET {baseUrl}/search, no authentication).
 */
public class ItunesClient {

    private final OkHttpClient _http;
    private final String _userAgent;
    private final String _baseUrl;

    public ItunesClient(OkHttpClient http, String userAgent, String baseUrl) {
        _http = http;
        _userAgent = userAgent;
        _baseUrl = baseUrl;
    }

    /**
     * Searches the directory for term within one media kind ("podcast", ...). The request runs on
     * subscription and is cancelled when the subscriber disposes.
     */
    public <T> Observable<List<T>> search(final String term, final String media, final ItunesResponseJsonParser<T> parser) {
        // The URL is built once, when search is called, and every subscription reuses it.
        final String url = UrlUtil.buildUrl(_baseUrl + "/search", ObjectUtil.mapStrings("term", term, "media", media));

        // defer creates a fresh Call for each subscriber, because an OkHttp Call can be executed
        // only once.
        return Observable.defer(new Callable<Observable<List<T>>>() {
            @Override
            public Observable<List<T>> call() throws Exception {
                final Call call = _http.newCall(new Request.Builder()
                        .url(url)
                        .header("User-Agent", _userAgent)
                        .get()
                        .build());

                // execute blocks the subscribing thread, so the caller chooses the thread with
                // subscribeOn. Disposing cancels the call, which makes a running execute fail.
                return Observable.fromCallable(new Callable<List<T>>() {
                    @Override
                    public List<T> call() throws Exception {
                        // try-with-resources closes the response and its body on every path,
                        // including the error throw.
                        try (Response response = call.execute()) {
                            if (!response.isSuccessful()) {
                                throw new IOException("iTunes search failed: HTTP " + response.code());
                            }
                            return parser.parse(response.body().string());
                        }
                    }
                }).doOnDispose(call::cancel);
            }
        });
    }
}
