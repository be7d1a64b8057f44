/*
 * A toggle button for a tab bar that can draw a small filled circle beside its label as an
 * indicator. setIndicator sets a flag and asks for a redraw. draw paints the normal button and
 * then, while the flag is set, the circle. The paint, radius and position are computed once, on
 * the first draw with the flag set, and reused after that. The flag is saved in a Bundle alongside
 * the parent view state.
 */
package com.telmezo.android.studio.common.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.telmezo.android.studio.R;

public class TabBarButton extends ToggleButton {
	
	/*
	 * Properties
	 */
	private boolean _indicatorEnabled;
	/**
	 * Null until the first indicator draw; _initIndicator uses it as the marker that size and
	 * position have already been computed.
	 */
	private Paint _indicatorPaint;
	private float _indicatorSize;
	private float _indicatorX, _indicatorY;

	
	/*
	 * Constructor
	 */
	public TabBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabBarButton(Context context) {
		super(context);
	}
	
	
	/*
	 * Public API
	 */
	public void setIndicator(boolean enabled) {
		_indicatorEnabled = enabled;
		// postInvalidate rather than invalidate, so the redraw can be requested from a non-UI
		// thread too.
		postInvalidate();
	}
	
	
	/*
	 * Drawable
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if(_indicatorEnabled) {
			_initIndicator(canvas);
			
			canvas.drawCircle(
				_indicatorX,
				_indicatorY, 
				_indicatorSize, 
				_indicatorPaint
			);
		}
	}

	
	/*
	 * Private API
	 */
	private void _initIndicator(Canvas canvas) {
		if(_indicatorPaint == null) {
			Resources res = getResources();
	
			_indicatorSize = res.getDimension(R.dimen.tabbar_indicator_size);
			
			int indicatorColor = res.getColor(R.color.orange_color);
			
			_indicatorPaint = new Paint();
			_indicatorPaint.setColor(indicatorColor);
			_indicatorPaint.setStyle(Paint.Style.FILL);
			_indicatorPaint.setAntiAlias(true);
			_indicatorPaint.setTextSize(getTextSize());
			_indicatorPaint.setTypeface(getTypeface());
			
			Rect textBounds = new Rect();
			_indicatorPaint.getTextBounds(getText().toString(), 0, getText().length(), textBounds);
	
			// Puts the circle centre to the right of the centred label: half the canvas width,
			// plus half the text width, plus half the size, plus padding. The first two are int
			// divisions and truncate, e.g. width 201 and text width 61 give 100 + 30 before the
			// float terms are added.
			_indicatorX = (canvas.getWidth() / 2) + (textBounds.width() / 2) + (_indicatorSize / 2) + res.getDimension(R.dimen.tabbar_indicator_padding);
			_indicatorY = (canvas.getHeight() / 2 - (textBounds.height() / 2)) * 0.9f;
		}
	}
	
	
	/*
	 * Serialization
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("superInstanceState", super.onSaveInstanceState());
		bundle.putBoolean("indicatorEnabled", _indicatorEnabled);
	    return bundle;
	}
	    
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only onSaveInstanceState above produces a Bundle, so any other state goes to the parent
		// unchanged.
		if (!(state instanceof Bundle)) {
			super.onRestoreInstanceState(state);
			return;
		}
		
		Bundle bundle = (Bundle) state;
		_indicatorEnabled = bundle.getBoolean("indicatorEnabled");
		super.onRestoreInstanceState(bundle.getParcelable("superInstanceState"));
	}
}
