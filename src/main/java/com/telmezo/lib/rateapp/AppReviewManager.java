package com.telmezo.lib.rateapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.telmezo.data.config.AppConfig;
import com.telmezo.lib.config.UserConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to review the app when one of its conditions is met (a condition observer fires,
 * or a screen calls manualReviewConditionMet). A prompt waits until a display listener is set, is
 * never shown again once the review is done, and not again for SKIP_PAUSE_MILLIS after a skip.
 */
public class AppReviewManager implements AppReviewConditionObserver.AppReviewConditionListener {

    public static final long SKIP_PAUSE_MILLIS = TimeUnit.DAYS.toMillis(30);

    private static final Logger LOGGER = LoggerFactory.getLogger(AppReviewManager.class);

    private final AppConfig _appConfig;
    private final UserConfig _userConfig;
    private final Context _context;
    private final Handler _handler;
    private AppReviewManagerListener _displayListener;

    public AppReviewManager(AppConfig appConfig, UserConfig userConfig, Context context) {
        _appConfig = appConfig;
        _userConfig = userConfig;
        _context = context;
        _handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts the observer; each time it fires counts as a met condition.
     */
    public void addConditionObserver(AppReviewConditionObserver observer) {
        observer.start(this);
    }

    public void manualReviewConditionMet() {
        _onConditionMet();
    }

    @Override
    public void onConditionTrigged(AppReviewConditionObserver observer) {
        _onConditionMet();
    }

    /**
     * Opens the store page of this app, in the market app when there is one, else in a browser.
     */
    public void openAppMarketReviewView(Context context) {
        String packageName = _appConfig.getAppPackageName() != null ? _appConfig.getAppPackageName() : _context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * A pending prompt is shown as soon as a listener is set.
     */
    public synchronized void setDisplayListener(AppReviewManagerListener listener) {
        _displayListener = listener;
        _dispatchIfPending();
    }

    public synchronized void setReviewDone() {
        AppReviewInternalState state = _getState();
        state.setReviewDone(true);
        state.setReviewPending(false);
        _userConfig.setAppReviewState(state);
    }

    public synchronized void setReviewSkipped() {
        AppReviewInternalState state = _getState();
        state.setSkippedAt(System.currentTimeMillis());
        state.setReviewPending(false);
        _userConfig.setAppReviewState(state);
    }

    private synchronized void _onConditionMet() {
        AppReviewInternalState state = _getState();

        if (state.isReviewDone() || System.currentTimeMillis() - state.getSkippedAt() < SKIP_PAUSE_MILLIS) {
            return;
        }

        LOGGER.info("Review condition met");
        state.setReviewPending(true);
        _userConfig.setAppReviewState(state);
        _dispatchIfPending();
    }

    private void _dispatchIfPending() {
        final AppReviewManagerListener listener = _displayListener;

        if (listener == null || !_getState().isReviewPending()) {
            return;
        }

        // Conditions may fire on other threads; the dialog is shown from the main thread.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == _displayListener) {
                    listener.displayReviewDialog();
                }
            }
        });
    }

    private AppReviewInternalState _getState() {
        AppReviewInternalState state = _userConfig.getAppReviewState();
        return state != null ? state : new AppReviewInternalState();
    }
}
