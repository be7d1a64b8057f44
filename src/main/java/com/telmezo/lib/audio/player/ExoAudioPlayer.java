/*
 * Opens the source as a URI through MediaPlayer's context-and-headers overload, adding a
 * User-Agent request header when one is given; NativeAudioPlayer.prepare() calls this in place of
 * its plain path data source.
 */
package com.telmezo.lib.audio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Streams an episode's media URL, sending the app's User-Agent with the request.
 */
public class ExoAudioPlayer extends NativeAudioPlayer {
    private final String _userAgent;

    public ExoAudioPlayer(Context context, String url, boolean waveformEnabled, String userAgent) {
        super(context, url, waveformEnabled);
        _userAgent = userAgent;
    }

    @Override
    protected void _setDataSource(MediaPlayer player) throws IOException {
        Map<String, String> headers = new HashMap<>();

        // A null user agent sends an empty header map.
        if (_userAgent != null) {
            headers.put("User-Agent", _userAgent);
        }

        player.setDataSource(_context, Uri.parse(_source), headers);
    }
}
