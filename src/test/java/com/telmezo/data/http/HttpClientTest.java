/*
 * Exercises HttpClient directly, one level below ApiClient. It is built from an OkHttpClient, an
 * ApiRouting on the MockWebServer base URL and a user agent. Each request supplies its method,
 * route, params, parser, error parser and hooks through HttpClient.RequestBuilder. HttpClient adds
 * no Authorization header by itself; tests add one through an HttpRequestHook, whose onPreExecute
 * edits the outgoing request and whose onHttpError receives failures. Replies are served in the
 * order they were enqueued.
 */
package com.telmezo.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.api.ApiRouting;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.parsers.ApiErrorJsonParser;
import com.telmezo.data.parsers.ApiErrorOauthJsonParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpClient on the API routes against a local server: URL and params, headers and hooks, form and
 * multipart bodies, parsed errors, paging by absolute next_url.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static final ApiResponseJsonParser<String> NAME = new ApiResponseJsonParser<String>() {
        @Override
        public String parse(JSONObject json) {
            // A JSON null maps to Java null, and the pager test expects such items to be left out.
            return json.isNull("name") ? null : json.optString("name");
        }
    };

    private MockWebServer _server;
    private HttpClient _http;
    /**
     * Collects the errors given to _hook, so a test can compare them with what the subscriber
     * received.
     */
    private final List<HttpError> _hookErrors = new ArrayList<>();

    /** Adds a header before sending and records the errors it is told of. */
    private final HttpRequestHook _hook = new HttpRequestHook() {
        @Override
        public void onHttpError(HttpError error) {
            _hookErrors.add(error);
        }

        @Override
        public void onPreExecute(Request.Builder builder) {
            builder.addHeader("Authorization", "Bearer client-token");
        }
    };

    @Before
    public void setUp() throws Exception {
        _server = new MockWebServer();
        _server.start();
        // A base URL ending in "/" loses that slash before it is given to ApiRouting.
        String base = _server.url("/").toString().replaceAll("/$", "");
        _http = new HttpClient(new OkHttpClient(), new ApiRouting(base), "TelmezoStudio/1.0");
    }

    @After
    public void tearDown() throws Exception {
        _server.shutdown();
    }

    /**
     * Ordered map from alternating key/value arguments. The exact form-body check relies on
     * insertion order.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void getFillsRouteAndQueryAndRunsHooks() throws Exception {
        _server.enqueue(new MockResponse().setBody("{\"response\":{\"user\":{\"name\":\"Ann\"}}}"));

        // The composite hook runs both hooks, so the request gets Authorization from _hook and
        // X-Telmezo-Client from the inline hook.
        _http.request(new HttpClient.RequestBuilder<String>().method("GET").route("user_shows")
            .urlParams(map("user_id", "7", "limit", "100"))
            .hook(new HttpRequestCompositeHook(_hook, new HttpRequestHook() {
                @Override
                public void onHttpError(HttpError error) {}

                @Override
                public void onPreExecute(Request.Builder builder) {
                    builder.addHeader("X-Telmezo-Client", "interaction=bg");
                }
            }))
            .parser(new ApiResponseEntityParser<>(NAME, "user"))).test()
            .assertValues("Ann").assertComplete();

        RecordedRequest request = _server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/v2/users/7/shows", request.getRequestUrl().encodedPath());
        assertEquals("100", request.getRequestUrl().queryParameter("limit"));
        assertEquals("TelmezoStudio/1.0", request.getHeader("User-Agent"));
        assertEquals("interaction=bg", request.getHeader("X-Telmezo-Client"));
        assertEquals("Bearer client-token", request.getHeader("Authorization"));
    }

    @Test
    public void postSendsFormAndParsesUnwrappedToken() throws Exception {
        _server.enqueue(new MockResponse().setBody(
            "{\"access_token\":\"new\",\"token_type\":\"bearer\",\"expires_in\":3600,\"scope\":\"basic\",\"refresh_token\":null}"));

        // No hook is set here, so no Authorization header is sent.
        ApiToken token = (ApiToken) _http.request(new HttpClient.RequestBuilder<>().method("POST").route("oauth_token")
            .bodyParams(map("grant_type", "password", "username", "a b@x.it"))
            .parser(ApiTokenJsonParser.PARSER)).test().assertComplete().values().get(0);

        assertEquals("new", token.getAccessToken());
        assertEquals(3600, token.getExpiresIn());
        assertNull(token.getRefreshToken());
        RecordedRequest request = _server.takeRequest();
        assertEquals("/oauth2/token", request.getPath());
        assertNull(request.getHeader("Authorization"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The space becomes %20 and @ becomes %40, in map order.
        assertEquals("grant_type=password&username=a%20b%40x.it", request.getBody().readUtf8());
    }

    @Test
    public void fileParamSendsMultipartAndReportsProgress() throws Exception {
        _server.enqueue(new MockResponse().setBody("{\"response\":{}}"));
        File file = File.createTempFile("media", ".mp3");
        Files.write(file.toPath(), new byte[4096]);
        Map<String, Object> params = new HashMap<>();
        params.put("title", HttpParamBuilder.buildPlainValue("Ep 1"));
        params.put("media_file", HttpParamBuilder.buildFileValue(file));
        List<HttpUploadProgress> progress = new ArrayList<>();

        // No parser: the request completes without a value
        _http.request(new HttpClient.RequestBuilder<>().method("POST").route("episode").urlParams(map("episode_id", "3"))
            .bodyParams(params).uploadProgress(progress::add)).test()
            .assertNoValues().assertComplete();

        RecordedRequest request = _server.takeRequest();
        // episode_id is used up by the route, so nothing is left for a query string.
        assertEquals("/v2/episodes/3", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"media_file\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("name=\"title\"") && body.contains("Ep 1"));
        HttpUploadProgress last = progress.get(progress.size() - 1);
        assertEquals(last.getTotal(), last.getCurrent());
        // The total covers the whole multipart body, so it exceeds the 4096 file bytes, and the
        // final report equals it.
        assertTrue(last.getTotal() > 4096);
    }

    @Test
    public void failuresGiveParsedHttpErrorsAndReachTheHook() throws Exception {
        _server.enqueue(new MockResponse().setResponseCode(401)
            .setBody("{\"response\":{\"error\":{\"messages\":[\"Expired\",\"Sign in again\"]}}}"));
        _server.enqueue(new MockResponse().setResponseCode(412).setBody("{\"error\":\"terms\",\"error_description\":\"Accept the terms\"}"));
        _server.enqueue(new MockResponse().setResponseCode(409).setBody("{\"error\":\"conflict\"}"));
        _server.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>"));

        // ApiErrorJsonParser joins the messages array into one message, and _hook receives the
        // failure.
        HttpError error = (HttpError) _http.request(new HttpClient.RequestBuilder<>().method("GET").route("me")
            .errorParser(ApiErrorJsonParser.PARSER).hook(_hook)).test().errors().get(0);
        assertTrue(error.isUnauthenticatedError());
        assertEquals("Expired, Sign in again", error.getMessage());
        // The hook received exactly one error, equal to the one the subscriber got.
        assertEquals(List.of(error), _hookErrors);

        HttpClient.RequestBuilder<Object> oauth = new HttpClient.RequestBuilder<>().method("POST").route("oauth_token")
            .errorParser(ApiErrorOauthJsonParser.PARSER);
        // Each send takes the next reply in order: 412, then 409, then the 502 below.
        error = (HttpError) _http.request(oauth).test().errors().get(0);
        // HttpUtil.isClientError counts the 412 as a client error; the 502 below is not one.
        assertTrue(error.isPreconditionFailed() && HttpUtil.isClientError(error));
        assertEquals("Accept the terms", error.getMessage());
        error = (HttpError) _http.request(oauth).test().errors().get(0);
        assertTrue(error.isConflictError());
        assertEquals("An error occurred, try again later", error.getMessage());

        // A body that isn't the error JSON still gives the status
        error = (HttpError) _http.request(new HttpClient.RequestBuilder<>().method("DELETE").route("me")
            .errorParser(ApiErrorJsonParser.PARSER)).test().errors().get(0);
        assertEquals(502, error.getStatusCode());
        assertTrue(!HttpUtil.isClientError(error));
    }

    @Test
    public void pagerFollowsAbsoluteNextUrl() throws Exception {
        String next = _server.url("/v2/users/7/blocks?cursor=2").toString();
        _server.enqueue(new MockResponse().setBody(
            "{\"response\":{\"items\":[{\"name\":\"a\"},{\"name\":null},{\"name\":\"b\"}],\"next_url\":\"" + next + "\"}}"));
        _server.enqueue(new MockResponse().setBody("{\"response\":{\"items\":[{\"name\":\"c\"}],\"next_url\":null}}"));

        // The typed builder makes request yield ApiPager, so values() needs no cast.
        ApiPager first = _http.request(new HttpClient.RequestBuilder<ApiPager>().method("GET").route("blocked_users")
            .urlParams(map("user_id", "7")).parser(new ApiResponsePagerParser<>(NAME))).test().values().get(0);
        assertEquals(List.of("a", "b"), first.getItems());

        ApiPager second = _http.request(new HttpClient.RequestBuilder<ApiPager>().method("GET").route(first.getNextUrl())
            .parser(new ApiResponsePagerParser<>(NAME))).test().values().get(0);
        assertEquals(List.of("c"), second.getItems());
        assertNull(second.getNextUrl());
        // The first recorded request is discarded, so the one sent to next_url can be checked.
        _server.takeRequest();
        assertEquals("/v2/users/7/blocks?cursor=2", _server.takeRequest().getPath());
    }
}
