package com.telmezo.lib.util;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewUtil {

    /**
     * Request codes handed out so far. Kept within the low 16 bits, which is all that
     * FragmentActivity.startActivityForResult accepts.
     */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger(1000);

    private static final long MIN_PROGRESS_UPDATE_DELAY = 50;
    private static final long MAX_PROGRESS_UPDATE_DELAY = 1000;

    /**
     * A request code no other caller got, for activity results and pending intents.
     */
    public static int nextRequestCode() {
        return REQUEST_CODE.incrementAndGet() & 0xFFFF;
    }

    public static <T extends View> T getViewElementById(View container, int id, Class<T> type) {
        return type.cast(container.findViewById(id));
    }

    public static <T extends View> T getViewElementById(Dialog container, int id, Class<T> type) {
        return type.cast(container.findViewById(id));
    }

    /**
     * Sets the view's layout height in pixels and lays it out again.
     */
    public static void applyHeightToView(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Sets the view's layout width in pixels and lays it out again.
     */
    public static void applyWidthToView(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * How often, in ms, a bar showing the given length must be updated for each update to move it
     * by about one pixel: the length over the bar's width (its max while not laid out), kept
     * within 50..1000 ms.
     */
    public static long getProgressUpdateDelay(ProgressBar bar, long length) {
        int steps = bar.getWidth() > 0 ? bar.getWidth() : bar.getMax();
        long delay = steps > 0 ? length / steps : MAX_PROGRESS_UPDATE_DELAY;
        return Math.max(MIN_PROGRESS_UPDATE_DELAY, Math.min(MAX_PROGRESS_UPDATE_DELAY, delay));
    }
}
