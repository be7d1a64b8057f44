package com.telmezo.data.edit;

import com.telmezo.data.http.HttpParamBuilder;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects episode edits as request parameters keyed by field name. Each add call replaces any
 * earlier value stored under the same key.
 */
public class EpisodeChanges {

    /**
     * Maps parameter name to a value built by HttpParamBuilder, either plain or file.
     */
    private final Map _changes;

    {
        _changes = new HashMap();
    }

    /**
     * Add the given change.
     *
     * @param autoPublishedAt the change to apply
     */
    public void addAutoPublishedAt(final String autoPublishedAt) {
        _changes.put("auto_published_at", HttpParamBuilder.buildPlainValue(autoPublishedAt));
    }

    /**
     * Add the given change.
     *
     * @param autoshares the change to apply
     */
    public void addAutoshares(final String[] autoshares) {
        // The array is joined into one comma-separated parameter rather than sent as repeated
        // values.
        _changes.put("autoshares", HttpParamBuilder.buildPlainValue(StringUtil.implode(autoshares, ",")));
    }

    /**
     * Add the given change.
     *
     * @param description the change to apply
     */
    public void addDescription(final String description) {
        _changes.put("description", HttpParamBuilder.buildPlainValue(description));
    }

    /**
     * Add the given change.
     *
     * @param explicit the change to apply
     */
    public void addExplicit(final boolean explicit) {
        _changes.put("explicit", HttpParamBuilder.buildPlainValue(explicit));
    }

    /**
     * Add the given change.
     *
     * @param hidden the change to apply
     */
    public void addHidden(final boolean hidden) {
        // Shares the "visibility" key with addVisibility, so whichever is called last wins. Hidden
        // maps to PRIVATE, otherwise PUBLIC.
        _changes.put("visibility", HttpParamBuilder.buildPlainValue((hidden ? Episode.Visibility.PRIVATE : Episode.Visibility.PUBLIC).toString()));
    }

    /**
     * Add the given change.
     *
     * @param hidden the change to apply
     */
    public void addIhrHidden(final boolean hidden) {
        // Inverted on purpose: hidden true sends ihr_publish false.
        _changes.put("ihr_publish", HttpParamBuilder.buildPlainValue(!hidden));
    }

    /**
     * Add the given change.
     *
     * @param image the change to apply
     */
    public void addImage(final File image) {
        // Files use buildFileValue, unlike the other fields, which use buildPlainValue.
        _changes.put("image_file", HttpParamBuilder.buildFileValue(image));
    }

    /**
     * Add the given change.
     *
     * @param media the change to apply
     */
    public void addMedia(final File media) {
        _changes.put("media_file", HttpParamBuilder.buildFileValue(media));
    }

    /**
     * Add the given change.
     *
     * @param publishedAt the change to apply
     */
    public void addPublishedAt(final String publishedAt) {
        _changes.put("published_at", HttpParamBuilder.buildPlainValue(publishedAt));
    }

    /**
     * Add the given change.
     *
     * @param showId the change to apply
     */
    public void addShow(final int showId) {
        _changes.put("show_id", HttpParamBuilder.buildPlainValue(showId));
    }

    /**
     * Add the given change.
     *
     * @param tags the change to apply
     */
    public void addTags(final String[] tags) {
        // Tags are joined with commas into a single value, like autoshares.
        _changes.put("tags", HttpParamBuilder.buildPlainValue(StringUtil.implode(tags, ",")));
    }

    /**
     * Add the given change.
     *
     * @param title the change to apply
     */
    public void addTitle(final String title) {
        _changes.put("title", HttpParamBuilder.buildPlainValue(title));
    }

    /**
     * Add the given change.
     *
     * @param visibility the change to apply
     */
    public void addVisibility(final Episode.Visibility visibility) {
        // visibility must not be null, since toString is called on it directly.
        _changes.put("visibility", HttpParamBuilder.buildPlainValue(visibility.toString()));
    }

    /**
     * Get the changes map.
     *
     * @return the changes
     */
    public Map getChanges() {
        // Returns the live map, not a copy, so changes a caller makes to it stay in this object.
        return _changes;
    }

}
