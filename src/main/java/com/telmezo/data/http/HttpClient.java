/*
 * Builds OkHttp requests from a RequestBuilder and runs them inside an Observable. _buildRequest
 * resolves the route to a URL, picks the method and body, and lets the hook adjust the request.
 * request then executes it and turns the status and body into an item, a completion or an error,
 * with _parseError building the error and ProgressRequestBody reporting upload progress. A
 * RequestBuilder only holds settings and is read again on every subscription.
 */
package com.telmezo.data.http;

import com.telmezo.data.util.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs requests on OkHttp as cold observables. A 2xx response emits what the parser reads from
 * its body (nothing without a parser, or when the parser gives null) and completes; any other
 * status fails with the HttpError that the error parser reads from the body.
 */
public class HttpClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClient.class);

    private final OkHttpClient _http;
    private final HttpRouting _routing;
    private final String _userAgent;

    public HttpClient(OkHttpClient http, HttpRouting routing, String userAgent) {
        _http = http;
        _routing = routing;
        _userAgent = userAgent;
    }

    /**
     * The request runs on the subscribing thread, once per subscription; disposing cancels it.
     */
    public <T> Observable<T> request(final RequestBuilder<T> builder) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // Each subscription creates a new Call, so subscribing again sends the request
                // again. setCancellable cancels the call when the subscriber disposes, which makes
                // execute fail with an IOException that ends in the catch below.
                final Call call = _http.newCall(_buildRequest(builder));
                emitter.setCancellable(call::cancel);

                // try-with-resources closes the response on every path. The body is read in full
                // as text before the status is checked, so both parsers get the same string; a
                // missing body becomes an empty string.
                try (Response response = call.execute()) {
                    final String body = response.body() != null ? response.body().string() : "";

                    // isSuccessful means a status from 200 to 299, so a 204 still goes to the
                    // parser, with an empty body.
                    if (!response.isSuccessful()) {
                        HttpError error = _parseError(builder._errorParser, response, body);
                        LOGGER.warn("{} {} failed: {}", builder._method, call.request().url(), error);
                        // The hook sees the error before the subscriber does, and runs on the same
                        // thread.
                        if (builder._hook != null) {
                            builder._hook.onHttpError(error);
                        }
                        // tryOnError rather than onError: if the subscriber has already disposed,
                        // the error is dropped instead of going to RxJava's global error handler.
                        emitter.tryOnError(error);
                        return;
                    }

                    // The parser gets the response headers as well as the body text; any exception
                    // it throws lands in the catch below.
                    T result = builder._parser != null ? builder._parser.parse(response.headers(), body) : null;
                    if (result != null) {
                        emitter.onNext(result);
                    }
                    emitter.onComplete();
                } catch (IOException | JSONException | RuntimeException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }

    private Request _buildRequest(RequestBuilder<?> builder) {
        // A route that the routing doesn't know is taken as a URL (e.g. a pager's next_url)
        String url = _routing != null ? _routing.route(builder._route, builder._urlParams) : null;
        if (url == null) {
            url = UrlUtil.buildUrl(builder._route, builder._urlParams);
        }

        // An unset method means GET.
        final String method = builder._method != null ? builder._method : "GET";
        RequestBody body = null;
        // GET and HEAD get no body because OkHttp's Request.Builder.method rejects a body for
        // them. Every other method gets one, even an empty form when there are no params, because
        // OkHttp requires a body for POST, PUT and PATCH.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            body = _buildBody(builder._bodyParams);
            if (builder._uploadProgress != null) {
                // Progress wrapping only happens when there is a body, so an upload consumer set
                // on a GET or HEAD is never called.
                body = new ProgressRequestBody(body, builder._uploadProgress);
            }
        }

        Request.Builder request = new Request.Builder().url(url).method(method, body);
        if (_userAgent != null) {
            request.header("User-Agent", _userAgent);
        }
        // The hook runs after the URL, method, body and User-Agent are set, so it sees the final
        // request and can override any header.
        if (builder._hook != null) {
            builder._hook.onPreExecute(request);
        }
        return request.build();
    }

    private static RequestBody _buildBody(Map<String, ?> params) {
        // A single File value anywhere switches the whole body to multipart; otherwise the body is
        // a URL-encoded form.
        boolean multipart = false;
        if (params != null) {
            for (Object value : params.values()) {
                multipart |= value instanceof File;
            }
        }

        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    // A null value is sent as an empty string and any other value through
                    // String.valueOf, so the Integer 42 is sent as 42.
                    form.add(param.getKey(), param.getValue() != null ? String.valueOf(param.getValue()) : "");
                }
            }
            return form.build();
        }

        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params is never null here, because multipart can only become true by iterating it.
        for (Map.Entry<String, ?> param : params.entrySet()) {
            Object value = param.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // The content type is guessed from the file name's extension, so photo.jpg gives
                // image/jpeg; an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                parts.addFormDataPart(param.getKey(), file.getName(),
                    RequestBody.create(file, MediaType.parse(type != null ? type : "application/octet-stream")));
            } else {
                parts.addFormDataPart(param.getKey(), value != null ? String.valueOf(value) : "");
            }
        }
        return parts.build();
    }

    /**
     * A body that isn't the JSON the error parser expects still gives an error with the status and
     * its reason phrase.
     */
    private static HttpError _parseError(HttpErrorParser parser, Response response, String body) {
        if (parser != null) {
            try {
                // new JSONObject fails on a body that isn't a JSON object, such as an empty or
                // HTML body. That failure is logged and falls through, as does a parser that
                // returns null.
                HttpError error = parser.parse(response.code(), new JSONObject(body));
                if (error != null) {
                    return error;
                }
            } catch (JSONException e) {
                LOGGER.warn("Unable to parse HTTP error body: " + e.getMessage());
            }
        }
        return new HttpError(response.code(), response.message());
    }

    /**
     * Each setter replaces the previous value and returns the builder for chaining. Anything left
     * unset stays null and is read as absent: no method means GET, no parser means no item, and no
     * error parser means a status-only error.
     */
    public static class RequestBuilder<T> {

        private String _method;
        private String _route;
        private Map<String, String> _urlParams;
        /**
         * Unlike the string-only URL params, body values may be of any type: Files make the body
         * multipart, and everything else is sent as text.
         */
        private Map<String, ?> _bodyParams;
        private HttpResponseParser<T> _parser;
        private HttpErrorParser _errorParser;
        private Consumer<HttpUploadProgress> _uploadProgress;
        private HttpRequestHook _hook;

        public RequestBuilder<T> bodyParams(Map<String, ?> params) {
            _bodyParams = params;
            return this;
        }

        public RequestBuilder<T> errorParser(HttpErrorParser errorParser) {
            _errorParser = errorParser;
            return this;
        }

        public RequestBuilder<T> hook(HttpRequestHook hook) {
            _hook = hook;
            return this;
        }

        public RequestBuilder<T> method(String method) {
            _method = method;
            return this;
        }

        public RequestBuilder<T> parser(HttpResponseParser<T> parser) {
            _parser = parser;
            return this;
        }

        public RequestBuilder<T> route(String route) {
            _route = route;
            return this;
        }

        public RequestBuilder<T> uploadProgress(Consumer<HttpUploadProgress> uploadProgress) {
            _uploadProgress = uploadProgress;
            return this;
        }

        public RequestBuilder<T> urlParams(Map<String, String> params) {
            _urlParams = params;
            return this;
        }
    }

    /**
     * Reports the bytes written out of the body's length as they go.
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody _body;
        private final Consumer<HttpUploadProgress> _progress;

        ProgressRequestBody(RequestBody body, Consumer<HttpUploadProgress> progress) {
            _body = body;
            _progress = progress;
        }

        @Override
        public long contentLength() throws IOException {
            return _body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return _body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is read once before writing starts. A body whose length is unknown reports
            // -1, which is passed to the consumer unchanged.
            final long total = contentLength();
            // The counting sink sits between a buffer and the real sink, so it sees the bytes in
            // chunks as the buffer passes them on. Progress is reported after each chunk is
            // forwarded: a 1000-byte total written as 600 and then 400 gives 600/1000 and then
            // 1000/1000.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long _written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    _written += byteCount;
                    // A progress consumer that throws is logged and ignored, so it cannot abort
                    // the upload.
                    try {
                        _progress.accept(new HttpUploadProgress(_written, total));
                    } catch (Exception e) {
                        LOGGER.warn("Upload progress consumer failed: " + e.getMessage());
                    }
                }
            });
            _body.writeTo(counting);
            // Without this flush, bytes still held in the counting buffer would never reach the
            // real sink, and the last progress report would be missing.
            counting.flush();
        }
    }
}
