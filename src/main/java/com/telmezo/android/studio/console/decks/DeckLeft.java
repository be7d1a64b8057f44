package com.telmezo.android.studio.console.decks;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The left deck of the console: its views carry the "deck_left_" id prefix.
 */
public class DeckLeft extends Deck {

    public DeckLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String _getPrefix() {
        return "deck_left";
    }
}
