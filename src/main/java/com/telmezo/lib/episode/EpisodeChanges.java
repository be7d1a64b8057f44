package com.telmezo.lib.episode;

import com.telmezo.lib.api.ApiParam;
import com.telmezo.lib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects episode edits. Profile fields are kept as an ordered list of key/value pairs, and the
 * optional image is kept apart because it goes through its own upload task.
 */
public class EpisodeChanges  {

    private final List<Map.Entry<String, Object>> _changes = new ArrayList<Map.Entry<String, Object>>();
    private File _image                                    = null;

    /**
     * Add a new title change
     * @param title
     */
    public void addTitle(String title) {
        // A null title still adds a title entry, with an empty value.
        this._changes.add(new ApiParam("title", (title != null ? title : "")));
    }

    /**
     * Add a new description change
     * @param description
     */
    public void addDescription(String description) {
        this._changes.add(new ApiParam("description", (description != null ? description : "")));
    }

    /**
     * Add a new tags change
     * @param tags
     */
    public void addTags(String[] tags) {
        // Tags are sent as a single value, joined with commas.
        this._changes.add(new ApiParam("tags", StringUtil.implode(tags, ",")));
    }

    /**
     * Add a new explicit change
     * @param explicit
     */
    public void addExplicit(boolean explicit) {
        this._changes.add(new ApiParam("explicit", explicit));
    }

    /**
     * Add download enabled change
     * @param enable
     */
    public void addDownloadEnabled(boolean enable) {
        this._changes.add(new ApiParam("download_enabled", enable));
    }

    /**
     * Add episode hidden change
     * @param hidden
     */
    public void addHidden(boolean hidden) {
        this._changes.add(new ApiParam("hidden", hidden));
    }

    /**
     * Add episode show change
     * @param showId
     */
    public void addShow(int showId) {
        this._changes.add(new ApiParam("show_id", showId));
    }

    /**
     * Add episode image change
     * @param image
     */
    public void addImage(File image) {
        // Only one image is kept, so a later call replaces the earlier one. A null image means no
        // image change.
        this._image = image;
    }

    /**
     * Return the episode image
     * @return
     */
    public File getImage() {
        return this._image;
    }

    /**
     * Return all the profile changes
     * @return
     */
    public List<Map.Entry<String, Object>> getProfileChanges() {
        // Returns the live list, not a copy. Each add call appends, so adding the same field twice
        // sends both entries.
        return this._changes;
    }
}
