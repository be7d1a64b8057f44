/*
 * Configures a grid that fills children row by row and derives a square cell size from the screen
 * width split across its columns.
 */
package com.telmezo.lib.mosaic;

import android.content.Context;
import androidx.gridlayout.widget.GridLayout;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MosaicViewBase extends GridLayout {
    public  int width;
    public  int columns;
    public  int[] size;
    public  ArrayList<Object> elements;

    public MosaicViewBase(Context context) {
        super(context);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Display width is used because the view has not been measured yet at construction.
        width      = displayMetrics.widthPixels - getPaddingLeft() - getPaddingRight();
        elements   = new ArrayList<Object>();
        columns    = 2;

        setup();
    }

    /**
     * Needs width and columns set first; for example, width 1080 with 2 columns gives 540 by 540
     * cells.
     */
    public void setup() {
        // Fixed width on square elements
        size = new int[]{
                (width / columns),
                (width / columns)
        };

        // Mosaic
        setColumnCount(columns);
        setOrientation(HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
                )
        );
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width follows later resizes; size keeps its old value until setup runs again.
        width = w;
    }
}
