/*
 * Lets an adapter view fill itself from a header value of type H.
 */
package com.telmezo.android.studio.common.adapter;

public interface HeaderAdapterView<H> {
    void hydrate(H header);
}
