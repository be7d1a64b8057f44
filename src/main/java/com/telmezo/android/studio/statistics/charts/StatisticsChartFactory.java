package com.telmezo.android.studio.statistics.charts;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.PlaysStatistics;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Builds the statistics charts.
 */
public class StatisticsChartFactory {

    private StatisticsChartFactory() {
    }

    /**
     * One bar per day with the day's overall plays, in the order of the list; a bar's point index
     * is its position in the list.
     */
    public static CustomGraphicalView getTotalPlaysChartView(Context context, List<PlaysStatistics> plays) {
        XYSeries series = new XYSeries(null);

        for (int i = 0; i < plays.size(); i++) {
            series.add(i, plays.get(i).getOverallCount());
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);

        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
        seriesRenderer.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.addSeriesRenderer(seriesRenderer);
        renderer.setShowLegend(false);
        renderer.setBarSpacing(0.2);

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        renderer.setMargins(new int[] { margin, margin, margin, margin });

        return new CustomGraphicalView(context, new CustomBarChart(dataset, renderer, BarChart.Type.DEFAULT));
    }
}
