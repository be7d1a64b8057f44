package com.telmezo.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The form spinner of the show editing and publish screens (editing_show.xml, console_publish.xml).
 */
public class EnhancedSpinner extends AppCompatSpinner {

    public EnhancedSpinner(Context context) {
        super(context);
    }

    public EnhancedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the error (or clears it, with null) on the selected item's text, as a text field does.
     */
    public void setError(String error) {
        View selected = getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(error);
        }
    }
}
