/*
 * Turns a show, episode or user into a click listener that sends its link as plain text through
 * Android's share chooser. Every path ends in shareUrl, which captures the context, url and title
 * and builds the intent only when the listener fires. When the item has no site url, the link
 * comes from a nested ShareRouteBuilder built from the item's numeric id. That builder requests
 * injection in its constructor, so the application injector must be ready before such a share
 * happens.
 */
package com.telmezo.android.studio.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.http.HttpRouteBuilder;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds click listeners that share a show, an episode, a user profile or any url through the
 * system share sheet. The shared link is the item's site url, or the website route built from its
 * id when the item carries none.
 */
public class ShareClickBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShareClickBuilder.class);

    private ShareClickBuilder() {
    }

    /**
     * getSiteUrl is read twice. A ShareRouteBuilder, and with it an injection, is created only
     * when the site url is null.
     */
    public static View.OnClickListener shareShow(Context context, Show show) {
        String url = show.getSiteUrl() != null ? show.getSiteUrl() : new ShareRouteBuilder().buildShowUrl(show.getShowId());

        return shareUrl(context, url, show.getTitle());
    }

    public static View.OnClickListener shareEpisode(Context context, Episode episode) {
        if (episode.getSiteUrl() != null) {
            return shareUrl(context, episode.getSiteUrl(), episode.getTitle());
        }

        // With no site url, this falls through to the id overload, which always builds the website
        // route.
        return shareEpisode(context, episode.getEpisodeId(), episode.getTitle());
    }

    public static View.OnClickListener shareEpisode(Context context, int episodeId, String title) {
        return shareUrl(context, new ShareRouteBuilder().buildEpisodeUrl(episodeId), title);
    }

    public static View.OnClickListener shareUser(Context context, User user) {
        String url = user.getSiteUrl() != null ? user.getSiteUrl() : new ShareRouteBuilder().buildUserUrl(user.getUserId());

        return shareUrl(context, url, user.getFullname());
    }

    /**
     * The listener ignores the clicked view, so callers may run it with onClick(null).
     */
    public static View.OnClickListener shareUrl(final Context context, final String url, final String title) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGGER.info("Sharing " + url);

                // ACTION_SEND with type text/plain carries the bare url as EXTRA_TEXT.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);

                // A null title leaves EXTRA_SUBJECT out rather than putting a null extra.
                if (title != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                }

                Intent chooser = Intent.createChooser(intent, context.getString(R.string.generic_general_share_urlShare));

                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, because there is no task to join. An Activity context
                // opens the chooser in its own task.
                if (!(context instanceof android.app.Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(chooser);
            }
        };
    }

    /**
     * Website routes of the shared items, on the configured website host.
     */
    public static class ShareRouteBuilder {
        /**
         * Set by the injector call in the constructor; it must be set before the HttpRouteBuilder
         * below is created.
         */
        @Inject
        StudioAppConfig _appConfig;

        private final HttpRouteBuilder _httpRouteBuilder;

        public ShareRouteBuilder() {
            Application.injector().inject(this);

            // This runs after injection so the route builder receives the injected config.
            // Swapping the two lines would pass a null config.
            _httpRouteBuilder = new HttpRouteBuilder(_appConfig);
        }

        /**
         * Example: show id 42 gives the website url for route "show/42", with null as the second
         * argument. The episode and user routes follow the same pattern.
         */
        public String buildShowUrl(int showId) {
            return _httpRouteBuilder.buildWebsiteUrl("show/" + showId, null);
        }

        public String buildEpisodeUrl(int episodeId) {
            return _httpRouteBuilder.buildWebsiteUrl("episode/" + episodeId, null);
        }

        public String buildUserUrl(int userId) {
            return _httpRouteBuilder.buildWebsiteUrl("user/" + userId, null);
        }
    }
}
