package com.telmezo.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;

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
}
