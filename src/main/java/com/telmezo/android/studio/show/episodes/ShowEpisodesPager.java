/*
 * Loads one show's episodes page by page through the episode repository and asks for a fixed set
 * of related data with each episode. A limit of -1 gives open-ended paging with the default page
 * size of 12. A positive limit fetches that many episodes in one page and clears the next URL, so
 * no further page is requested.
 */
package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.pager.UrlPager;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.exports.EpisodeExport;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.EnumSet;

public class ShowEpisodesPager extends UrlPager {

    private final Show _show;
    private final int _limit;
    private final EpisodeRepository _episodeRepository;

    // Default episodes page size
    private static final int _defaultPageSize = 12;

    public ShowEpisodesPager(final ApiClient apiClient, final Show show, final EpisodeRepository episodeRepository, final int limit) {
        super(apiClient, EpisodeJsonParser.PARSER, episodeRepository.MAP_EPISODE_PAGER);

        _show               = show;
        _episodeRepository  = episodeRepository;
        _limit              = limit;
    }

    @Override
    protected Observable _getFirstPageObservable() {
        final EnumSet<EpisodeExport> exportSet = EnumSet.of(
            EpisodeExport.PROFILE,
            EpisodeExport.SHOW,
            EpisodeExport.TAGS,
            EpisodeExport.MEDIA,
            EpisodeExport.STATUS,
            EpisodeExport.VISIBILITY
        );

        // When no limit is specified use the default page size
        final int limit = (_limit <= 0) ? _defaultPageSize : _limit;

        // Example: with _limit 4, the request asks for 4 episodes and the next URL is then
        // cleared. With _limit -1, it asks for 12 and the next URL is kept.
        return _episodeRepository.getShowEpisodes(_show, true, false, exportSet, null, limit)
            .map(new Function<ApiPager<Episode, Show>, ApiPager<Episode, Show>>() {
                @Override
                public ApiPager<Episode, Show> apply(final ApiPager<Episode, Show> pager) throws Exception {
                    // With a fixed limit only the first page is loaded,
                    // so there is no next URL
                    if (_limit >= 0) {
                        // This tests the stored _limit, not the resolved page size, so only a
                        // negative limit keeps the next URL.
                        pager.setNextUrl(null);
                    }

                    return pager;
                }
            });
    }

}
