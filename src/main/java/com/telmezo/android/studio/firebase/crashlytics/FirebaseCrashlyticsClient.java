/*
 * Keeps the Crashlytics user id in step with the logged-in user and sends log events of INFO and
 * above to Crashlytics, but only when built with enabled set to true. Calling start sets the user
 * id once and attaches a logback appender to the root logger. It then subscribes to the auth
 * status queue on the main thread, so that a login or logout refreshes the id. The subscription
 * handle is kept in _subscription.
 */
package com.telmezo.android.studio.firebase.crashlytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseCrashlyticsClient {
    private final EventBus _bus;
    private final UserManager _userManager;
    private final boolean _enabled;
    private Disposable _subscription;

    public FirebaseCrashlyticsClient(EventBus bus, UserManager userManager, boolean enabled) {
        _bus = bus;
        _userManager = userManager;
        _enabled = enabled;
    }

    /**
     * An id of 0 or less clears the Crashlytics user id by passing null. A positive id such as 42
     * is sent as the string "42".
     */
    private void updateUserData() {
        if (!_enabled) return;

        int userId = _userManager.getLoggedUserId();
        FirebaseCrashlytics.getInstance().setUserId(userId > 0 ? Integer.toString(userId) : null);
    }

    /**
     * When disabled, start returns before anything is attached, so neither the appender nor the
     * subscription exists.
     */
    public void start() {
        if (!_enabled) return;

        updateUserData();

        // Log lines (INFO and up) reach Crashlytics as breadcrumbs
        final ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        final FirebaseCrashlyticsLogsAppender appender = new FirebaseCrashlyticsLogsAppender();
        // The appender needs the logger context before start, and start before addAppender,
        // because append drops events until its _started flag is set.
        appender.setContext(root.getLoggerContext());
        appender.addFilter(FirebaseCrashlyticsLogsAppender.createMinLevelFilter());
        appender.start();
        root.addAppender(appender);

        // Events are handled on the main thread, and only AUTH_SUCCESS and LOGOUT re-read the user
        // id; every other state is ignored.
        _subscription = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<AuthStateChangeEvent>() {
                    @Override
                    protected void _accept(AuthStateChangeEvent item) {
                        switch (item.getState()) {
                            case AUTH_SUCCESS:
                            case LOGOUT:
                                updateUserData();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
