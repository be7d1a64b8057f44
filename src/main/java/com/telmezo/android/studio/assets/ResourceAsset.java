package com.telmezo.android.studio.assets;

/**
 * A file shipped in the app's assets: its path under the assets folder (no leading slash), its
 * MIME type, and the string and drawable resources that name and picture it (0 when none).
 */
public class ResourceAsset {
    private final String _path;
    private final String _mime;
    private final int _nameResource;
    private final int _drawableResource;

    public ResourceAsset(String path, String mime, int nameResource, int drawableResource) {
        _path = path;
        _mime = mime;
        _nameResource = nameResource;
        _drawableResource = drawableResource;
    }

    public String getPath() {
        return _path;
    }

    public String getMime() {
        return _mime;
    }

    public int getNameResource() {
        return _nameResource;
    }

    public int getDrawableResource() {
        return _drawableResource;
    }
}
