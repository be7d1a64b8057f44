/*
 * Builds small vertical text popups for tapped chart bars and computes where to put them inside a
 * RelativeLayout container. Each public create method formats its numbers with the default
 * locale's NumberFormat and passes a list of lines to one shared builder. That builder makes one
 * white TextView per line on a padded, dark-coloured LinearLayout. The caller then passes the
 * returned view and the tap point to getLayoutParamsForPopup, which measures the view and returns
 * margins that keep it inside the container; the view is not added to any parent here.
 */
package com.telmezo.android.studio.statistics.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.PlaysStatistics;
import com.telmezo.lib.api.resources.LikeStatistics;
import com.telmezo.lib.api.resources.PlayStatistics;

import java.text.NumberFormat;
import java.util.List;

/**
 * Builds the popups shown over a chart when a bar is tapped, and places them.
 */
public class StatisticsPopupFactory {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private StatisticsPopupFactory() {
    }

    /**
     * A traffic source and its plays on the tapped day.
     */
    public static class SourcePopupEntry {
        private final String _name;
        /**
         * May be null; createSourcesPopup shows a null count as 0.
         */
        private final Integer _plays;

        public SourcePopupEntry(String name, Integer plays) {
            _name = name;
            _plays = plays;
        }
    }

    /**
     * The day and its overall plays.
     */
    public static View createPlaysOverallPopup(Context context, PlaysStatistics statistics) {
        // The date becomes the first line as given, and the count is grouped for the default
        // locale, e.g. 12345 becomes "12,345" in an English locale.
        return _createPopup(context, statistics.getDate(), NumberFormat.getInstance().format(statistics.getOverallCount()));
    }

    /**
     * The day, its total plays and how many were live, podcast and download.
     */
    public static View createPlaysExpandedPopup(Context context, PlayStatistics statistics) {
        NumberFormat format = NumberFormat.getInstance();

        // Five lines in order: the date, the total plays, then the live, podcast and download
        // counts, each inserted into its own string resource.
        return _createPopup(context, statistics.getDate(),
            format.format(statistics.getPlaysTotal()),
            context.getString(R.string.statistics_popup_live, format.format(statistics.getPlaysLive())),
            context.getString(R.string.statistics_popup_podcast, format.format(statistics.getPlaysPodcast())),
            context.getString(R.string.statistics_popup_downloads, format.format(statistics.getDownloadsTotal())));
    }

    /**
     * The day and its likes.
     */
    public static View createLikesPopup(Context context, LikeStatistics statistics) {
        return _createPopup(context, statistics.getDate(), NumberFormat.getInstance().format(statistics.getLikesTotal()));
    }

    /**
     * One line per source: its name and plays.
     */
    public static View createSourcesPopup(Context context, List<SourcePopupEntry> entries) {
        // An empty list gives an empty array, so the popup has padding and background but no text.
        String[] lines = new String[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            SourcePopupEntry entry = entries.get(i);
            // A null play count is formatted as 0; the name is concatenated as is, so a null name
            // prints "null".
            lines[i] = entry._name + ": " + NumberFormat.getInstance().format(entry._plays != null ? entry._plays : 0);
        }

        return _createPopup(context, lines);
    }

    private static View _createPopup(Context context, String... lines) {
        // 8 dp converted to pixels for the screen density, e.g. 8 px at density 1.0 and 24 px at
        // 3.0; the cast truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

        LinearLayout popup = new LinearLayout(context);
        popup.setOrientation(LinearLayout.VERTICAL);
        popup.setPadding(padding, padding, padding, padding);
        popup.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        for (String line : lines) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(line);
            popup.addView(text);
        }

        return popup;
    }

    /**
     * Places the popup centred above (x, y), in the container's coordinates, and keeps it inside
     * the container; below the point when there is no room above.
     */
    public static RelativeLayout.LayoutParams getLayoutParamsForPopup(View popup, ViewGroup container, int x, int y) {
        // Measuring with UNSPECIFIED on both axes gives the popup's natural size, so it is known
        // before the view is laid out.
        popup.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int width = popup.getMeasuredWidth();
        int height = popup.getMeasuredHeight();

        // Centre on x, then clamp: the right bound is applied first and the left bound last, so a
        // popup wider than the container is pinned at 0. Example: x=50, width=200, container 1000
        // wide gives -50, then 0; x=950 gives 850, then 800.
        int left = x - width / 2;
        left = Math.max(0, Math.min(left, container.getWidth() - width));

        // Above the point first; if that crosses the top edge, the popup goes at y but is pulled
        // up so its bottom stays inside when possible, never above 0. Example: y=30, height=100,
        // container 500 high gives -70, then min(30, 400) = 30.
        int top = y - height;
        if (top < 0) {
            top = Math.min(y, Math.max(0, container.getHeight() - height));
        }

        // WRAP_CONTENT keeps the measured size, and the position is carried only by the margins
        // from the container's top-left corner.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;

        return lp;
    }
}
