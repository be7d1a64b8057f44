/*
 * Stands in for ShareLinkContent of the Facebook Share SDK (com.facebook.android:facebook-share),
 * which is left out: it needs AndroidX versions the build cannot link. Holds the link to share, as
 * the real builder does.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final Uri _contentUrl;

    private ShareLinkContent(Builder builder) {
        _contentUrl = builder._contentUrl;
    }

    public Uri getContentUrl() {
        return _contentUrl;
    }

    public static final class Builder {

        private Uri _contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            _contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
