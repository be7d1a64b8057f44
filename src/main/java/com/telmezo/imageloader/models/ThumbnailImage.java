/*
 * Thumbnail model with the same square_limited transformation as FullwidthImage, but with the size
 * chosen from 80, 160 and 320 by MathUtil.closest on the larger requested side.
 */
package com.telmezo.imageloader.models;

import com.telmezo.data.util.MathUtil;

public class ThumbnailImage extends ImageModel {
    private static final int[] ALL_THRESHOLDS = { 80, 160, 320 };

    public ThumbnailImage(String url) {
        super(url, "square_limited");
    }

    @Override
    protected int _getThreshold(int dimension) {
        return MathUtil.closest(dimension, ALL_THRESHOLDS);
    }
}
