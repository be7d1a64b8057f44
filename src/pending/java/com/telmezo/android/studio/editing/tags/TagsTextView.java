package com.telmezo.android.studio.editing.tags;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows an episode's tags as one line of text; the tags are picked with TagsPickerDialog, which
 * its host opens on click.
 */
public class TagsTextView extends AppCompatTextView {

    private String[] _tokens = new String[0];

    public TagsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String[] getTokens() {
        return _tokens.clone();
    }

    /**
     * Null clears the tags.
     */
    public void setTokens(String[] tokens) {
        _tokens = tokens != null ? tokens.clone() : new String[0];

        setText(TextUtils.join(", ", _tokens));
    }
}
