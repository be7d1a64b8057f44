/*
 * Base class shared by the track list adapters: it hands the item comparator to
 * PagerListViewAdapter and holds the one listener that subclasses forward item actions to.
 */
package com.telmezo.android.studio.tracks.adapter;

import com.telmezo.lib.lists.PagerListViewAdapter;

import java.util.Comparator;

public abstract class TracksAdapter<T> extends PagerListViewAdapter<T> {

    // --------------------------------------------------------------------------------------------------------------
    // Properties

    /**
     * Items listener
     */
    protected TracksAdapterListener _tracksListener;


    // --------------------------------------------------------------------------------------------------------------
    // Constructor

    public TracksAdapter(Comparator<T> comparator) {
        super(comparator);
    }


    // --------------------------------------------------------------------------------------------------------------
    // GetSet

    /**
     * Set the items listener
     *
     * @param listener
     */
    public void setListener(TracksAdapterListener listener) {
        // Replaces any earlier listener; it may be null, and subclasses check for that before
        // forwarding each action.
        _tracksListener = listener;
    }

}
