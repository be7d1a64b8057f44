/*
 * Static builders that turn statistics lists into bar charts. Each public method fills one or more
 * XYSeries with the list index as x and a count as y. _createBarChart then pairs each series with
 * a colour, configures a shared renderer and wraps a CustomBarChart in a CustomGraphicalView.
 * Source colours come from a process-wide name list that getSourceColor grows on demand, so a
 * source keeps its colour across charts.
 */
package com.telmezo.android.studio.statistics.charts;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.PlaysStatistics;
import com.telmezo.lib.api.ApiManager.StatisticGroup;
import com.telmezo.lib.api.resources.DemographicStatistics;
import com.telmezo.lib.api.resources.LikeStatistics;
import com.telmezo.lib.api.resources.PlayStatistics;
import com.telmezo.lib.api.resources.SourceStatisticsDetails;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the statistics charts: one bar per entry of the list, in list order, so a bar's point
 * index is its position in the list. The group (day, week, month) the entries come in is the
 * request's; the bars are the same for each.
 */
public class StatisticsChartFactory {

    /**
     * The colours of the traffic sources, given to the names in the order they are first asked for.
     */
    private static final int[] SOURCE_COLORS = {
        0xFF2196F3, 0xFFFF9800, 0xFF4CAF50, 0xFFE91E63, 0xFF9C27B0, 0xFF00BCD4, 0xFFFFC107, 0xFF795548
    };

    /**
     * Holds names in the order they were first requested; a name's index picks its colour. The
     * list is static and never cleared, and it is only touched under the class lock in
     * getSourceColor.
     */
    private static final List<String> _sourceNames = new ArrayList<>();

    private StatisticsChartFactory() {
    }

    /**
     * One bar per day with the day's overall plays.
     */
    public static CustomGraphicalView getTotalPlaysChartView(Context context, List<PlaysStatistics> plays) {
        // The null title is never shown, because _createBarChart turns the legend off.
        XYSeries series = new XYSeries(null);

        for (int i = 0; i < plays.size(); i++) {
            // x is the list position, so bar i lines up with plays.get(i). An empty list gives a
            // chart with no bars.
            series.add(i, plays.get(i).getOverallCount());
        }

        return _createBarChart(context, new XYSeries[] { series }, new int[] { ContextCompat.getColor(context, R.color.colorPrimary) }, BarChart.Type.DEFAULT);
    }

    /**
     * Live and podcast plays of each entry, stacked.
     */
    public static CustomGraphicalView getPlaysChartView(Context context, List<PlayStatistics> plays, StatisticGroup group) {
        XYSeries live = new XYSeries(null);
        XYSeries podcast = new XYSeries(null);

        for (int i = 0; i < plays.size(); i++) {
            // Both series get a point at every index so the stacked bars pair up. For example,
            // entry 3 with 10 live and 5 podcast plays puts 10 in live and 5 in podcast, both at x
            // = 3.
            live.add(i, plays.get(i).getPlaysLive());
            podcast.add(i, plays.get(i).getPlaysPodcast());
        }

        // Colours are matched to series by position: live gets colorPrimaryDark and podcast gets
        // colorPrimary.
        return _createBarChart(context, new XYSeries[] { live, podcast },
            new int[] { ContextCompat.getColor(context, R.color.colorPrimaryDark), ContextCompat.getColor(context, R.color.colorPrimary) },
            BarChart.Type.STACKED);
    }

    public static CustomGraphicalView getLikesChartView(Context context, List<LikeStatistics> likes, StatisticGroup group) {
        XYSeries series = new XYSeries(null);

        for (int i = 0; i < likes.size(); i++) {
            // Only the total is charted, with the same index-as-x rule.
            series.add(i, likes.get(i).getLikesTotal());
        }

        return _createBarChart(context, new XYSeries[] { series }, new int[] { ContextCompat.getColor(context, R.color.colorPrimary) }, BarChart.Type.DEFAULT);
    }

    /**
     * The plays of each source in the filter, stacked, in the source's colour.
     */
    public static CustomGraphicalView getSourcesChartView(Context context, List<SourceStatisticsDetails> details, List<String> filter, StatisticGroup group) {
        // There is one series per filtered name, so the filter's order sets the stacking order. An
        // empty filter gives a chart with no series.
        XYSeries[] series = new XYSeries[filter.size()];
        int[] colors = new int[filter.size()];

        for (int s = 0; s < filter.size(); s++) {
            String name = filter.get(s);
            series[s] = new XYSeries(name);
            // Asking for the colour here also registers the name, so the source keeps the same
            // colour in later charts even if the filter changes.
            colors[s] = getSourceColor(context, name);

            for (int i = 0; i < details.size(); i++) {
                // A source missing from an entry's map counts as 0, so every series still has a
                // point at every index. For example, with filter [a, b] and an entry holding only
                // a = 7, a's series gets 7 and b's gets 0 at that index.
                Integer plays = details.get(i).getSources().get(name);
                series[s].add(i, plays != null ? plays : 0);
            }
        }

        return _createBarChart(context, series, colors, BarChart.Type.STACKED);
    }

    /**
     * synchronized because _sourceNames is a static ArrayList shared by every caller. Without the
     * lock, two threads could add the same name twice or read the list while it grows.
     */
    public static synchronized int getSourceColor(Context context, String name) {
        // contains and indexOf are linear scans over one entry per distinct name ever requested.
        if (!_sourceNames.contains(name)) {
            _sourceNames.add(name);
        }

        // Colours wrap after the eighth name: the ninth name has index 8, and 8 % 8 = 0 gives it
        // the first name's colour.
        return SOURCE_COLORS[_sourceNames.indexOf(name) % SOURCE_COLORS.length];
    }

    /**
     * The male plays of each age range.
     */
    public static CustomGraphicalView getGenderMaleChartView(Context context, List<DemographicStatistics> stats, int color, StatisticGroup group) {
        // The colour comes from the caller rather than from the resources. Each entry becomes one
        // bar at its index.
        XYSeries series = new XYSeries(null);

        for (int i = 0; i < stats.size(); i++) {
            series.add(i, stats.get(i).getPlaysMale());
        }

        return _createBarChart(context, new XYSeries[] { series }, new int[] { color }, BarChart.Type.DEFAULT);
    }

    /**
     * The female plays of each age range.
     */
    public static CustomGraphicalView getGenderFemaleChartView(Context context, List<DemographicStatistics> stats, int color, StatisticGroup group) {
        // Same as the male chart, but reading getPlaysFemale.
        XYSeries series = new XYSeries(null);

        for (int i = 0; i < stats.size(); i++) {
            series.add(i, stats.get(i).getPlaysFemale());
        }

        return _createBarChart(context, new XYSeries[] { series }, new int[] { color }, BarChart.Type.DEFAULT);
    }

    /**
     * Precondition: colors must have at least as many entries as series, or colors[s] throws
     * ArrayIndexOutOfBoundsException. Renderers are added in series order, which is how the chart
     * matches each colour to its series.
     */
    private static CustomGraphicalView _createBarChart(Context context, XYSeries[] series, int[] colors, BarChart.Type type) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        for (int s = 0; s < series.length; s++) {
            dataset.addSeries(series[s]);

            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[s]);
            renderer.addSeriesRenderer(seriesRenderer);
        }

        // No legend is drawn, so series titles such as source names never appear on the chart.
        renderer.setShowLegend(false);
        renderer.setBarSpacing(0.2);

        // Converts 8 dp to pixels for the screen's density. For example, at density 2.0 this gives
        // 16 px; the int cast drops any fraction.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        renderer.setMargins(new int[] { margin, margin, margin, margin });

        // Wrapped in CustomGraphicalView so callers can read the last touch point from the
        // returned view.
        return new CustomGraphicalView(context, new CustomBarChart(dataset, renderer, type));
    }
}
