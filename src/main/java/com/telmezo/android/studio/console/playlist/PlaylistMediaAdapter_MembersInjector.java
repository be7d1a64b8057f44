/*
 * Static setters that a dependency-injection component uses to fill the three @Inject fields of
 * PlaylistMediaAdapter. Each setter assigns one field directly and does nothing else, which is why
 * those fields are package-private rather than private.
 */
package com.telmezo.android.studio.console.playlist;

import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.util.TimerManager;

import dagger.MembersInjector;

public abstract class PlaylistMediaAdapter_MembersInjector implements MembersInjector<PlaylistMediaAdapter> {
    public static void inject_imageLoader(PlaylistMediaAdapter playlistMediaAdapter, ImageLoader imageLoader) {
        playlistMediaAdapter._imageLoader = imageLoader;
    }

    public static void inject_consoleManager(PlaylistMediaAdapter playlistMediaAdapter, ConsoleManager consoleManager) {
        playlistMediaAdapter._consoleManager = consoleManager;
    }

    public static void inject_timerManager(PlaylistMediaAdapter playlistMediaAdapter, TimerManager timerManager) {
        playlistMediaAdapter._timerManager = timerManager;
    }
}
