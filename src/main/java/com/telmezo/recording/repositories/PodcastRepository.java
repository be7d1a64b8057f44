package com.telmezo.recording.repositories;

import com.apple.itunes.ItunesClient;
import com.telmezo.recording.models.Podcast;
import com.telmezo.recording.parsers.PodcastJsonParser;

import io.reactivex.Observable;

import java.util.List;

/**
 * Podcasts of the iTunes directory, for importing an existing show from its RSS feed.
 */
public class PodcastRepository {

	private final ItunesClient _client;

	public PodcastRepository(ItunesClient client) {
		_client = client;
	}

	/**
	 * The podcasts whose name matches text; those without a title or feed are left out.
	 */
	public Observable<List<Podcast>> searchPodcasts(String text) {
		return _client.search(text, "podcast", PodcastJsonParser.PARSER);
	}
}
