package com.telmezo.recording.repositories;

import com.apple.itunes.ItunesClient;
import com.telmezo.recording.models.Podcast;
import com.telmezo.recording.parsers.PodcastJsonParser;

import io.reactivex.Observable;

import java.util.List;

/**
 * Podcasts from the iTunes directory, to import a show from its feed.
 */
public class PodcastRepository {

    private final ItunesClient _client;

    public PodcastRepository(ItunesClient client) {
        _client = client;
    }

    /**
     * The podcasts matching text that have a feed to import.
     */
    public Observable<List<Podcast>> searchPodcasts(String text) {
        return _client.search(text, "podcast", PodcastJsonParser.PARSER);
    }
}
