/*
 * Image button that paints a filled circle badge in its top-right corner over the normal image.
 * Each setter stores a density-scaled size or a new Paint and then calls invalidate so that onDraw
 * repaints. Both constructors run _init, which sets the defaults from resources and leaves the
 * badge hidden.
 */
package com.telmezo.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.lib.R;

/**
 * 
 * Adds badge rendering to the standard image button.
 *
 */
public class BadgeImageButton extends ImageButton {
	
	private float _marginPx;
	private float _radiusPx;
	private Paint _badgePaint;
	private boolean _badgeVisible;

	public BadgeImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		_init();
	}

	public BadgeImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		_init();
	}
	
	public void setBadgeColor(int color) {
		_badgePaint = new Paint();
		_badgePaint.setColor(color);
        _badgePaint.setAntiAlias(true);
        
        invalidate();
	}
	
	public void setBadgeMargin(float margin) {
		// The margin is given in dp: at density 2 the default of 3 becomes 6 pixels.
		_marginPx = margin * getResources().getDisplayMetrics().density;
		
		invalidate();
	}
	
	public void setBadgeRadius(float radius) {
		_radiusPx = radius * getResources().getDisplayMetrics().density;
		
		invalidate();
	}

	public void setBadgeVisible(boolean visible) {
		_badgeVisible = visible;
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (_badgeVisible) {
			// The center sits radius plus margin in from the right and top edges, so the circle's
			// edge touches the margin inset.
			canvas.drawCircle(
					(float)getWidth() - _radiusPx - _marginPx, 
					_marginPx + _radiusPx, 
					_radiusPx,
					_badgePaint
			);
		}
	}
	
	private void _init() {
		setBadgeColor(getResources().getColor(R.color.badge_color));
		setBadgeMargin(3);
		setBadgeRadius(5);
		setBadgeVisible(false);
	}
	
}
