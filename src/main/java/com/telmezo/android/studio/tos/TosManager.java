/*
 * Decides whether the app should prompt the logged user to accept the latest terms. A latch limits
 * this to one prompt until a successful login or a user update resets it.
 */
package com.telmezo.android.studio.tos;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

public class TosManager {
    private final UserManager _userManager;
    /**
     * True from the moment a prompt is granted until a reset event arrives. While it is set,
     * shouldPromptAcceptLatestTos returns false.
     */
    private boolean _acceptPending;

    public TosManager(EventBus bus, UserManager userManager) {
        this._userManager = userManager;
        bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<AuthStateChangeEvent>() {
                    protected void _accept(AuthStateChangeEvent event) {
                        // Only AUTH_SUCCESS clears the latch; logout and any other auth state
                        // leave it as it is.
                        if (event.getState() != AuthStateChangeEvent.State.AUTH_SUCCESS) {
                            return;
                        }
                        TosManager.this._acceptPending = false;
                    }
                });
        bus.queue(EventQueues.LOGGED_USER_UPDATE).observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<LoggedUserUpdatedEvent>() {
                    protected void _accept(LoggedUserUpdatedEvent event) {
                        TosManager.this._acceptPending = false;
                    }
                });
    }

    /**
     * Worked case for a user who must accept: the first call sets the latch and returns true, and
     * the second call returns false. After a LoggedUserUpdatedEvent, the next call checks again
     * and returns true if acceptance is still required. A user who is not logged in, or who need
     * not accept, gets false, and the latch is not set.
     */
    public boolean shouldPromptAcceptLatestTos() {
        if (this._acceptPending) {
            return false;
        }
        if (this._userManager.isUserLogged() && this._userManager.getLoggedUser().shouldAcceptLatestTos()) {
            this._acceptPending = true;
        }
        return this._acceptPending;
    }
}
