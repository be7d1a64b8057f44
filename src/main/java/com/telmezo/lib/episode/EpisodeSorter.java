package com.telmezo.lib.episode;

import com.telmezo.lib.api.resources.Episode;

import java.util.Comparator;

/**
 * Sorts episodes newest first; null episodes go last
 */
public class EpisodeSorter implements Comparator<Episode> {

    /**
     * The comparator has no state, so one shared instance is enough, and the constructor is
     * private.
     */
    public static final EpisodeSorter INSTANCE = new EpisodeSorter();

    private EpisodeSorter() {}

    @Override
    public int compare(Episode episodeA, Episode episodeB) {
        if(episodeA == null && episodeB != null) {
            return 1;
        } else if(episodeA != null && episodeB == null) {
            return -1;
        } else if(episodeA == null && episodeB == null) {
            return 0;
        }

        // Sort by publishing date (higher published date first)
        if(episodeA.getPublishedAt() != null && episodeB.getPublishedAt() != null) {
            // The arguments are swapped so that later dates come first. If either date is null,
            // ids decide instead, higher first: ids 10 and 12 sort 12, then 10.
            return episodeB.getPublishedAt().compareTo(episodeA.getPublishedAt());
        }

        // If one or both publishing dates are null, fallback on episode identifiers, sorting by higher episode id first
        return episodeB.getEpisodeId() - episodeA.getEpisodeId();
    }

}
