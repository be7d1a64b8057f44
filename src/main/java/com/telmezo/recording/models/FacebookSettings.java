package com.telmezo.recording.models;

/**
 * The Facebook page chosen for autoshare (both null when none is chosen).
 */
public class FacebookSettings {

    private String _pageId;
    private String _name;

    public String getName() {
        return _name;
    }

    public String getPageId() {
        return _pageId;
    }

    public FacebookSettings setName(String name) {
        _name = name;
        return this;
    }

    public FacebookSettings setPageId(String pageId) {
        _pageId = pageId;
        return this;
    }
}
