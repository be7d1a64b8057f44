package com.telmezo.data.edit;

import com.telmezo.data.http.HttpParamBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects user profile edits as request parameters keyed by field name; repeated calls overwrite.
 */
public class UserChanges {

    private final Map _changes;

    {
        _changes = new HashMap();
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
     * @param fullName the change to apply
     */
    public void addFullname(final String fullName) {
        _changes.put("fullname", HttpParamBuilder.buildPlainValue(fullName));
    }

    /**
     * Add the given change.
     *
     * @param image the change to apply
     */
    public void addImage(final File image) {
        _changes.put("image_file", HttpParamBuilder.buildFileValue(image));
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
