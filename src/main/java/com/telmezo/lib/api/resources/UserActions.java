package com.telmezo.lib.api.resources;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Permission flags keyed as "ACTION.CHANNEL", built from the constants below.
 */
public class UserActions implements Serializable {
    
    private static final long serialVersionUID = 1L;

    // User actions
    public static final String ACTION_EPISODE_LISTEN    = "EPISODE_LISTEN";
    public static final String ACTION_EPISODE_BROADCAST = "EPISODE_BROADCAST";
    public static final String ACTION_EPISODE_LIKE      = "EPISODE_LIKE";
    public static final String ACTION_EPISODE_MESSAGE   = "EPISODE_MESSAGE";
    public static final String ACTION_SHOW_MESSAGE      = "SHOW_MESSAGE";
    public static final String ACTION_USER_FOLLOW       = "USER_FOLLOW";
    
    // Available channels
    public static final String CHANNEL_FACEBOOK   = "FACEBOOK";
    public static final String CHANNEL_TWITTER    = "TWITTER";
    public static final String CHANNEL_GOOGLE     = "GOOGLE";
    public static final String CHANNEL_TUMBLR     = "TUMBLR";
    public static final String CHANNEL_SOUNDCLOUD = "SOUNDCLOUD";
    public static final String CHANNEL_YOUTUBE    = "YOUTUBE";

    private Map<String, Boolean> _actions;
    
    public UserActions() {
        _actions = new HashMap<String, Boolean>();
    }
    
    /**
     * Check whether the user has the permission to do the given action.
     * 
     * @param action The action to check.
     * @param channel The channel of the action.
     * 
     * @return True if the user has the permission to do the action, false otherwise.
     */
    public boolean hasPermission(final String action, final String channel) {
        // For example, EPISODE_LIKE on TWITTER looks up "EPISODE_LIKE.TWITTER", and an unknown key
        // gives false. Stored values come from optBoolean and are never null, so the unboxing
        // below cannot fail.
        final String name = action + "." + channel;
        return !_actions.containsKey(name) ? false : _actions.get(name).booleanValue();
    }
    
    /**
     * Create the UserActions from the given JSON data.
     * 
     * @param json The JSON data.
     * 
     * @return The UserActions.
     */
    public static UserActions createFromJson(final JSONObject json) {
        UserActions actions = null;
        
        if (json != null) {
        	actions = new UserActions();

        	// Every key is copied as is, and a value that cannot be read as a boolean is stored as
        	// false. A null object yields null rather than an empty instance.
        	final Iterator<String> actionNames = json.keys();
        	while (actionNames.hasNext()) {
        		final String actionName = actionNames.next();
        		actions._actions.put(actionName, json.optBoolean(actionName, false));
        	}
        }
        
        return actions;
    }
}
