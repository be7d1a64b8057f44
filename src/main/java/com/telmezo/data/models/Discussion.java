/*
 * Mutable result of creating a support discussion, holding attachment and site URLs; the setters
 * return this for chaining, and unset fields stay null.
 */
package com.telmezo.data.models;

public class Discussion {
    private String _attachmentUrl;
    private String _siteUrl;


    public String getAttachmentUrl() {
        return this._attachmentUrl;
    }

    public String getSiteUrl() {
        return this._siteUrl;
    }

    public Discussion setAttachmentUrl(String attachmentUrl) {
        this._attachmentUrl = attachmentUrl;
        return this;
    }

    public Discussion setSiteUrl(String siteUrl) {
        this._siteUrl = siteUrl;
        return this;
    }
}
