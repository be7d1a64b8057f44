package com.telmezo.android.studio.console.decks;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The right deck of the console: its views carry the "deck_right_" id prefix.
 */
public class DeckRight extends Deck {

    public DeckRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String _getPrefix() {
        return "deck_right";
    }
}
