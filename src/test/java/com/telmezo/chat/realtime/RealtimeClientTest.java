/*
 * Checks end-to-end chat delivery. A local ApiServer and RealtimeServer are started and linked,
 * and a signed-up session creates a show and an episode draft over HTTP. A RealtimeClient then
 * subscribes to that episode's message-added event. Posting a message through the API must push an
 * event whose JSON data carries the text, the local id and the author's user id.
 */
package com.telmezo.chat.realtime;

import static org.junit.Assert.assertEquals;

import com.telmezo.content.StandInSession;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;
import standin.realtime.RealtimeServer;

/**
 * A chat message posted through the API reaches a realtime client subscribed to the episode's
 * channel, through the realtime stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeClientTest {

    private final ApiServer _api = new ApiServer();
    private final RealtimeServer _realtime = new RealtimeServer();

    @Before
    public void setUp() throws Exception {
        _api.start(0);
        _realtime.start(0);
        // The test relies on this link; without it, the message posted below has no path to the
        // realtime subscriber.
        _realtime.attach(_api);
    }

    @After
    public void tearDown() throws Exception {
        // Teardown stops the servers in the reverse order of setUp.
        _realtime.stop();
        _api.stop();
    }

    @Test
    public void postedMessageArrivesOnTheEpisodeChannel() throws Exception {
        StandInSession host = new StandInSession(_api, "Host", "host@example.com");
        // The show is created first and its reply is discarded; only completion matters before the
        // draft is requested.
        host.api.request(new ApiClient.RequestBuilder().post().route("shows")
            .bodyParams(ObjectUtil.mapStrings("title", "Live show"))).ignoreElements().blockingAwait();
        // The parser pulls response.episode out of the body, so blockingFirst returns that object
        // directly, and its episode_id names the channel.
        JSONObject episode = (JSONObject) host.api.request(new ApiClient.RequestBuilder().post().route("episode_drafts")
            .parser((headers, body) -> new JSONObject(body).getJSONObject("response").getJSONObject("episode")))
            .blockingFirst();
        int episodeId = episode.getInt("episode_id");

        // The client gets its own EventBus and a fixed ONLINE state, so delivery does not depend
        // on device connectivity.
        RealtimeClient listener = new RealtimeClient("app-key", _realtime.getUrl(), new EventBus(), NetworkService.State.ONLINE);
        // The channel name is "episode-" plus the id, so episode 5 listens on "episode-5". The
        // cast gives test() a typed TestObserver.
        TestObserver<RealtimeClient.Event> added = ((Observable<RealtimeClient.Event>) listener
            .observe("episode-" + episodeId, "message-added")).test();
        // The subscription reaches the stand-in before the message is posted.
        Thread.sleep(2000);

        host.api.request(new ApiClient.RequestBuilder().post().route("episode_messages")
            .urlParams(ObjectUtil.mapStrings("episode_id", episodeId))
            .bodyParams(ObjectUtil.mapStrings("text", "Hello listeners", "local_id", "l-1"))).ignoreElements().blockingAwait();

        // Polls with a no-op wait strategy for up to 10000 ms. On timeout it returns without
        // failing, and the get(0) below then throws IndexOutOfBoundsException instead.
        added.awaitCount(1, () -> { }, 10000);
        // getData is the raw event payload, parsed here as a JSON object.
        JSONObject message = new JSONObject(added.values().get(0).getData());
        assertEquals("Hello listeners", message.getString("text"));
        assertEquals("l-1", message.getString("local_id"));
        // author_id must equal the id the session read from /v2/me, which shows the server stamped
        // the message with its poster.
        assertEquals(host.userId, message.getInt("author_id"));
        // Disposing ends the subscription before tearDown stops the servers.
        added.dispose();
    }
}
