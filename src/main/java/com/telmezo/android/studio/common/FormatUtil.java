/*
 * Turns text into styled text by first making each newline an HTML line break, then letting
 * Html.fromHtml parse it in compact mode.
 */
package com.telmezo.android.studio.common;

import android.content.Context;
import android.text.Html;

public abstract class FormatUtil
{

    public static CharSequence fromHtml(Context c, int resId) {
        return fromHtml(c.getString(resId));
    }

    public static CharSequence fromHtml(String s) {
        return Html.fromHtml(s.replace("\n", "<br>"), Html.FROM_HTML_MODE_COMPACT);
    }
}
