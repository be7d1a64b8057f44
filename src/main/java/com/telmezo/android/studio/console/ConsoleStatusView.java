package com.telmezo.android.studio.console;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Status line of the console (paused live, recorder error, time limit near): shown with a
 * message, hidden otherwise. It starts hidden.
 */
public class ConsoleStatusView extends TextView {

    public ConsoleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            setVisibility(View.GONE);
        }
    }

    public void show(String message) {
        setText(message);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setText(null);
        setVisibility(View.GONE);
    }
}
