/*
 * Stacks a mosaic grid inside a scroll view inside this frame, so the grid can grow taller than
 * the screen and scroll vertically.
 */
package com.telmezo.lib.mosaic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class MosaicView extends FrameLayout {
    public  MosaicViewBase mosaic;
    public  ViewGroup scroll;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context,attrs);
        setup();
    }

    public void setup() {
        // Mosaic
        mosaic = new MosaicViewBase(getContext());

        // Scroll view
        scroll = new ScrollView(getContext());
        // No overscroll glow or bounce at either end of the scroll.
        scroll.setOverScrollMode(OVER_SCROLL_NEVER);
        scroll.addView(mosaic);

        addView(scroll);
    }
}
