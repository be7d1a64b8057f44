/*
 * Model for full width images: the square_limited transformation, with the size chosen from 320,
 * 480 and 720 by MathUtil.atLeastOrHigher on the larger requested side.
 */
package com.telmezo.imageloader.models;

import com.telmezo.data.util.MathUtil;

public class FullwidthImage extends ImageModel {
    private static final int[] ALL_THRESHOLDS = { 320, 480, 720 };

    public FullwidthImage(String url) {
        super(url, "square_limited");
    }

    @Override
    protected int _getThreshold(int dimension) {
        return MathUtil.atLeastOrHigher(dimension, ALL_THRESHOLDS);
    }
}
