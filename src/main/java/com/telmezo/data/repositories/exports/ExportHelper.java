/*
 * Converts sets of episode and show export options into lists of lowercase strings, one per option
 * present in the set. Each method tests membership with a fixed chain of checks. The output order
 * therefore comes from that chain, not from the enum declaration order. Options absent from the
 * set add nothing.
 */
package com.telmezo.data.repositories.exports;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public abstract class ExportHelper {
    /**
     * An empty set yields an empty list, and a null set fails on the first contains call. ALL is
     * added as its own string and is not expanded into the other options. Example: {TAGS, STATS}
     * gives [episode_stats, episode_tags], because STATS is checked first.
     */
    public static List stringifyEpisodeExports(EnumSet episodeExports) {
        LinkedList list = new LinkedList();
        if (episodeExports.contains(EpisodeExport.PROFILE)) {
            list.add("episode_profile");
        }
        if (episodeExports.contains(EpisodeExport.AUTHOR)) {
            list.add("episode_author");
        }
        if (episodeExports.contains(EpisodeExport.SHOW)) {
            list.add("episode_show");
        }
        if (episodeExports.contains(EpisodeExport.STATS)) {
            list.add("episode_stats");
        }
        if (episodeExports.contains(EpisodeExport.TAGS)) {
            list.add("episode_tags");
        }
        if (episodeExports.contains(EpisodeExport.MEDIA)) {
            list.add("episode_media");
        }
        if (episodeExports.contains(EpisodeExport.STATUS)) {
            list.add("episode_status");
        }
        if (episodeExports.contains(EpisodeExport.VISIBILITY)) {
            list.add("episode_visibility");
        }
        if (episodeExports.contains(EpisodeExport.SUPPORTERS_CLUB)) {
            list.add("episode_supporters_club");
        }
        if (episodeExports.contains(EpisodeExport.ALL)) {
            list.add("episode_all");
        }
        return list;
    }

    /**
     * Same scheme as the episode method. SHOW_CONTACTS is checked before SHOW_PROFILE, so
     * {SHOW_PROFILE, SHOW_CONTACTS} gives [show_contacts, show_profile].
     */
    public static List stringifyShowExports(EnumSet showExports) {
        LinkedList list = new LinkedList();
        if (showExports.contains(ShowExport.SHOW_CONTACTS)) {
            list.add("show_contacts");
        }
        if (showExports.contains(ShowExport.SHOW_PROFILE)) {
            list.add("show_profile");
        }
        if (showExports.contains(ShowExport.SHOW_CATEGORY)) {
            list.add("show_category");
        }
        if (showExports.contains(ShowExport.SHOW_STATS)) {
            list.add("show_stats");
        }
        if (showExports.contains(ShowExport.SHOW_AUTHOR)) {
            list.add("show_author");
        }
        if (showExports.contains(ShowExport.SHOW_PRIVATE)) {
            list.add("show_private");
        }
        if (showExports.contains(ShowExport.SHOW_DISTRIBUTIONS)) {
            list.add("show_distributions");
        }
        if (showExports.contains(ShowExport.SHOW_RSS_FEED)) {
            list.add("show_rss_feed");
        }
        if (showExports.contains(ShowExport.SHOW_VISIBILITY)) {
            list.add("show_visibility");
        }
        if (showExports.contains(ShowExport.SHOW_SUPPORTERS_CLUB)) {
            list.add("show_supporters_club");
        }
        if (showExports.contains(ShowExport.SHOW_ALL)) {
            list.add("show_all");
        }
        return list;
    }
}
