/*
 * Draws a full-size tint with a transparent hole, rectangular or circular, through an offscreen
 * bitmap sized to the view. Each draw clears the bitmap, fills it with the dialog background
 * colour, erases the hole with a CLEAR-mode paint, and copies the bitmap onto the screen canvas.
 * setClearRect places the hole, and the clearRectPadding attribute shrinks it on every side; the
 * oval attribute picks the shape.
 */
package com.telmezo.android.studio.tutorial.console;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telmezo.android.studio.R;

/**
 * This view looks like an Android dialog background, except for a hole inside corresponding to
 * the clearRect.
 */
public class CoachMarkBackgroundView extends View {

	/**
	 * CLEAR mode zeroes colour and alpha wherever it draws, whatever the paint colour; used on the
	 * private bitmap, it leaves a truly transparent hole when the bitmap is copied.
	 */
	private final Paint _eraser;
	private Rect _rect;
	private Bitmap _bitmap;
	private Canvas _canvas;
	private final float _padding;
	private final boolean _isOval;
	
	public CoachMarkBackgroundView(Context context) {
		this(context, null);
	}

	public CoachMarkBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CoachMarkBackgroundView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    // Style the paint used to erase the background
	    _eraser = new Paint();
	    _eraser.setColor(0xffffffff);
	    _eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

	    // Default region to be clear
	    _rect = new Rect(0, 0, 0, 0);

	    // Load attributes
	    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoachMarkBackgroundView, defStyle, 0);
	    _isOval = a.getBoolean(R.styleable.CoachMarkBackgroundView_oval, false);
	    _padding = a.getDimension(R.styleable.CoachMarkBackgroundView_clearRectPadding, 0);
	    a.recycle();
	}
	
	public void setClearRect(int l, int t, int r, int b) {
	    _rect = new Rect(l, t, r, b);
	    // Padding is rounded and applied inward; with padding 8 px, (100, 200, 300, 260) becomes
	    // (108, 208, 292, 252).
	    _rect.inset(Math.round(_padding), Math.round(_padding));
	    invalidate();
	}
	
	public boolean isOval() {
	    return _isOval;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // The bitmap may not exist yet if a draw comes before any size change.
	    if(_bitmap == null) {
	    	_init();
	    }

	    _bitmap.eraseColor(0x00000000);
	    _canvas.drawColor(getResources().getColor(R.color.app_bg_dialog));
	    if (_isOval) {
	    	// The circle fits the shorter side, using integer halving: a 184 by 45 rect gives
	    	// radius 22, centred on the rect.
	    	float radius = Math.min(_rect.width(), _rect.height()) / 2;
	        _canvas.drawCircle(_rect.centerX(), _rect.centerY(), radius, _eraser);
	    }
	    else {
	    	_canvas.drawRect(_rect, _eraser);
	    }
	    
	    canvas.drawBitmap(_bitmap, 0, 0, null);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    // The bitmap is rebuilt at the new size; createBitmap needs a positive width and height.
	    _init();
	    invalidate();
	}
	
	private void _init() {
	    _bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	    _canvas = new Canvas(_bitmap);
	}
}
