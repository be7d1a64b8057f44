/*
 * Bus event carrying the id of the user who signed out.
 */
package com.telmezo.lib.events;

public class UserSignOutEvent {

    private final int _userId;

    public UserSignOutEvent(int userId) {
        this._userId = userId;
    }

}
