/*
 * Stands in for the live-broadcast ("tube") server, which can't be had here. One TCP port on
 * 127.0.0.1 takes what the app's lib.tube / lib.icecast client and its broadcast recorder send:
 *
 *   SOURCE /user/{uid}/show/{sid}?session_id=..&application_id=..&hidden=..[&shares=..][&tags=..]
 *          HTTP/1.0, then "Authorization: Bearer {token}", "Content-Type: audio/mpeg|audio/amr",
 *          ice-name / ice-description / X-Telmezo-(Auto-)Published-At (URL-encoded), a blank line,
 *          and the raw audio until the client closes.
 *     Answer "ICY 200 OK" with X-Telmezo-Episode-Id, X-Telmezo-Time-Left (ms) and
 *     X-Telmezo-Chat-Channel ("episode-{id}"), then the audio is appended to
 *     {dir}/episode-{id}.{mp3|amr}. The same session_id (a reconnect) continues the same episode and
 *     file. Refusals: "ICY 401 Unauthorized" (no token; X-Telmezo-Error: UNAUTHORIZED) and
 *     "ICY 403 Forbidden" with X-Telmezo-Error: QUOTA_EXCEEDED once the user's streamed time has
 *     reached the broadcast time limit given to the server.
 *   GET /admin/metadata?mount={mount point as above}&song={song}: the now-playing title of the
 *     session named in the mount, kept in order; answered 200.
 *
 * With the backend stand-in's base URL (standin.api.ApiServer, reached over HTTP with the client's
 * token) a new session asks GET /v2/me: 401 refuses (UNAUTHORIZED), features.broadcast_enabled
 * false refuses (BROADCAST_DISABLED), features.broadcast_time_limit is the user's limit; then the
 * live episode is created there (POST /v2/shows/{sid}/episodes with title and description) and its
 * id is answered. Without it, the episode ids are the server's own (1001, 1002, ...) and the limit
 * is the one given to the server.
 *
 * Standalone: java -cp target/classes:ANDROID_ALL_JAR standin.tube.TubeServer PORT [DIR]
 * [TIME_LIMIT_MS] [API_BASE_URL] (port 0 picks a free one, printed on stdout; no limit by
 * default). In-process: new TubeServer(dir, limitMs[, apiBaseUrl]).start(0); getPort();
 * dropConnections(); stop().
 */
package standin.tube;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TubeServer {

    /** One live episode: a broadcast session, over as many connections as it takes. */
    public static final class Live {
        public final int episodeId, userId, showId;
        public final String sessionId, contentType, title, description;
        public final File file;
        public final List<String> songs = Collections.synchronizedList(new ArrayList<String>());

        Live(int episodeId, int userId, int showId, String sessionId, String contentType, String title, String description, File file) {
            this.episodeId = episodeId;
            this.userId = userId;
            this.showId = showId;
            this.sessionId = sessionId;
            this.contentType = contentType;
            this.title = title;
            this.description = description;
            this.file = file;
        }
    }

    private static final Pattern MOUNT = Pattern.compile("/user/(\\d+)/show/(\\d+)");

    private final File _dir;
    private final long _timeLimitMs;
    private final String _apiBaseUrl;
    private final Map<String, Live> _sessions = new ConcurrentHashMap<>();
    private final Map<Integer, Long> _usedMs = new ConcurrentHashMap<>();
    private final Map<Integer, Long> _limitMs = new ConcurrentHashMap<>();
    private final Set<Socket> _sources = ConcurrentHashMap.newKeySet();
    private int _nextEpisodeId = 1001;
    private ServerSocket _server;

    /**
     * @param dir where the streams are stored
     * @param timeLimitMs broadcast time per user; Long.MAX_VALUE for none
     */
    public TubeServer(File dir, long timeLimitMs) {
        this(dir, timeLimitMs, null);
    }

    /** @param apiBaseUrl the backend stand-in, e.g. "http://127.0.0.1:8080"; null for none */
    public TubeServer(File dir, long timeLimitMs, String apiBaseUrl) {
        _dir = dir;
        _timeLimitMs = timeLimitMs;
        _apiBaseUrl = apiBaseUrl;
    }

    public static void main(String[] args) throws IOException {
        TubeServer server = new TubeServer(new File(args.length > 1 ? args[1] : "tube-streams"),
                args.length > 2 ? Long.parseLong(args[2]) : Long.MAX_VALUE, args.length > 3 ? args[3] : null);
        server.start(Integer.parseInt(args[0]));
        System.out.println("Tube stand-in listening on 127.0.0.1:" + server.getPort() + ", streams in " + server._dir.getAbsolutePath());
    }

    public synchronized void start(int port) throws IOException {
        _dir.mkdirs();
        _server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!_server.isClosed()) {
                try {
                    Socket socket = _server.accept();
                    new Thread(() -> _serve(socket), "tube-standin-conn").start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "tube-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return _server.getLocalPort();
    }

    /** Closes every open source connection, as a server restart or a network cut would. */
    public void dropConnections() {
        for (Socket socket : _sources) {
            _close(socket);
        }
    }

    public synchronized void stop() {
        _close(_server);
        dropConnections();
    }

    /** The live episode with this id, or null. */
    public Live getLive(int episodeId) {
        for (Live live : _sessions.values()) {
            if (live.episodeId == episodeId) {
                return live;
            }
        }
        return null;
    }

    private void _serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] lines = _readHead(in);
            if (lines == null || lines[0].split(" ").length < 3) {
                _close(socket);
                return;
            }
            String[] requestLine = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                }
            }
            System.out.println("[tube] " + requestLine[0] + " " + requestLine[1]);

            if (requestLine[0].equals("SOURCE") || requestLine[0].equals("PUT")) {
                _source(socket, in, requestLine[1], headers);
            } else if (requestLine[0].equals("GET") && requestLine[1].startsWith("/admin/metadata")) {
                _metadata(socket, requestLine[1]);
            } else {
                _answer(socket.getOutputStream(), "HTTP/1.0 404 Not Found", null);
                _close(socket);
            }
        } catch (IOException e) {
            _close(socket);
        }
    }

    private void _source(Socket socket, InputStream in, String uri, Map<String, String> headers) throws IOException {
        OutputStream out = socket.getOutputStream();
        Matcher mount = MOUNT.matcher(_path(uri));
        Map<String, String> query = _query(uri);
        String auth = headers.get("authorization");
        String sessionId = query.get("session_id");
        if (!mount.matches() || sessionId == null) {
            _answer(out, "ICY 400 Bad Request", null);
            _close(socket);
            return;
        }
        int userId = Integer.parseInt(mount.group(1));
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            _answer(out, "ICY 401 Unauthorized", "X-Telmezo-Error: UNAUTHORIZED");
            _close(socket);
            return;
        }
        JSONObject features = null;
        if (_apiBaseUrl != null && !_sessions.containsKey(sessionId)) {
            HttpURLConnection me = _api("GET", "/v2/me", auth, null);
            if (me.getResponseCode() != 200) {
                _answer(out, "ICY 401 Unauthorized", "X-Telmezo-Error: UNAUTHORIZED");
                _close(socket);
                return;
            }
            features = _body(me, "user").optJSONObject("features");
            if (features != null && !features.optBoolean("broadcast_enabled", true)) {
                _answer(out, "ICY 403 Forbidden", "X-Telmezo-Error: BROADCAST_DISABLED");
                _close(socket);
                return;
            }
        }
        if (features != null) {
            _limitMs.put(userId, features.isNull("broadcast_time_limit") ? Long.MAX_VALUE : features.optLong("broadcast_time_limit", _timeLimitMs));
        }
        long limit = _limitMs.getOrDefault(userId, _timeLimitMs);
        long timeLeft = limit == Long.MAX_VALUE ? Long.MAX_VALUE : limit - _usedMs.getOrDefault(userId, 0L);
        if (timeLeft <= 0) {
            _answer(out, "ICY 403 Forbidden", "X-Telmezo-Error: QUOTA_EXCEEDED");
            _close(socket);
            return;
        }

        Live live;
        synchronized (this) {
            live = _sessions.get(sessionId);
            if (live != null && live.userId != userId) {
                _answer(out, "ICY 403 Forbidden", "X-Telmezo-Error: SESSION_IN_USE");
                _close(socket);
                return;
            }
            if (live == null) {
                String contentType = headers.getOrDefault("content-type", "audio/mpeg");
                int episodeId = _nextEpisodeId++;
                if (_apiBaseUrl != null) {
                    HttpURLConnection created = _api("POST", "/v2/shows/" + mount.group(2) + "/episodes", auth,
                            "title=" + headers.getOrDefault("ice-name", "Live") + "&description=" + headers.getOrDefault("ice-description", ""));
                    if (created.getResponseCode() != 200) {
                        _answer(out, "ICY 403 Forbidden", "X-Telmezo-Error: EPISODE_REFUSED");
                        _close(socket);
                        return;
                    }
                    episodeId = _body(created, "episode").optInt("episode_id", episodeId);
                }
                live = new Live(episodeId, userId, Integer.parseInt(mount.group(2)), sessionId, contentType,
                        _decode(headers.get("ice-name")), _decode(headers.get("ice-description")),
                        new File(_dir, "episode-" + episodeId + (contentType.contains("amr") ? ".amr" : ".mp3")));
                _sessions.put(sessionId, live);
            }
        }

        _answer(out, "ICY 200 OK", "X-Telmezo-Episode-Id: " + live.episodeId
                + (timeLeft != Long.MAX_VALUE ? "\r\nX-Telmezo-Time-Left: " + timeLeft : "")
                + "\r\nX-Telmezo-Chat-Channel: episode-" + live.episodeId);

        _sources.add(socket);
        long started = System.currentTimeMillis();
        try (FileOutputStream file = new FileOutputStream(live.file, true)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                file.write(buffer, 0, n);
                file.flush();
            }
        } catch (IOException e) {
            // connection dropped
        } finally {
            _sources.remove(socket);
            _close(socket);
            _usedMs.merge(userId, System.currentTimeMillis() - started, Long::sum);
        }
    }

    private void _metadata(Socket socket, String uri) throws IOException {
        Map<String, String> query = _query(uri);
        String mount = query.get("mount");
        Live live = (mount != null ? _sessions.get(String.valueOf(_query(mount).get("session_id"))) : null);
        if (live != null && query.get("song") != null) {
            live.songs.add(query.get("song"));
        }
        _answer(socket.getOutputStream(), live != null ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found", null);
        _close(socket);
    }

    /** A request to the backend stand-in with the client's authorization; form body if any. */
    private HttpURLConnection _api(String method, String path, String auth, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(_apiBaseUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", auth);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** The object under key in the response envelope (or at its root). */
    private static JSONObject _body(HttpURLConnection connection, String key) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject response = json.optJSONObject("response") != null ? json.getJSONObject("response") : json;
            return response.optJSONObject(key) != null ? response.getJSONObject(key) : response;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The request line and headers, read up to the blank line; null at end of stream. */
    private static String[] _readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (head.size() > 65536) {
                return null;
            }
        }
        return matched < 4 ? null : head.toString("ISO-8859-1").trim().split("\r\n");
    }

    private static void _answer(OutputStream out, String statusLine, String headers) throws IOException {
        out.write((statusLine + "\r\n" + (headers != null ? headers + "\r\n" : "") + "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static String _path(String uri) {
        int q = uri.indexOf('?');
        return q < 0 ? uri : uri.substring(0, q);
    }

    private static Map<String, String> _query(String uri) {
        Map<String, String> params = new LinkedHashMap<>();
        int q = uri.indexOf('?');
        if (q < 0) {
            return params;
        }
        for (String pair : uri.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.merge(_decode(pair.substring(0, eq)), _decode(pair.substring(eq + 1)), (a, b) -> a + "," + b);
            }
        }
        return params;
    }

    private static String _decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    private static void _close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
