package com.telmezo.android.studio.common.recyclerview.itemanimator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates added, removed and moved items, but not updated ones, so an item refreshed in place
 * (progress, state) doesn't blink.
 */
public class NoUpdateItemAnimator extends DefaultItemAnimator {

    public NoUpdateItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
