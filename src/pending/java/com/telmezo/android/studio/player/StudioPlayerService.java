package com.telmezo.android.studio.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.system.SystemNotificationHelper;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.lib.audio.player.PlayerService;
import com.telmezo.lib.util.TimerManager;

import javax.inject.Inject;

/**
 * The app's episode player: PlayerService with the app's dependencies and its ongoing playback
 * notification, on the console channel, opening the app when tapped.
 */
public class StudioPlayerService extends PlayerService {

    private static final String CHANNEL_ID = "console";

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.system_notification_channel_console_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.system_notification_channel_console_description));
            SystemNotificationHelper.registerNotificationChannel(this, channel);
        }

        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());

        return new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon_small)
            .setContentTitle(episode.getTitle())
            .setContentText(episode.getAuthor() != null ? episode.getAuthor().getFullname() : null)
            .setContentIntent(open != null ? PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE) : null)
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
