package com.telmezo.data.edit;

import com.telmezo.data.http.HttpParamBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects show edits as request parameters keyed by field name. A repeated add call for the same
 * field overwrites the earlier value.
 */
public class ShowChanges {

    private final Map _changes;

    {
        _changes = new HashMap();
    }

    /**
     * Add the given change.
     *
     * @param category the change to apply
     */
    public void addCategory(final int category) {
        // The category is sent as its numeric id under "category_id".
        _changes.put("category_id", HttpParamBuilder.buildPlainValue(category));
    }

    /**
     * Add the given change.
     *
     * @param contact the change to apply
     */
    public void addContactEmail(final String contact) {
        // Each contact kind has its own parameter key; setting one leaves the others untouched.
        _changes.put("email", HttpParamBuilder.buildPlainValue(contact));
    }

    /**
     * Add the given change.
     *
     * @param contact the change to apply
     */
    public void addContactPhone(final String contact) {
        _changes.put("tel_number", HttpParamBuilder.buildPlainValue(contact));
    }

    /**
     * Add the given change.
     *
     * @param contact the change to apply
     */
    public void addContactSkype(final String contact) {
        _changes.put("skype_name", HttpParamBuilder.buildPlainValue(contact));
    }

    /**
     * Add the given change.
     *
     * @param contact the change to apply
     */
    public void addContactSms(final String contact) {
        _changes.put("sms_number", HttpParamBuilder.buildPlainValue(contact));
    }

    /**
     * Add the given change.
     *
     * @param contact the change to apply
     */
    public void addContactTwitter(final String contact) {
        // Every "@" is removed, so "@name" is sent as "name". contact must not be null, since
        // replace is called on it.
        _changes.put("twitter_name", HttpParamBuilder.buildPlainValue(contact.replace("@", "")));
    }

    /**
     * Add the given change.
     *
     * @param contact the change to apply
     */
    public void addContactWeb(final String contact) {
        _changes.put("website_url", HttpParamBuilder.buildPlainValue(contact));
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
     * @param language the change to apply
     */
    public void addLanguage(final String language) {
        _changes.put("language", HttpParamBuilder.buildPlainValue(language));
    }

    /**
     * Add the given change.
     *
     * @param profileImage the change to apply
     */
    public void addProfileImage(final File profileImage) {
        // The profile image goes under the same "image_file" key used by episode and user edits.
        _changes.put("image_file", HttpParamBuilder.buildFileValue(profileImage));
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
     * Get the changes map.
     *
     * @return the changes
     */
    public Map getChanges() {
        // Returns the live map, not a copy, so changes a caller makes to it stay in this object.
        return _changes;
    }

}
