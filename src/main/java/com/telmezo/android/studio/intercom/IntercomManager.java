/*
 * Gates an IntercomClient behind an enabled flag and connects it to app events. When enabled, the
 * constructor initializes the client and shows in-app messages. It also subscribes on the main
 * thread to auth changes, logged-user updates and recorder state, registers any current user, and
 * forwards the FCM token once it is fetched. Every public method does nothing when the flag is
 * off. Recording that is starting or started hides in-app messages, and a stop or an error shows
 * them again.
 */
package com.telmezo.android.studio.intercom;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telmezo.android.studio.Application;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public class IntercomManager {

    /**
     * AUTH_SUCCESS registers the event's user and LOGOUT unregisters; every other auth state is
     * ignored.
     */
    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {

        @Override
        protected void _accept(AuthStateChangeEvent event) {

            switch (event.getState()) {
                case AUTH_SUCCESS:
                    registerUser(event.getUser());
                    break;

                case LOGOUT:
                    unregisterUser();
                    break;
            }
        }
    }

    private class HandleLoggedUserUpdate extends DefaultConsumer<LoggedUserUpdatedEvent> {

        @Override
        protected void _accept(final LoggedUserUpdatedEvent event) {
            updateUser(event.getUser());
        }
    }

    private class HandleRecorderStateEvent extends DefaultConsumer<ConsoleRecorderStateEvent> {

        @Override
        protected void _accept(ConsoleRecorderStateEvent event) {

            // Only STARTING and STARTED count as recording; any state outside the four listed
            // returns without changing visibility.
            boolean isRecordingInProgress = false;

            switch (event.getState()) {
                case STARTING:
                case STARTED:
                    isRecordingInProgress = true;
                    break;

                case STOPPED:
                case ERROR:
                    isRecordingInProgress = false;
                    break;

                default:
                    return;
            }

            // Allow in-app messages when recording is not in progress
            allowInAppMessages(!isRecordingInProgress);
        }
    }

    final private static Logger LOGGER = LoggerFactory.getLogger(IntercomManager.class);

    /**
     * Fixed at construction and checked first by every forwarding method, so a disabled manager
     * never touches the client.
     */
    final private boolean _enabled;
    final private IntercomClient _intercom;

    public IntercomManager(String apiKey, String appId, String verificationSecret, boolean enabled, Application context, EventBus eventBus, User currentUser) {
        // The production path builds the SDK-backed client and uses the default FirebaseMessaging
        // instance; the other constructor lets either be supplied.
        this(apiKey, appId, verificationSecret, enabled, new IntercomClientVendor(context), FirebaseMessaging.getInstance(), eventBus, currentUser);
    }

    public IntercomManager(String apiKey, String appId, String verificationSecret, boolean enabled, IntercomClient intercom, FirebaseMessaging firebaseMessaging, EventBus eventBus, User currentUser) {

        this._enabled = enabled;
        this._intercom = intercom;

        // Skip if disabled
        if (!enabled) {
            // When disabled, nothing is initialized, subscribed or fetched, and the event bus and
            // current user are never read.
            return;
        }

        // Intercom
        if (intercom != null) {
            // Initialize runs before the visibility call, because the client's in-app calls go
            // through the SDK client that initialize sets up.
            intercom.initialize(apiKey, appId, verificationSecret);
            intercom.setInAppMessagesVisible(true);
        }

        // Listen for auth state changes
        eventBus.queue(EventQueues.AUTH_STATUS_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleAuthStateChange());

        // Listen for logged user updates
        eventBus.queue(EventQueues.LOGGED_USER_UPDATE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleLoggedUserUpdate());

        // Listen for recording events
        eventBus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleRecorderStateEvent());

        // Register the currently logged in user (if any)
        if (currentUser != null) {
            // A user who is already logged in when the manager is built is registered directly
            // here.
            registerUser(currentUser);
        }

        // Push notifications
        if (firebaseMessaging != null & intercom != null) {
            // The token is fetched asynchronously; a failed task ends without sending anything,
            // and later tokens can arrive through sendFcmToken.
            firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(final Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Send the FCM token to Intercom
                    final String token = task.getResult();
                    // This calls the client directly without the flag check; it can only run when
                    // enabled, because the constructor returns earlier otherwise.
                    intercom.sendFcmToken(token);
                }
            });
        }
    }

    /**
     * Called from the recorder handler with the inverse of the recording state, for example
     * STARTED gives false and hides in-app messages.
     */
    private void allowInAppMessages(boolean value) {
        if (!_enabled) {
            return;
        }

        LOGGER.debug(
            value ? "Allow in-app messages" : "Prevent in-app messages"
        );

        _intercom.setInAppMessagesVisible(value);
    }

    /**
     * The raw push data is forwarded whole; the client decides whether the message is one it
     * handles.
     */
    public void handlePushMessage(Map data) {
        if (!_enabled) {
            return;
        }

        _intercom.handlePushMessage(data);
    }

    public void openMessenger() {
        if (!_enabled) {
            return;
        }

        _intercom.openMessenger();
    }

    public void openPushMessageIfAvailable() {
        if (!_enabled) {
            return;
        }

        _intercom.openPushMessageIfAvailable();
    }

    public void registerUser(User user) {
        if (!_enabled) {
            return;
        }

        _intercom.registerUser(user);
    }

    public void sendFcmToken(String token) {
        if (!_enabled) {
            return;
        }

        _intercom.sendFcmToken(token);
    }

    public void unregisterUser() {
        if (!_enabled) {
            return;
        }

        _intercom.unregisterUser();
    }


    public void updateUser(com.telmezo.data.models.User user) {
        if (!_enabled) {
            return;
        }

        _intercom.updateUser(user);
    }
}
