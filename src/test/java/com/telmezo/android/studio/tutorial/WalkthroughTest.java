/*
 * Checks that a Walkthrough subclass, driven through its step callbacks, reports start,
 * completion, skip and abort to its WalkthroughListener, with each event tagged by the
 * walkthrough's own name.
 */
package com.telmezo.android.studio.tutorial;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The walkthrough tells its listener which walkthrough started, ended (completed or skipped) or was
 * aborted: the manager stores the state under that walkthrough's name and MainActivity reacts by name.
 */
public class WalkthroughTest {

    @Test
    public void reportsItselfAndTheOutcomeToItsListener() {
        // Each event is recorded as a string, so one list comparison checks both the content and
        // the order.
        final List<String> events = new ArrayList<>();
        WalkthroughListener listener = new WalkthroughListener() {
            @Override public void onWalkthroughtStarted(Walkthrough w) { events.add("started " + w.getName()); }
            @Override public void onWalkthroughtEnded(Walkthrough w, boolean completed) { events.add("ended " + w.getName() + " " + completed); }
            @Override public void onWalkthroughtAborted(Walkthrough w) { events.add("aborted " + w.getName()); }
        };
        // The anonymous subclass sends each step callback to exactly one notify method, so the
        // four calls below map one-to-one onto the four expected events.
        Walkthrough tour = new Walkthrough(null, listener) {
            @Override public String getName() { return "Tour"; }
            @Override public void showStepDialog() { onStepStarted(); }
            @Override public void abortStepDialog() { _notifyWalkthroughtAborted(); }
            @Override public void onStepStarted() { _notifyWalkthroughtStarted(); }
            @Override public void onStepCompleted() { _notifyWalkthroughtEnded(true); }
            @Override public void onStepSkipped() { _notifyWalkthroughtEnded(false); }
        };

        // showStepDialog goes through onStepStarted, so the started event comes from the step path
        // rather than from a direct notify call.
        tour.showStepDialog();
        tour.onStepCompleted();
        tour.onStepSkipped();
        tour.abortStepDialog();

        // The equality check fails if any event is missing, repeated or out of order.
        assertEquals(List.of("started Tour", "ended Tour true", "ended Tour false", "aborted Tour"), events);
    }
}
