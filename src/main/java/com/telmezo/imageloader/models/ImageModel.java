package com.telmezo.imageloader.models;

import java.io.Serializable;

/**
 * Base class to keep track of the image available sizes and
 * apply URL transformations.
 */
public abstract class ImageModel {
    /**
     * May be null. ImageModelLoader then returns no load data before any transformed URL is built.
     */
    private final String _url;
    private final String _transformation;

    public ImageModel(String url, String transformation) {
        _url = url;
        _transformation = transformation;
    }

    /**
     * Find the threshold to use for the input dimension.
     */
    protected abstract int _getThreshold(int dimension);

    /**
     * Returns the image original url.
     */
    public String getOriginalUrl() {
        return _url;
    }

    /**
     * Get the transformed URL to use with Cloudfront transformer CDN.
     */
    public UrlTransformation getTransformedUrl(int width, int height) {
        // The larger side decides: a 300 by 120 target asks for the step matching 300.
        final int maxDimen = Math.max(width, height);
        final int threshold = _getThreshold(maxDimen);
        final String url = _getTransformedUrl(_url, threshold);
        return new UrlTransformation(threshold, url);
    }

    private String _getTransformedUrl(String url, int threshold) {
        // With threshold 160, "cloudfront.net/a.jpg" becomes
        // "cloudfront.net/t_square_limited_160/a.jpg". Every occurrence is rewritten. URLs without
        // that host part come back unchanged.
        return url.replace("cloudfront.net/", "cloudfront.net/t_" + _transformation + "_" + threshold + "/");
    }

    public static class UrlTransformation implements Serializable {
        /**
         * The chosen size step, not the requested view size.
         */
        public final int    dimension;
        public final String url;

        public UrlTransformation(int dimension, String url) {
            this.dimension = dimension;
            this.url       = url;
        }
    }
}
