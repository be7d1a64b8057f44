package com.telmezo.recording.models;

/**
 * A Facebook page the user manages, where episodes can be shared.
 */
public class FacebookPage {

    private final String _pageId;
    private String _name;

    public FacebookPage(String pageId) {
        _pageId = pageId;
    }

    public String getName() {
        return _name;
    }

    public String getPageId() {
        return _pageId;
    }

    public FacebookPage setName(String name) {
        _name = name;
        return this;
    }
}
