/*
 * Checks ApiClient's request building and response handling against an OkHttp MockWebServer. Each
 * test enqueues canned replies, sends requests through RequestBuilder, and inspects both the
 * parsed result and the RecordedRequest. The client has a fixed user agent and app id. Its bus's
 * AUTH_INVALIDATION queue feeds _invalidations, so tests can count session invalidations. Replies
 * are served in enqueue order, so each request consumes the next one.
 */
package com.telmezo.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpParamBuilder;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.parsers.ApiErrorOauthJsonParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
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
 * ApiClient and HttpClient against a local server: headers, params, token, errors, paging.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static final ApiResponseJsonParser<String> NAME = new ApiResponseJsonParser<String>() {
        @Override
        public String parse(JSONObject json) {
            // isNull is checked first so that a JSON null maps to Java null; the pager test
            // expects such items to be left out of the page.
            return json.isNull("name") ? null : json.optString("name");
        }
    };

    private MockWebServer _server;
    private EventBus _bus;
    private ApiClient _api;
    private final List<Object> _invalidations = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        _server = new MockWebServer();
        _server.start();
        _bus = new EventBus();
        _bus.queue(EventQueues.AUTH_INVALIDATION).subscribe(_invalidations::add);
        // A base URL ending in "/" loses that slash, so the /v2 routes seen in the recorded paths
        // are not joined with a double slash.
        String base = _server.url("/").toString().replaceAll("/$", "");
        _api = new ApiClient(new OkHttpClient(), base, "TelmezoStudio/1.0", "app-1", null, _bus);
    }

    @After
    public void tearDown() throws Exception {
        _server.shutdown();
    }

    /**
     * Builds an ordered map from alternating key/value arguments. LinkedHashMap keeps insertion
     * order, which the exact form-body checks depend on. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void getCarriesRouteParamsQueryAndHeaders() throws Exception {
        _server.enqueue(new MockResponse().setBody("{\"response\":{\"user\":{\"name\":\"Ann\"}}}"));
        _api.setApiToken(new ApiToken("client-token"));

        // user_id fills the route path while limit goes to the query, giving
        // /v2/users/7/shows?limit=100. background(true) is expected to appear as interaction=bg.
        TestObserver<Object> result = _api.request(new ApiClient.RequestBuilder().get().background(true)
            .route("user_shows").urlParams(map("user_id", "7", "limit", "100"))
            .parser(new ApiResponseEntityParser<>(NAME, "user"))).test();

        // assertValues("Ann") also proves exactly one value was emitted, unwrapped from
        // response.user.
        result.assertValues("Ann").assertComplete();
        RecordedRequest request = _server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/v2/users/7/shows", request.getRequestUrl().encodedPath());
        assertEquals("100", request.getRequestUrl().queryParameter("limit"));
        assertEquals("TelmezoStudio/1.0", request.getHeader("User-Agent"));
        assertEquals("app-1", request.getHeader("X-Telmezo-App"));
        assertEquals("interaction=bg", request.getHeader("X-Telmezo-Client"));
        assertEquals("Bearer client-token", request.getHeader("Authorization"));
    }

    @Test
    public void postSendsFormWithOwnTokenAndParsesUnwrappedToken() throws Exception {
        // The token reply is bare JSON with no response wrapper, and ApiTokenJsonParser reads it
        // as is.
        _server.enqueue(new MockResponse().setBody(
            "{\"access_token\":\"new\",\"token_type\":\"bearer\",\"expires_in\":3600,\"scope\":\"basic\",\"refresh_token\":null}"));
        _api.setApiToken(new ApiToken("client-token"));

        // auth overrides the client token for this call only, so the header carries own-token.
        // Without background, the client header is interaction=fg.
        TestObserver<Object> result = _api.request(new ApiClient.RequestBuilder().post().route("oauth_token")
            .auth(new ApiToken("own-token"))
            .bodyParams(map("grant_type", "password", "username", "a b@x.it"))
            .parser(ApiTokenJsonParser.PARSER)).test();

        ApiToken token = (ApiToken) result.assertComplete().values().get(0);
        assertEquals("new", token.getAccessToken());
        assertEquals(3600, token.getExpiresIn());
        assertNull(token.getRefreshToken());
        RecordedRequest request = _server.takeRequest();
        assertEquals("/oauth2/token", request.getPath());
        assertEquals("Bearer own-token", request.getHeader("Authorization"));
        assertEquals("interaction=fg", request.getHeader("X-Telmezo-Client"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("grant_type=password&username=a%20b%40x.it", request.getBody().readUtf8());
    }

    @Test
    public void fileParamSendsMultipartAndReportsProgress() throws Exception {
        _server.enqueue(new MockResponse().setBody("{\"response\":{}}"));
        // 4096 zero bytes on disk. The file value makes the body multipart rather than a plain
        // form.
        File file = File.createTempFile("media", ".mp3");
        Files.write(file.toPath(), new byte[4096]);
        Map<String, Object> params = new HashMap<>();
        params.put("title", HttpParamBuilder.buildPlainValue("Ep 1"));
        params.put("media_file", HttpParamBuilder.buildFileValue(file));
        List<HttpUploadProgress> progress = new ArrayList<>();

        // No parser is set, so the request completes without emitting a value.
        _api.request(new ApiClient.RequestBuilder().post().route("episode").urlParams(map("episode_id", "3"))
            .bodyParams(params).uploadProgress(p -> progress.add((HttpUploadProgress) p))).test()
            .assertNoValues().assertComplete();

        RecordedRequest request = _server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"media_file\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("name=\"title\"") && body.contains("Ep 1"));
        HttpUploadProgress last = progress.get(progress.size() - 1);
        assertEquals(last.getTotal(), last.getCurrent());
        // The total counts the whole multipart body, boundaries and the title part included, so it
        // exceeds 4096; the last report reaches that total.
        assertTrue(last.getTotal() > 4096);
        // No token was set in this test, so no Authorization header is sent.
        assertNull(request.getHeader("Authorization"));
    }

    @Test
    public void errorsCarryParsedMessageAndInvalidateOnlyTheClientToken() throws Exception {
        ApiToken token = new ApiToken("client-token");
        _api.setApiToken(token);
        String body = "{\"response\":{\"error\":{\"messages\":[\"Expired\",\"Sign in again\"]}}}";

        // Own token rejected: no invalidation
        _server.enqueue(new MockResponse().setResponseCode(401).setBody(body));
        // A 401 on a request carrying its own token is unauthenticated, but it must not invalidate
        // the session.
        _api.request(new ApiClient.RequestBuilder().get().route("me").auth(new ApiToken("other"))).test()
            .assertError(e -> ((HttpError) e).isUnauthenticatedError());
        assertTrue(_invalidations.isEmpty());

        // Client token rejected: the session is invalidated
        _server.enqueue(new MockResponse().setResponseCode(401).setBody(body));
        // Without auth, the client token is used, and its 401 publishes one AuthInvalidationEvent.
        HttpError error = (HttpError) _api.request(new ApiClient.RequestBuilder().get().route("me")).test()
            .errors().get(0);
        // The messages array is joined with ", ", so ["Expired","Sign in again"] gives "Expired,
        // Sign in again".
        assertEquals("Expired, Sign in again", error.getMessage());
        assertEquals(1, _invalidations.size());
        assertTrue(_invalidations.get(0) instanceof AuthInvalidationEvent);

        // OAuth error shape, with and without a description
        _server.enqueue(new MockResponse().setResponseCode(412).setBody("{\"error\":\"terms\",\"error_description\":\"Accept the terms\"}"));
        _server.enqueue(new MockResponse().setResponseCode(409).setBody("{\"error\":\"conflict\"}"));
        // The same builder is sent twice, and each send takes the next enqueued reply: 412 first,
        // then 409.
        ApiClient.RequestBuilder oauth = new ApiClient.RequestBuilder().post().route("oauth_token")
            .errorParser(ApiErrorOauthJsonParser.PARSER);
        error = (HttpError) _api.request(oauth).test().errors().get(0);
        assertTrue(error.isPreconditionFailed());
        assertEquals("Accept the terms", error.getMessage());
        error = (HttpError) _api.request(oauth).test().errors().get(0);
        assertTrue(error.isConflictError());
        // With no error_description, the message falls back to a fixed default text.
        assertEquals("An error occurred, try again later", error.getMessage());

        // A body that isn't the error JSON still gives the status
        _server.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>"));
        error = (HttpError) _api.request(new ApiClient.RequestBuilder().delete().route("me")).test().errors().get(0);
        assertEquals(502, error.getStatusCode());
        // The 502 adds no invalidation; the count stays at 1 from the earlier 401.
        assertEquals(1, _invalidations.size());
    }

    @Test
    public void pagerFollowsAbsoluteNextUrl() throws Exception {
        // next_url is the full absolute server URL, which route accepts as is below.
        String next = _server.url("/v2/users/7/blocks?cursor=2").toString();
        _server.enqueue(new MockResponse().setBody(
            "{\"response\":{\"items\":[{\"name\":\"a\"},{\"name\":null},{\"name\":\"b\"}],\"next_url\":\"" + next + "\"}}"));
        _server.enqueue(new MockResponse().setBody("{\"response\":{\"items\":[{\"name\":\"c\"}],\"next_url\":null}}"));

        ApiPager first = (ApiPager) _api.request(new ApiClient.RequestBuilder().get().route("blocked_users")
            .urlParams(map("user_id", "7")).parser(new ApiResponsePagerParser<>(NAME))).test().values().get(0);
        // The null-named middle item is dropped, leaving a and b.
        assertEquals(List.of("a", "b"), first.getItems());

        ApiPager second = (ApiPager) _api.request(new ApiClient.RequestBuilder().get().route(first.getNextUrl())
            .parser(new ApiResponsePagerParser<>(NAME))).test().values().get(0);
        assertEquals(List.of("c"), second.getItems());
        assertNull(second.getNextUrl());
        // The first recorded request is discarded, so the one that followed next_url can be
        // checked for its path and cursor.
        _server.takeRequest();
        assertEquals("/v2/users/7/blocks?cursor=2", _server.takeRequest().getPath());
    }
}
