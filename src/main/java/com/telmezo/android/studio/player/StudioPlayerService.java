/*
 * Fits the library PlayerService to this app through its hooks. _prepareOnCreate fills the four
 * injected fields, the _get hooks hand those fields back unchanged, and _buildNotification makes
 * the notification for a given episode. The referrer and user agent are read from StudioAppConfig
 * on every call, not cached.
 */
package com.telmezo.android.studio.player;

import android.app.Notification;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.lib.audio.player.PlayerService;
import com.telmezo.lib.util.TimerManager;

import javax.inject.Inject;

/**
 * The app's streaming player service (PlayerManager binds to it): its dependencies come from the
 * object graph, and its foreground notification names the playing episode.
 */
public class StudioPlayerService extends PlayerService {

    /** The channel the console and draft playback notifications use. */
    private static final String NOTIFICATION_CHANNEL = "console";

    /**
     * StudioPlayerService_MembersInjector writes these fields during the inject call in
     * _prepareOnCreate. Until then they are null, and so is every value the _get hooks return.
     */
    @Inject StudioAppConfig _appConfig;
    @Inject EpisodeRepository _repository;
    @Inject TimerManager _timerManager;
    @Inject EventBus _bus;

    @Override
    protected void _prepareOnCreate() {
        Application.injector().inject(this);
    }

    @Override
    protected Notification _buildNotification(Episode episode) {
        // The notification is marked ongoing, so the user cannot swipe it away, and setWhen(0)
        // gives it a fixed timestamp instead of the build time. The large icon bitmap is decoded
        // again on each build. The episode must not be null, because its title is read.
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.notification_icon_small)
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon_playback_lollipop))
            .setContentTitle(getResources().getString(2132020549))
            .setContentText(episode.getTitle())
            .setOngoing(true)
            .setWhen(0)
            .build();
    }

    @Override
    protected EpisodeRepository _getEpisodeRepository() {
        return _repository;
    }

    @Override
    protected EventBus _getEventBus() {
        return _bus;
    }

    @Override
    protected TimerManager _getTimerManager() {
        return _timerManager;
    }

    @Override
    protected String _getReferrer() {
        return _appConfig.getReferrer();
    }

    @Override
    protected String _getUserAgent() {
        return _appConfig.getUserAgent();
    }
}
