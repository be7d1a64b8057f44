/*
 * Holds an event bus, an API manager and a user manager, each passed to the constructor and kept
 * in final fields.
 */
package com.telmezo.lib.user;

import com.telmezo.lib.api.ApiManager;

import de.greenrobot.event.EventBus;

public class UserActionsManager {
    private final EventBus _bus;
    private final ApiManager _api;
    private final UserManager _userManager;

    public UserActionsManager(EventBus bus, ApiManager api, UserManager userManager) {
        _bus = bus;
        _api = api;
        _userManager = userManager;
    }
}
