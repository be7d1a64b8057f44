package com.telmezo.lib.messages;

import com.telmezo.lib.api.resources.EpisodeMessage;

/**
 * A class to represent the "new message" marker in messages list. The item has a negative id so that caller
 * can safely use "contain" method.
 */
public class EpisodeMessageUnread extends EpisodeMessage {
    public EpisodeMessageUnread() {
        // Every marker instance carries this same id, because the adapter builds fresh instances
        // to find and remove the marker.
        super(-1);
    }
}
