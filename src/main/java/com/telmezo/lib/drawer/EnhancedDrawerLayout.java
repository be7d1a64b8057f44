package com.telmezo.lib.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main screen's drawer layout (main_activity.xml); MainActivity locks and unlocks its menu
 * drawer through it.
 */
public class EnhancedDrawerLayout extends DrawerLayout {

    public EnhancedDrawerLayout(Context context) {
        super(context);
    }

    public EnhancedDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
