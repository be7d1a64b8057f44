/*
 * Stands in for the hosted realtime service (Pusher Channels) that the chat's RealtimeClient
 * connects to, which can't be had here. A websocket server on 127.0.0.1 speaking the part of the
 * Pusher protocol pusher-java-client uses: connection established, subscribe and unsubscribe to
 * public channels, ping/pong, and channel events. It relays the chat events the backend stand-in
 * emits (ApiServer.addListener) to every connection subscribed to the event's channel.
 *
 * In-process: RealtimeServer s = new RealtimeServer(); s.start(0); s.attach(apiServer);
 * s.getUrl() is the app's realtime URL setting ("ws://127.0.0.1:<port>"); s.stop().
 */
package standin.realtime;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import org.json.JSONException;
import org.json.JSONObject;

import standin.api.ApiServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RealtimeServer {

    private final Map<WebSocket, Set<String>> _subscriptions = new ConcurrentHashMap<>();
    private final AtomicLong _socketIds = new AtomicLong();
    private Server _server;

    public static void main(String[] args) throws Exception {
        RealtimeServer server = new RealtimeServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Realtime stand-in listening on " + server.getUrl());
    }

    public synchronized void start(int port) throws InterruptedException {
        _server = new Server(new InetSocketAddress("127.0.0.1", port));
        _server.start();
        // The server binds on its own thread; the port is known once it has (-1 until then).
        for (int i = 0; _server.getPort() <= 0; i++) {
            if (i == 1000) {
                throw new IllegalStateException("Realtime stand-in did not start");
            }
            Thread.sleep(10);
        }
    }

    public synchronized void stop() throws InterruptedException {
        if (_server != null) {
            _server.stop(1000);
            _server = null;
        }
    }

    public int getPort() {
        return _server.getPort();
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** Relays the backend stand-in's chat events from now on. */
    public void attach(ApiServer api) {
        api.addListener(new ApiServer.Listener() {
            @Override
            public void onEvent(String channel, String event, JSONObject data) {
                publish(channel, event, data.toString());
            }
        });
    }

    /** Sends an event to every connection subscribed to channel; data is sent as a JSON string. */
    public void publish(String channel, String event, String data) {
        String frame = frame(event, channel, data);
        for (Map.Entry<WebSocket, Set<String>> entry : _subscriptions.entrySet()) {
            if (entry.getValue().contains(channel) && entry.getKey().isOpen()) {
                entry.getKey().send(frame);
            }
        }
    }

    private static String frame(String event, String channel, String data) {
        try {
            JSONObject json = new JSONObject().put("event", event).put("data", data);
            if (channel != null) {
                json.put("channel", channel);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void onClientMessage(WebSocket socket, String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        String event = json.optString("event");
        // The client sends data as an object; accept a JSON string too.
        Object rawData = json.opt("data");
        JSONObject data = rawData instanceof JSONObject ? (JSONObject) rawData
            : rawData instanceof String ? new JSONObject((String) rawData) : new JSONObject();
        Set<String> channels = _subscriptions.get(socket);

        switch (event) {
            case "pusher:subscribe": {
                String channel = data.getString("channel");
                if (channel.startsWith("private-") || channel.startsWith("presence-")) {
                    socket.send(frame("pusher:error", null, new JSONObject()
                        .put("code", 4009).put("message", "Only public channels are served here").toString()));
                    return;
                }
                channels.add(channel);
                socket.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
                break;
            }
            case "pusher:unsubscribe":
                channels.remove(data.optString("channel"));
                break;
            case "pusher:ping":
                socket.send(frame("pusher:pong", null, "{}"));
                break;
            default:
                // Client events (client-*) need private channels; nothing else is expected.
                break;
        }
    }

    private class Server extends WebSocketServer {

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            // Path: /app/<key>?client=...&protocol=...&version=...
            if (!handshake.getResourceDescriptor().startsWith("/app/")) {
                socket.close(4001, "Unknown app");
                return;
            }
            _subscriptions.put(socket, ConcurrentHashMap.newKeySet());
            long id = _socketIds.incrementAndGet();
            socket.send(frame("pusher:connection_established", null,
                "{\"socket_id\":\"" + id + "." + id + "\",\"activity_timeout\":120}"));
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            _subscriptions.remove(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            try {
                onClientMessage(socket, message);
            } catch (JSONException e) {
                socket.send(frame("pusher:error", null, "{\"code\":null,\"message\":\"Malformed message\"}"));
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            if (socket != null) {
                _subscriptions.remove(socket);
            }
        }
    }
}
