/*
 * Replaces the bar chart's legend swatch with a filled circle and reports a fixed legend shape
 * width of 52 for every series.
 */
package com.telmezo.android.studio.statistics.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CustomBarChart extends BarChart {

	private static final long serialVersionUID = -7810978947011395785L;

	public CustomBarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer, type);
	}

	@Override
	public int getLegendShapeWidth(int seriesIndex) {
		return 52;
	}

	@Override
	public void drawLegendShape(
		Canvas canvas, 
		SimpleSeriesRenderer renderer, 
		float x, 
		float y,
		int seriesIndex, 
		Paint paint
	) {
		// The circle has radius 16 and is centred 26 right of x and 8 above y, so it spans x+10 to
		// x+42, inside the reported width of 52.
		canvas.drawCircle(x + 16 + 10, y - 8, 16, paint);
	}

}
