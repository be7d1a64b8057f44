package com.telmezo.android.studio.system.playback;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.system.BaseSystemNotificationModule;
import com.telmezo.android.studio.system.SystemNotificationService;
import com.telmezo.data.models.Draft;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManagerListener;
import com.telmezo.lib.util.IntentUtil;
import com.telmezo.lib.util.StringUtil;
import com.telmezo.lib.util.ViewUtil;

import javax.inject.Inject;

/**
 * This class handles the playback notification and registers required events.
 */
public class DraftPlaybackSystemNotificationModule extends BaseSystemNotificationModule {

    // Player manager
    @Inject
    DraftPlayerManager _playerManager;

    // Listener to the draft player events
    private DraftPlayerManagerListener _listener;

    // Pending intent to execute when notification is clicked
    private PendingIntent _openIntent;

// public properties
//------------------------------------------------------------------------

    public DraftPlaybackSystemNotificationModule(SystemNotificationService service, String notificationChannelId, int notificationId) {
        super(service, notificationChannelId, notificationId);
    }


// protected properties
//------------------------------------------------------------------------

    @Override
    protected void configureChannel() {
    }

    /**
     * The open intent and listener are created before injection. The foreground state is synced
     * with the current playback before the listener is added, so the service starts in the right
     * state even if nothing changes afterwards.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Init properties
        _openIntent = _createOpenTracksIntent();

        // Init listener
        _listener = new HandleDraftPlaybackChange();

        // Inject dependencies
        Application.injector().inject(this);

        // Check currently playing draft, for getting
        // default state to configure main Service.
        if (_playerManager.getCurrentState() == PlaybackState.PLAYING) {
            // A draft is already playing, so the service enters foreground with the ongoing
            // notification right away.
            enterForeground(_createNotificationBuilder());
        } else {
            exitForeground(true);
        }

        // Now connect to player callbacks
        _playerManager.addListener(_listener);
    }

    @Override
    public void onDestroy() {

        // Removing the listener first stops playback callbacks from reaching the module while or
        // after it is torn down.
        _playerManager.removeListener(_listener);

        super.onDestroy();
    }

    /**
     * Create the builder of the ongoing notification shown while a draft is playing.
     */
    protected NotificationCompat.Builder _createNotificationBuilder() {
        Resources resources = getResources();

        // Fetch required data
        Draft currentDraft = _playerManager.getCurrentDraft();

        // This needs a current draft, so both callers build the notification only in the PLAYING
        // state. An empty title falls back to a resource string.
        String title = !StringUtil.isEmpty(currentDraft.getTitle()) ?
            currentDraft.getTitle() :
            getResources().getString(2132017681);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService(), getNotificationChannelId())
            .setSmallIcon(R.drawable.notification_icon_small)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.notification_icon_playback_lollipop))
            .setContentTitle(resources.getString(2132020549))
            .setContentText(title)
            .setOngoing(true) // Block removing by user touch, and make it persistent
            .setWhen(0);  // Don't show "time" field
        ;

        // The same PendingIntent, created once in onCreate(), is reused on every rebuild.
        builder.setContentIntent(_openIntent);

        return builder;
    }


// private methods
//------------------------------------------------------------------------

    /**
     * Create a pending intent used to open the "Draft" section
     */
    private PendingIntent _createOpenTracksIntent() {
        Intent intent = this._createOpenAppIntent(
            IntentUtil.createAppUri("spreakerstudio", "/tracks")
        );

        return PendingIntent.getActivity(
            getService(),
            ViewUtil.nextRequestCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    // Listen to the player events
    private class HandleDraftPlaybackChange implements DraftPlayerManagerListener {

        @Override
        public void onPlaybackStateChange(Draft draft, PlaybackState state) {

            // States other than PLAYING and STOPPED leave the foreground state and notification as
            // they are.
            switch (state){
                case PLAYING:
                    enterForeground(_createNotificationBuilder());
                    break;

                case STOPPED:
                    exitForeground(true);
                    break;
            }
        }
    }
}
