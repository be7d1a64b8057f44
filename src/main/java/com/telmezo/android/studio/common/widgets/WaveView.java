/*
 * Draws a waveform as vertical round-capped bars centred on the view's middle, one per slot of bar
 * width plus spacing across the width. Raw values from setSamples are kept in _data and, whenever
 * size or data changes, resampled through WaveformUtil to the number of bars that fit and
 * normalized into _samples. onDraw reads only _samples. A selection given as fractions of the bar
 * count recolours both the bars and their background slots. When the width is unspecified, the
 * view measures itself to fit one bar per raw sample.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telmezo.android.studio.R;
import com.telmezo.lib.waveform.WaveformUtil;

public class WaveView extends View {

    private int _backgroundDefaultColor;
    private int _backgroundSelectedColor;
    private int _barSpacing;
    private int _barsDefaultColor;
    private int _barsSelectedColor;
    private int _barWidth;

    /**
     * Raw input as last passed to setSamples.
     */
    private double[] _data;
    /**
     * Resampled, normalized bar heights; null until the view has a non-zero size after new data,
     * and then nothing is drawn.
     */
    private double[] _samples;
    /**
     * Selection bounds as fractions of the bar count; both start at 0, so nothing is selected by
     * default.
     */
    private double _selectionEnd;
    private double _selectionStart;

    private Paint _backgroundPaint;
    private Paint _barsPaint;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this._init(context, attrs, 0, 0);
    }

    private void _init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Load attributes
        final TypedArray attributes =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.WaveView,
                defStyleAttr,
                defStyleRes
            );

        // Default sizes are given in dp and converted with the density: at density 3, the spacing
        // defaults to 3px and the bar width to 6px.
        final float density = context
            .getResources()
            .getDisplayMetrics()
            .density;

        // Attribute indexes within the WaveView styleable
        this._barSpacing = attributes.getDimensionPixelSize(4, Math.round(1 * density));
        this._barWidth = attributes.getDimensionPixelSize(5, Math.round(2 * density));
        this._barsDefaultColor = attributes.getColor(2, Color.WHITE);
        this._barsSelectedColor = attributes.getColor(3, Color.YELLOW);
        this._backgroundDefaultColor = attributes.getColor(0, Color.TRANSPARENT);
        this._backgroundSelectedColor = attributes.getColor(1, Color.TRANSPARENT);

        // TypedArray must be recycled once its values are read.
        attributes.recycle();

        // Bars paint
        this._barsPaint = new Paint();

        this._barsPaint.setColor(this._barsDefaultColor);
        this._barsPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Stroke width equal to the bar width makes each drawLine a bar that wide; the round caps
        // add half a width at each end.
        this._barsPaint.setStrokeWidth(this._barWidth);
        this._barsPaint.setStrokeCap(Paint.Cap.ROUND);
        this._barsPaint.setAntiAlias(true);

        // Background paint
        this._backgroundPaint = new Paint();

        this._backgroundPaint.setColor(this._backgroundDefaultColor);

        // Reset samples
        this._data = new double[0];
        // At construction the size is still zero, so this returns early and the first real
        // resample happens in onSizeChanged.
        this._rescaleSamples();

        // Display sample data in designer
        if (this.isInEditMode()) {
            // Gives the layout preview 500 random bars to draw.
            final double[] emulatedData = new double[500];

            for (int i = 0; i < 500; i++) {
                emulatedData[i] = Math.random() * 100;
            }

            this.setSamples(emulatedData);
        }
    }

    private void _rescaleSamples() {
        final int w = this.getWidth();
        final int h = this.getHeight();

        // Before layout there is nothing to fit the data to, so _samples keeps its current value.
        if (w <= 0 || h <= 0) {
            return;
        }

        final double[] interpolatedSamples =
            WaveformUtil.interpolate(this._data, this.numberOfSamples());

        this._samples = WaveformUtil.normalize(interpolatedSamples);
    }

    public int numberOfSamples() {
        // Rounds up so a partial slot still gets a bar: width 100 with bar 6 and spacing 3 gives
        // ceil(11.1) = 12 bars, the last clipped.
        return Math.max((int) Math.ceil(this.getWidth() / (double) (this._barWidth + this._barSpacing)), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final double[] data = this._samples;

        if (data == null) {
            return;
        }

        // Fractions map to bar indices with an exclusive end: 40 bars with a selection of 0.25 to
        // 0.5 select bars 10 through 19.
        final int selStart = (int) Math.round(data.length * this._selectionStart);
        final int selEnd = (int) Math.round(data.length * this._selectionEnd);
        final int height = this.getHeight();
        // The bar width is subtracted so the round caps stay inside the padded area.
        final int drawableHeight = height - this.getPaddingTop() - this.getPaddingBottom() - this._barWidth;
        final int top = height / 2;

        for (int i = 0; i < data.length; i++) {
            final double amplitude = data[i];

            // Pick colors depending on selection
            final boolean isSelected = i >= selStart && i < selEnd;

            this._barsPaint.setColor(isSelected ? this._barsSelectedColor : this._barsDefaultColor);
            this._backgroundPaint.setColor(isSelected ? this._backgroundSelectedColor : this._backgroundDefaultColor);

            // The background covers the bar's whole slot, spacing included, at full view height,
            // so a selection reads as a continuous band.
            canvas.drawRect(
                (this._barWidth + this._barSpacing) * i, 0,
                (this._barWidth + this._barSpacing) * (i + 1), height,
                this._backgroundPaint
            );

            // Draw waveform sample
            int x = i * (this._barWidth + this._barSpacing) + (this._barWidth / 2);
            // Height is at least 2px so silent samples still show a dot; amplitude 0.5 with
            // drawableHeight 100 gives 50, drawn 25 above and below the centre.
            int rectHalfHeight = Math.max((int) (amplitude * drawableHeight), 2) / 2;

            canvas.drawLine(x, top - rectHalfHeight, x, top + rectHalfHeight, this._barsPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only an unspecified width is derived from the data: 500 samples with bar 6 and spacing 3
        // give 4497px, with no trailing gap. The height always comes from the spec.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            final int numSamples = this._data != null ? this._data.length : 0;
            width = Math.max(numSamples * (this._barWidth + this._barSpacing) - this._barSpacing, 0);
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // New dimensions change how many bars fit, so the data is resampled before redrawing.
        this._rescaleSamples();

        this.invalidate();
    }

    public void setSamples(double[] samples) {
        // Set samples
        this._data = samples;
        // Cleared so stale bars are not drawn if the resample below returns early for lack of a
        // size.
        this._samples = null;

        // Measured width can depend on the data length, so a new layout pass is needed.
        this.requestLayout();

        this._rescaleSamples();

        // Notify the view we need to redraw the samples
        this.invalidate();
    }

    public void setSelection(double start, double end) {
        // Values are stored without clamping or ordering; onDraw selects nothing if end is not
        // past start.
        this._selectionStart = start;
        this._selectionEnd = end;

        // Notify the view we need to redraw the samples
        this.invalidate();
    }

}
