/*
 * Turns URIs into mixer medias and tracks each in a map from media id to MediaFile, guarded by the
 * map's own lock since mixer events may arrive on another thread. loadMedia asks the mixer for an
 * id, records the MediaFile, resolves a path the mixer can open and starts the load. The mixer's
 * load events then reach the inner handler, which updates the MediaFile and notifies
 * MediaLoaderListeners. A destroyed media leaves the map and is reported once; events for ids not
 * in the map are ignored.
 */
package com.telmezo.lib.audio.console.media;

import android.content.Context;
import android.net.Uri;

import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListenerAdapter;
import com.telmezo.lib.util.SafeCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates mixer medias from URIs and keeps each MediaFile in step with the mixer's load events.
 * The mixer reads files: a content URI is first copied into the cache directory.
 */
public class MediaLoader {

    private final Logger _logger = LoggerFactory.getLogger(MediaLoader.class);
    private final Context _context;
    private final ConsoleMixer _mixer;
    /**
     * Entries are added in loadMedia and removed only on the mixer's destroy event, so a media
     * stays here until the mixer reports it gone.
     */
    private final Map<Integer, MediaFile> _medias = new HashMap<Integer, MediaFile>();
    private final SafeCollection _listeners = new SafeCollection();

    public MediaLoader(Context context, ConsoleMixer mixer) {
        _context = context;
        _mixer = mixer;
        // Registered here so load events for every media created through this loader reach the
        // map.
        mixer.addListener(new ConsoleMixerHandler());
    }

    public void addListener(MediaLoaderListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(MediaLoaderListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Create a media for the uri and start loading it; null if the mixer can't create one.
     */
    public MediaFile loadMedia(Uri uri, String title) {
        if (uri == null) {
            return null;
        }

        int mediaId = _mixer.createMedia();
        if (mediaId < 0) {
            return null;
        }

        MediaFile media = new MediaFile(mediaId, uri.toString(), title);
        synchronized (_medias) {
            // Stored before loadMedia starts, so an early onMediaLoading for this id already finds
            // the entry.
            _medias.put(mediaId, media);
        }

        // Any content-uri copy in _getLocalPath runs on the caller's thread before loading starts.
        _mixer.loadMedia(mediaId, _getLocalPath(uri, mediaId));
        return media;
    }

    /**
     * Load again a media saved in an earlier session.
     */
    public MediaFile restoreMedia(MediaFile reference) {
        if (reference == null || reference.getUri() == null) {
            return null;
        }

        // The saved title goes in as the caller's title, so it keeps precedence over the file's
        // tag.
        return loadMedia(Uri.parse(reference.getUri()), reference.getTitle());
    }

    public void destroyMedia(MediaFile media) {
        if (media != null) {
            _mixer.destroyMedia(media.getId());
        }
    }

    private String _getLocalPath(Uri uri, int mediaId) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        // One cache file per media id, e.g. console-media-7; a reused id overwrites it.
        File file = new File(_context.getCacheDir(), "console-media-" + mediaId);
        try (InputStream in = _context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // The mixer then fails to open the uri and reports the load error.
            _logger.error("Unable to read media " + uri + ": " + e.getMessage());
            return uri.toString();
        }
    }

    private MediaFile _getMedia(int mediaId) {
        synchronized (_medias) {
            return _medias.get(mediaId);
        }
    }

    private void _setLoadingState(MediaFile media, MediaFile.LoadingState state) {
        media.setLoadingState(state);
        for (MediaLoaderListener listener : (Iterable<MediaLoaderListener>) _listeners) {
            listener.onMediaLoadingStateChange(media);
        }
    }

    private File _saveCover(int mediaId, byte[] artworkData) {
        // Example: media 7 gets console-media-7-cover beside its audio copy.
        File file = new File(_context.getCacheDir(), "console-media-" + mediaId + "-cover");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(artworkData);
            return file;
        } catch (Exception e) {
            _logger.warn("Unable to save media cover: " + e.getMessage());
            // Null leaves the media without a cover; the load still counts as a success.
            return null;
        }
    }

    private class ConsoleMixerHandler extends ConsoleMixerListenerAdapter {

        @Override
        public void onMediaLoading(ConsoleMixer mixer, int mediaId) {
            MediaFile media = _getMedia(mediaId);
            if (media != null) {
                _setLoadingState(media, MediaFile.LoadingState.LOADING);
            }
        }

        @Override
        public void onMediaLoadSuccess(ConsoleMixer mixer, int mediaId, long duration, String title, String artist, String album, byte[] artworkData) {
            MediaFile media = _getMedia(mediaId);
            if (media == null) {
                return;
            }

            media.setDuration(duration);
            // A title given by the caller wins over the file's own tag.
            if (media.getTitle() == null) {
                media.setTitle(title);
            }
            media.setAuthor(artist);
            media.setAlbum(album);
            if (artworkData != null && artworkData.length > 0) {
                media.setCoverImage(_saveCover(mediaId, artworkData));
            }
            // LOADED is reported after all metadata is set, so listeners see a complete MediaFile.
            _setLoadingState(media, MediaFile.LoadingState.LOADED);
        }

        @Override
        public void onMediaLoadError(ConsoleMixer mixer, int mediaId) {
            MediaFile media = _getMedia(mediaId);
            if (media != null) {
                _setLoadingState(media, MediaFile.LoadingState.ERROR);
            }
        }

        @Override
        public void onMediaDestroyed(ConsoleMixer mixer, int mediaId) {
            MediaFile media;
            synchronized (_medias) {
                media = _medias.remove(mediaId);
            }
            if (media == null) {
                return;
            }

            // Raised only when the id was still mapped, so a repeated destroy event for the same
            // id is silent.
            for (MediaLoaderListener listener : (Iterable<MediaLoaderListener>) _listeners) {
                listener.onMediaDestroyed(media);
            }
        }
    }
}
