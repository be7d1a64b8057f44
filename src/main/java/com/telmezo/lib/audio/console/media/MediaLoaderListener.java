/*
 * Notifications about MediaFiles created through a MediaLoader.
 */
package com.telmezo.lib.audio.console.media;

public interface MediaLoaderListener {
    void onMediaDestroyed(MediaFile media);
    void onMediaLoadingStateChange(MediaFile media);
    void onMediaUpdate(MediaFile media);
}
