/*
 * Walks AppReviewManager through its prompt rules using one counter, _shown, which the display
 * listener increments each time a prompt is shown. Review state lives in a StudioUserConfig backed
 * by test SharedPreferences. The test edits that state directly to move the skip time into the
 * past. The steps depend on each other and must run in order: condition met before any listener,
 * skip, expired skip, done.
 */
package com.telmezo.lib.rateapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.data.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppReviewManagerTest {

    private int _shown;

    @Test
    public void promptsOnceAConditionIsMetUntilSkippedOrDone() {
        Context context = RuntimeEnvironment.getApplication();
        StudioUserConfig userConfig = new StudioUserConfig(context.getSharedPreferences("test", Context.MODE_PRIVATE));
        // Subclassed anonymously only to supply a fixed user agent.
        AppReviewManager manager = new AppReviewManager(new AppConfig() {
            @Override
            protected String _createDefaultUserAgent() {
                return "test";
            }
        }, userConfig, context);
        // An empty anonymous observer is enough, because the test fires its trigger method
        // directly.
        AppReviewConditionObserver condition = new AppReviewConditionObserver() {};
        manager.addConditionObserver(condition);
        AppReviewManagerListener listener = () -> _shown++;

        // Met while no screen listens: the prompt waits for the listener.
        condition._notifyConditionTrigged();
        // The condition was met while no listener was set, so attaching one now delivers that
        // pending prompt once the looper runs.
        manager.setDisplayListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, _shown);

        // Skipped: no prompt during the pause, and it is stored.
        manager.setReviewSkipped();
        manager.manualReviewConditionMet();
        // Reattaching the listener does not bring the prompt back while the skip is in force.
        manager.setDisplayListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, _shown);

        // Done: never again, even after the pause.
        AppReviewInternalState state = userConfig.getAppReviewState();
        // Puts the stored skip time one millisecond beyond SKIP_PAUSE_MILLIS in the past so the
        // pause counts as over, then writes the state back through userConfig before the next
        // check.
        state.setSkippedAt(System.currentTimeMillis() - AppReviewManager.SKIP_PAUSE_MILLIS - 1);
        userConfig.setAppReviewState(state);
        manager.manualReviewConditionMet();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, _shown);
        manager.setReviewDone();
        manager.manualReviewConditionMet();
        // After setReviewDone the count stays at 2, even though the skip pause has already passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, _shown);
    }
}
