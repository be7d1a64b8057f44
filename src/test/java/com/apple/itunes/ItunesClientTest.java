/*
 * Checks podcast search through ItunesClient against a local ApiServer. The test creates one
 * public and one private show whose titles match the same word, then searches. It expects only the
 * public show back, with its author and a feed URL on the server, and an empty list when nothing
 * matches.
 */
package com.apple.itunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmezo.content.StandInSession;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.recording.models.Podcast;
import com.telmezo.recording.parsers.PodcastJsonParser;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * The podcast directory search against the backend stand-in (its iTunes Search API part).
 */
@RunWith(RobolectricTestRunner.class)
public class ItunesClientTest {

    /**
     * Each test instance gets its own server, started and stopped around every test.
     */
    private final ApiServer _server = new ApiServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getBaseUrl then gives the address it actually
        // uses.
        _server.start(0);
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    @Test
    public void searchFindsPublicPodcastsWithFeeds() throws Exception {
        StandInSession session = new StandInSession(_server, "Jane Roe", "jane@example.com");
        // Both titles contain "garden", so the visibility alone decides which show the search
        // returns.
        createShow(session, "Garden Talks", "PUBLIC");
        createShow(session, "Garden Secrets", "PRIVATE");

        // The client is pointed at the local server's base URL instead of the public directory.
        ItunesClient client = new ItunesClient(session.http, "test-agent", _server.getBaseUrl());
        List<Podcast> podcasts = client.search("garden", "podcast", PodcastJsonParser.PARSER).blockingFirst();

        // Exactly one result, so the PRIVATE show must be left out.
        assertEquals(1, podcasts.size());
        assertEquals("Garden Talks", podcasts.get(0).getTitle());
        assertEquals("Jane Roe", podcasts.get(0).getAuthorName());
        // The feed URL must be served by this server under /rss/shows/.
        assertTrue(podcasts.get(0).getFeedUrl().startsWith(_server.getBaseUrl() + "/rss/shows/"));

        // A search with no match must emit an empty list rather than an error.
        assertTrue(client.search("nothing like it", "podcast", PodcastJsonParser.PARSER).blockingFirst().isEmpty());
    }

    private static void createShow(StandInSession session, String title, String visibility) {
        // ignoreElements().blockingAwait() waits until the request completes, discards the
        // response and throws if the request failed.
        session.api.request(new ApiClient.RequestBuilder().post().route("shows")
            .bodyParams(ObjectUtil.mapStrings("title", title, "visibility", visibility))).ignoreElements().blockingAwait();
    }
}
