package com.telmezo.android.studio.assets;

import com.telmezo.data.models.Draft;

/**
 * One row of the assets browser: a section header, a built-in effect or a draft. Exactly one of
 * the fields is set, by the builder method that made the item.
 */
public class AssetsAdapterItem {
    public String header;
    public ResourceAsset effect;
    public Draft draft;

    public AssetsAdapterItem header(String header) {
        this.header = header;
        return this;
    }

    public AssetsAdapterItem effect(ResourceAsset effect) {
        this.effect = effect;
        return this;
    }

    public AssetsAdapterItem draft(Draft draft) {
        this.draft = draft;
        return this;
    }
}
