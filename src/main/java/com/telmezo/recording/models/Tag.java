package com.telmezo.recording.models;

/**
 * An episode tag found by the tag search.
 */
public class Tag {

    private final int _tagId;
    private final String _name;

    public Tag(int tagId, String name) {
        _tagId = tagId;
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public int getTagId() {
        return _tagId;
    }
}
