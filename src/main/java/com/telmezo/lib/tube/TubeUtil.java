/*
 * Builds the request path for a recording from its config, and the one-entry "song" metadata map
 * from a title and author. createMountPoint appends each config value as an encoded query
 * parameter to a /user/.../show/... path. Both createSongMetadata overloads end in the
 * title/author version, which returns null when there is nothing to put in the map.
 */
package com.telmezo.lib.tube;

import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.handler.codec.http.QueryStringEncoder;

public abstract class TubeUtil {
    /**
     * Create the mount point based on the recording config.
     * 
     * @return
     */
    public static String createMountPoint(RecordingConfig config) {
        QueryStringEncoder encoder = new QueryStringEncoder("/user/" + config.getUserId() + "/show/" + config.getShowId());
        encoder.addParam("session_id", config.getSessionId());
        encoder.addParam("application_id", config.getApplicationId() + "");
        encoder.addParam("hidden", (config.getHidden() ? "true" : "false"));
        encoder.addParam("ihr_hidden", (config.getIhrHidden() ? "true" : "false"));
        encoder.addParam("explicit", (config.getExplicitContent() ? "true" : "false"));
        
        // Each share adds its own repeated "shares" parameter rather than one joined value; unlike
        // tags, getShares() is iterated without a null check.
        for (String shareName : config.getShares()) {
            encoder.addParam("shares", shareName);
        }
        
        // Tags go in as one comma-joined parameter and are left out entirely when null or empty.
        if (config.getTags() != null && config.getTags().length > 0) {
            encoder.addParam("tags", StringUtil.implode(config.getTags(), ","));
        }
        
        if (config.getImageId() != null) {
            encoder.addParam("image_id", config.getImageId() + "");
        }
        
        return encoder.toString();
    }
    
    /**
     * Create the song metadata based on the specified media file.
     * 
     * @param file
     * @return
     */
    public static final Map createSongMetadata(MediaFile file) {
        if (file == null)
            return null;
        
        return TubeUtil.createSongMetadata(file.getTitle(), file.getAuthor());
    }
    
    /**
     * Create the song metadata.
     * 
     * @param title
     * @param author
     * @return
     */
    public static final Map createSongMetadata(String title, String author) {
        // Values that StringUtil.isEmpty reports as empty count as absent, so title "" with author
        // "X" gives song "X".
        if (StringUtil.isEmpty(title)) title = null;
        if (StringUtil.isEmpty(author)) author = null;
        
        String song;
        
        // With both present, author "A" and title "T" give "A - T".
        if (title != null && author != null) {
            song = author + " - " + title;
        } else if (title != null) {
            song = title;
        } else if (author != null) {
            song = author;
        } else {
            // With neither present no map is built, so callers get null, as they do for a null
            // file.
            return null;
        }
        
        HashMap metadata = new HashMap(1);
        metadata.put("song", song);

        return metadata;
    }
}
