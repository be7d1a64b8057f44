/*
 * Pages an episode's chat messages, parsing them with EpisodeMessageJsonParser. The first page
 * comes from the repository with a count of 30 and is empty while no episode is set.
 */
package com.telmezo.android.studio.console.chat;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.Episode;
import com.telmezo.data.pager.UrlPager;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;

import io.reactivex.Observable;

public class ChatMessagesPager extends UrlPager  {

    private final EpisodeRepository _repository;

    /**
     * Current episode object.
     */
    private Episode _episode;

    public ChatMessagesPager(ApiClient api, EpisodeRepository repository, Episode episode) {
        super(api, EpisodeMessageJsonParser.PARSER, null);
        _repository = repository;
        _episode = episode;
    }

    @Override
    protected Observable _getFirstPageObservable() {
        if (_episode == null) {
            return Observable.empty();
        }

        return _repository.getEpisodeMessages(_episode, 30);
    }

    public void setEpisode(Episode episode) {
        // reset() runs before the episode changes, so paging restarts for the new episode; the
        // presenter follows this call with refresh().
        reset();
        _episode = episode;
    }
}
