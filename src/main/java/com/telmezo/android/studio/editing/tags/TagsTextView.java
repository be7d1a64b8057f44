package com.telmezo.android.studio.editing.tags;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telmezo.android.studio.R;

/**
 * Read-only form field listing an episode's tags. Tapping it opens the TagsPickerDialog; the
 * tokens it holds are what the form saves.
 */
public class TagsTextView extends AppCompatTextView {
    private static final String SEPARATOR = ", ";

    private String[] _tokens = new String[0];

    public TagsTextView(Context context) {
        this(context, null);
    }

    public TagsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TagsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setClickable(true);
        setCursorVisible(false);
        setHint(R.string.tags_picker_hint);
    }

    public String[] getTokens() {
        return _tokens.clone();
    }

    /**
     * Null clears the field.
     */
    public void setTokens(String[] tokens) {
        _tokens = tokens != null ? tokens.clone() : new String[0];
        setText(TextUtils.join(SEPARATOR, _tokens));
    }
}
