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

import java.text.NumberFormat;

/**
 * Builds the popups shown over a chart when a bar is tapped, and places them.
 */
public class StatisticsPopupFactory {

    private StatisticsPopupFactory() {
    }

    /**
     * The day and its overall plays.
     */
    public static View createPlaysOverallPopup(Context context, PlaysStatistics statistics) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

        LinearLayout popup = new LinearLayout(context);
        popup.setOrientation(LinearLayout.VERTICAL);
        popup.setPadding(padding, padding, padding, padding);
        popup.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        TextView date = new TextView(context);
        date.setTextColor(Color.WHITE);
        date.setText(statistics.getDate());
        popup.addView(date);

        TextView plays = new TextView(context);
        plays.setTextColor(Color.WHITE);
        plays.setText(NumberFormat.getInstance().format(statistics.getOverallCount()));
        popup.addView(plays);

        return popup;
    }

    /**
     * Places the popup centred above (x, y), in the container's coordinates, and keeps it inside
     * the container; below the point when there is no room above.
     */
    public static RelativeLayout.LayoutParams getLayoutParamsForPopup(View popup, ViewGroup container, int x, int y) {
        popup.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int width = popup.getMeasuredWidth();
        int height = popup.getMeasuredHeight();

        int left = x - width / 2;
        left = Math.max(0, Math.min(left, container.getWidth() - width));

        int top = y - height;
        if (top < 0) {
            top = Math.min(y, Math.max(0, container.getHeight() - height));
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;

        return lp;
    }
}
