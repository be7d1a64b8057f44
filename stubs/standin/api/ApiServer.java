/*
 * Stands in for the app's own backend, which can't be had here: the REST API under /v2, the OAuth
 * token endpoint /oauth2/token, /help/discussions, the search host (/typeahead/tags) and the iTunes
 * Search API (/search) that the podcast importer asks. One HTTP server on 127.0.0.1 with in-memory
 * state, written from the app's callers as ../shared/analysis/api.md records them; the app's
 * base URLs (API, search, www, iTunes) all point at it.
 *
 * Start standalone (after `mvn -q -B compile`; port 0 picks a free one, printed on stdout):
 *   java -cp target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar standin.api.ApiServer 8080
 * In-process: new ApiServer().start(0); getPort(); getBaseUrl(); stop().
 *
 * Control routes (the app never calls them; no token; only a test or a person arranges with them):
 *   POST /_control/users/{id}/plan              plan=basic|pro   (features reset to the plan's own)
 *   POST /_control/users/{id}/features          any feature field, e.g. audio_storage_limit=null,
 *                                               broadcast_enabled=true (basic: false), broadcast_time_limit=600000
 *   POST /_control/users/{id}/facebook/pages    fb_page_id, fb_page_name: a page the user manages
 *   POST /_control/shows/{id}/distributions/{platform}
 *                                               status=APPROVED|REJECTED|DISABLED, rejected_reason,
 *                                               podcast_url: the platform's answer to a submission
 *   POST /_control/users/{id}/promos            title, message, open_url: a promo campaign sent to
 *                                               the user (an unread PROMO notification)
 * New users are on the basic plan; nothing else changes a plan or a feature.
 *
 * Twitter's OAuth 1.0a sign-in as twitter4j asks it (its oauth/rest URLs pointed at /twitter/...):
 * request token, access token, verify credentials; signatures go unchecked and the verifier the
 * callback carries names the Twitter account that authorized.
 *
 * Other pages it serves: media (/media/episodes/{id}.mp3, counted as downloads), images
 * (/images/{id}), RSS (/rss/shows/{id}), SSO login (/sso/login), the YouTube connect page with its
 * consent (/youtube/connect), support discussions and their attachments (/help/discussions/{id}[/attachment]).
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** Receives chat events (channel "episode-{id}") so a realtime stand-in can relay them. */
    public interface Listener {
        void onEvent(String channel, String event, JSONObject data);
    }

    private final ApiRoutes _routes = new ApiRoutes(this);
    private final List<Listener> _listeners = new CopyOnWriteArrayList<>();
    private HttpServer _server;
    private ExecutorService _executor;

    public ApiServer() {
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in listening on " + server.getBaseUrl());
    }

    public synchronized void start(int port) throws IOException {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        _executor = Executors.newCachedThreadPool();
        _server.setExecutor(_executor);
        _server.createContext("/", this::handle);
        _server.start();
    }

    public synchronized void stop() {
        if (_server != null) {
            _server.stop(0);
            _executor.shutdownNow();
            _server = null;
        }
    }

    public int getPort() {
        return _server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void addListener(Listener listener) {
        _listeners.add(listener);
    }

    void emit(String channel, String event, JSONObject data) {
        for (Listener listener : _listeners) {
            listener.onEvent(channel, event, data);
        }
    }

    /** A failed request: an API error envelope, or the OAuth error shape when oauthCode is set. */
    static final class Fail extends RuntimeException {
        final int status;
        final String oauthCode;

        Fail(int status, String message) {
            this(status, null, message);
        }

        Fail(int status, String oauthCode, String message) {
            super(message);
            this.status = status;
            this.oauthCode = oauthCode;
        }
    }

    /** A reply sent as is, outside the {"response": ...} envelope. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Raw(JSONObject json) {
            this(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    record Part(String filename, String contentType, byte[] data) {
    }

    /** One request: its parameters from the query, a form or a multipart body alike. */
    static final class Req {
        String method, path, base, token, range;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        ApiData.User user;

        String param(String name) {
            List<String> values = params.get(name);
            if (values == null) {
                values = params.get(name + "[]");
            }
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        boolean has(String name) {
            return param(name) != null;
        }

        List<String> all(String name) {
            List<String> out = new ArrayList<>();
            out.addAll(params.getOrDefault(name, new ArrayList<>()));
            out.addAll(params.getOrDefault(name + "[]", new ArrayList<>()));
            return out;
        }

        String required(String name, String label) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(400, label + " is required");
            }
            return value.trim();
        }

        int intParam(String name, int fallback) {
            try {
                return has(name) ? Integer.parseInt(param(name).trim()) : fallback;
            } catch (NumberFormatException e) {
                throw new Fail(400, "Invalid value for " + name);
            }
        }

        boolean bool(String name) {
            String value = param(name);
            return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Req req = new Req();
        Object result;
        try {
            req.method = exchange.getRequestMethod().toUpperCase();
            req.path = exchange.getRequestURI().getRawPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            req.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                req.token = auth.substring(7).trim();
            }
            java.util.regex.Matcher oauth = java.util.regex.Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(auth != null ? auth : "");
            while (oauth.find()) {
                add(req.params, oauth.group(1), URLDecoder.decode(oauth.group(2), StandardCharsets.UTF_8));
            }
            req.range = exchange.getRequestHeaders().getFirst("Range");
            parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
            parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()), req);
            synchronized (_routes) {
                result = _routes.dispatch(req);
            }
        } catch (Fail fail) {
            result = failure(fail);
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            result = failure(new Fail(500, "Internal error: " + e));
        }
        Raw raw = result instanceof Raw ? (Raw) result : new Raw(ApiData.json("response", result));
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        raw.headers.forEach(exchange.getResponseHeaders()::set);
        boolean empty = raw.status == 204 || req.method.equals("HEAD");
        exchange.sendResponseHeaders(raw.status, empty ? -1 : raw.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.body);
            }
        }
        exchange.close();
    }

    private static Raw failure(Fail fail) {
        JSONObject body = fail.oauthCode != null
            ? ApiData.json("error", fail.oauthCode, "error_description", fail.getMessage())
            : ApiData.json("response", ApiData.json("error", ApiData.json("messages", new JSONArray().put(fail.getMessage()))));
        Raw ok = new Raw(body);
        return new Raw(fail.status, ok.contentType, ok.body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void add(Map<String, List<String>> params, String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private static void parseQuery(String raw, Map<String, List<String>> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            add(params, name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseBody(String contentType, byte[] body, Req req) {
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            int at = contentType.toLowerCase().indexOf("boundary=");
            String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseMultipart(byte[] body, byte[] boundary, Req req) {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = headerValue(headers, "name"), filename = headerValue(headers, "filename");
            String partType = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null && filename != null) {
                req.files.put(name, new Part(filename, partType, data));
            } else if (name != null) {
                add(req.params, name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
