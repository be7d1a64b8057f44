/*
 * Sends API requests through HttpClient, resolving route names with ApiRouting and attaching a
 * fixed chain of header hooks to every request. request() copies a RequestBuilder into an
 * HttpClient.RequestBuilder, defaulting the error parser to ApiErrorJsonParser.PARSER. The hooks
 * add the foreground/background flag, app id, culture and bearer token. A per-request token
 * overrides the client-wide one from setApiToken. When a request made with the current client
 * token fails as unauthenticated, an auth-invalidation event is published on the bus.
 */
package com.telmezo.data.api;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpClient;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.http.HttpRequestCompositeHook;
import com.telmezo.data.http.HttpRequestHook;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.parsers.ApiErrorJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiClient {

    private static Logger LOGGER = LoggerFactory.getLogger(ApiClient.class);

    private final HttpClient _http;
    private final EventBus _bus;
    private final ApiRouting _routing;
    private final String _apiAppId;
    private final LocaleService _locale;

    /**
     * Mutable and read at two moments: when a request is built and again when a request fails, to
     * compare with the token that request used.
     */
    private ApiToken _apiToken;

    public ApiClient(OkHttpClient okHttp, String baseUrl, String userAgent, String apiAppId, LocaleService locale, EventBus bus) {

        _routing = new ApiRouting(baseUrl);
        _http = new HttpClient(okHttp, _routing, userAgent);
        _bus = bus;
        _apiAppId = apiAppId;
        _locale = locale;
    }

    /**
     * New hook instances are built per call, so culture and token are snapshotted when request()
     * runs, not when the request executes.
     */
    public Observable request(final RequestBuilder builder) {

        return _http.request(
            new HttpClient.RequestBuilder()
                .method(builder._method)
                .route(builder._route)
                .urlParams(builder._urlParams)
                .bodyParams(builder._bodyParams)
                .parser(builder._parser)
                .errorParser(builder._errorParser != null ? builder._errorParser : ApiErrorJsonParser.PARSER)
                .uploadProgress(builder._uploadProgress)
                .hook(
                    new HttpRequestCompositeHook(
                        new ApiBackgroundCallHook(builder._background),
                        new ApiAppIdHook(_apiAppId),
                        new ApiCultureHook(_locale != null ? _locale.getCulture() : null),
                        new ApiOAuthHook(builder._token != null ? builder._token : _apiToken)
                    )
                )
        );
    }

    public void setApiToken(ApiToken apiToken) {
        _apiToken = apiToken;
    }

    /**
     * ApiClient.request reads these private fields directly; unset fields stay null or false, and
     * the last of get/post/put/delete called decides the method.
     */
    public static class RequestBuilder {

        private String _method; // GET, POST, PUT or DELETE
        private String _route; //The route of the request
        private Map _urlParams;
        private Map _bodyParams;
        private HttpResponseParser _parser;
        /**
         * Null falls back to ApiErrorJsonParser.PARSER in request().
         */
        private HttpErrorParser _errorParser;
        /**
         * False by default, which sends "interaction=fg".
         */
        private boolean _background;
        private Consumer _uploadProgress;
        /**
         * Null falls back to the client's current token.
         */
        private ApiToken _token;

        public RequestBuilder auth(ApiToken token) {
            _token = token;
            return this;
        }

        public RequestBuilder background(boolean value) {
            _background = value;
            return this;
        }

        public RequestBuilder bodyParams(Map params) {
            _bodyParams = params;
            return this;
        }

        public RequestBuilder delete() {
            _method = "DELETE";
            return this;
        }

        public RequestBuilder errorParser(HttpErrorParser errorParser) {
            _errorParser = errorParser;
            return this;
        }

        public RequestBuilder get() {
            _method = "GET";
            return this;
        }

        public RequestBuilder parser(HttpResponseParser parser) {
            _parser = parser;
            return this;
        }

        public RequestBuilder post() {
            _method = "POST";
            return this;
        }

        public RequestBuilder put() {
            _method = "PUT";
            return this;
        }

        public RequestBuilder route(String route) {
            _route = route;
            return this;
        }

        public RequestBuilder uploadProgress(Consumer uploadProgress) {
            _uploadProgress = uploadProgress;
            return this;
        }

        public RequestBuilder urlParams(Map params) {
            _urlParams = params;
            return this;
        }
    }

    private class ApiAppIdHook implements HttpRequestHook {

		private final String _appId;

		public ApiAppIdHook(String appId) {

            _appId = appId;
        }

        @Override
        public void onHttpError(HttpError error) {}

        @Override
        public void onPreExecute(Request.Builder builder) {

            // No header is added when no app id was supplied.
            if (_appId != null) {
                builder.addHeader("X-Telmezo-App", _appId);
            }
        }
	}

    private class ApiBackgroundCallHook implements HttpRequestHook {

		private final boolean _isBackground;

		public ApiBackgroundCallHook(boolean isBackground) {
            _isBackground = isBackground;
        }

        @Override
        public void onHttpError(HttpError error) {}

        @Override
        public void onPreExecute(Request.Builder builder) {
            // Always adds the header, with value "interaction=bg" or "interaction=fg".
            builder.addHeader("X-Telmezo-Client", "interaction=" + (_isBackground ? "bg" : "fg"));
        }
	}

    private class ApiCultureHook implements HttpRequestHook {

		private final String _culture;

		public ApiCultureHook(String culture) {
            _culture = culture;
        }

        @Override
        public void onHttpError(HttpError error) {}

        @Override
        public void onPreExecute(Request.Builder builder) {

            // Null when no LocaleService was given or it had no culture; then the header is
            // omitted.
            if (_culture != null) {
                builder.addHeader("X-Telmezo-Culture", _culture);
            }
        }
	}

    /**
     * Holds the token this request was built with, so an error can be matched against the client's
     * current token.
     */
    private class ApiOAuthHook implements HttpRequestHook {

		private final ApiToken _token;

		public ApiOAuthHook(ApiToken token) {
            _token = token;
        }

        @Override
        public void onHttpError(HttpError error) {

            // If the request used the client's current token and it is rejected,
            // consider the user as disconnected
            if (error.isUnauthenticatedError() && ObjectUtil.safeEquals(_token, _apiToken)) {
                _bus.publish(EventQueues.AUTH_INVALIDATION, AuthInvalidationEvent.create());
            }
        }

        @Override
        public void onPreExecute(Request.Builder builder) {

            // Both the token and its access token must be non-null, or the request goes out
            // without an Authorization header.
            if (_token != null && _token.getAccessToken() != null) {
                builder.addHeader("Authorization", "Bearer " + _token.getAccessToken());
            }
        }
	}
}
