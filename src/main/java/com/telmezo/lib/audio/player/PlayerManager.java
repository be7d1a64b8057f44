/*
 * Keeps a binding to StudioPlayerService, opened in the constructor with BIND_AUTO_CREATE, and
 * reads state from the bound instance. Commands go out as started-service intents instead. Until
 * onServiceConnected runs, and again after a disconnect, every getter returns a default: no
 * episode, zero length and position, STOPPED.
 */
package com.telmezo.lib.audio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.telmezo.android.studio.player.StudioPlayerService;
import com.telmezo.data.models.Episode;

/**
 * The app's handle on the episode player service: commands go to the service as PLAY / STOP /
 * SEEK intents (so it runs, and shows its notification, while playing), state is read from the
 * service through its binder.
 */
public class PlayerManager {

    private final Context _context;
    /**
     * Null until the binding connects and again after the service disconnects; every getter checks
     * it before use.
     */
    private PlayerService _service;

    private final ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            _service = ((PlayerService.PlayerServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            _service = null;
        }
    };

    public PlayerManager(Context context) {
        // Binds through the application context when there is one, so the binding is not held by a
        // short-lived activity context; the given context is used only when there is none.
        _context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        _context.bindService(new Intent(_context, StudioPlayerService.class), _connection, Context.BIND_AUTO_CREATE);
    }

    public Episode getCurrentEpisode() {
        return _service != null ? _service.getCurrentEpisode() : null;
    }

    public long getCurrentLength() {
        return _service != null ? _service.getCurrentLength() : 0;
    }

    public long getCurrentPosition() {
        return _service != null ? _service.getCurrentPosition() : 0;
    }

    public PlaybackState getPlaybackState() {
        return _service != null ? _service.getPlaybackState() : PlaybackState.STOPPED;
    }

    public boolean isPlaying() {
        // BUFFERING counts as playing too; only STOPPED gives false.
        return getPlaybackState() != PlaybackState.STOPPED;
    }

    public boolean isPlayingEpisode(Episode episode) {
        Episode current = getCurrentEpisode();
        // Matches by id, so another Episode object for the same episode still counts; false when
        // either episode is null or nothing plays.
        return isPlaying() && current != null && episode != null && current.equalsById(episode);
    }

    public void play(Episode episode, int offset) {
        Intent intent = _intent("PLAY");
        intent.putExtra("EPISODE", episode);
        intent.putExtra("OFFSET", offset);
        _start(intent, true);
    }

    public void seek(int offset) {
        _start(_intent("SEEK").putExtra("OFFSET", offset), false);
    }

    public void stop() {
        _start(_intent("STOP"), false);
    }

    private Intent _intent(String action) {
        return new Intent(_context, StudioPlayerService.class).setAction(action);
    }

    private void _start(Intent intent, boolean foreground) {
        // Only PLAY asks for a foreground start; from API 26 on, a service started that way must
        // call startForeground soon after. SEEK and STOP use plain startService.
        if (foreground && Build.VERSION.SDK_INT >= 26) {
            _context.startForegroundService(intent);
        } else {
            _context.startService(intent);
        }
    }
}
