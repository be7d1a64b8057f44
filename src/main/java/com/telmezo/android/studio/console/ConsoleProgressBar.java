package com.telmezo.android.studio.console;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of the recording time used against the recording limit.
 */
public class ConsoleProgressBar extends ProgressBar {

    public ConsoleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);

        setIndeterminate(false);
    }
}
