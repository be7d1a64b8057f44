package com.telmezo.android.studio.console.decks;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeckSeekbarTest {

    /**
     * Positions map onto the bar by the file's duration; while the user drags, the owner's updates
     * are ignored, and the dragged position is reported in milliseconds when the drag ends.
     * Without a file (duration 0) nothing is reported.
     */
    @Test
    public void dragReportsPositionAndHoldsUpdates() {
        DeckSeekbar bar = new DeckSeekbar(RuntimeEnvironment.getApplication(), null);
        final List<Long> reported = new ArrayList<>();
        bar.setOnPositionChangeListener((v, position) -> reported.add(position));
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");

        bar.setPosition(30_000, 120_000);
        assertEquals(250, bar.getProgress());

        drag.onStartTrackingTouch(bar);
        bar.setProgress(500);
        bar.setPosition(31_000, 120_000);
        assertEquals(500, bar.getProgress());
        drag.onStopTrackingTouch(bar);
        assertEquals("[60000]", reported.toString());

        bar.setPosition(0, 0);
        assertEquals(0, bar.getProgress());
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        assertEquals(1, reported.size());
    }
}
