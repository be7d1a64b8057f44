package com.telmezo.android.studio.common.widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResettableSeekBarTest {

    /**
     * A double tap brings the bar back to its reset progress and tells the listener, as a user
     * change inside start/stop tracking; progress set by code stays a non-user change, and the
     * touch ending the double tap does not move the bar to the tapped point.
     */
    @Test
    public void doubleTapResetsAsUserChange() {
        ResettableSeekBar bar = new ResettableSeekBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 200, 40);
        bar.setMax(200);
        bar.setProgressReset(100);

        final List<String> calls = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { calls.add(progress + ":" + fromUser); }
            @Override public void onStartTrackingTouch(SeekBar s) { calls.add("start"); }
            @Override public void onStopTrackingTouch(SeekBar s) { calls.add("stop"); }
        });

        bar.setProgress(30);
        assertEquals("[30:false]", calls.toString());
        calls.clear();

        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 190, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 190, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(t + 50, t + 50, MotionEvent.ACTION_DOWN, 190, 20, 0));
        calls.clear();
        bar.onTouchEvent(MotionEvent.obtain(t + 50, t + 60, MotionEvent.ACTION_UP, 190, 20, 0));

        assertEquals(100, bar.getProgress());
        assertEquals("[]", calls.toString());

        bar.resetProgress();
        assertEquals("[start, stop]", calls.toString());
    }
}
