package com.telmezo.lib.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.SeekBar;

import com.telmezo.lib.R;
import com.telmezo.lib.waveform.WaveformProvider;
import com.telmezo.lib.waveform.WaveformProviderListener;

/**
 * Seek bar showing a waveform.
 *
 */
public class WaveformSeekBar extends SeekBar {
	
	/**
	 * WaveformProvider listener
	 */
	private class WaveformProviderHandler implements WaveformProviderListener {

		@Override
		public void onWaveformPoint(double volume, boolean consumed) {
			// Since we triggers invalidate() by a change of the seekbar position we don't need to 
			// do anything in here, since we don't need to show the waveform animation
		}
		
	}
	
	private final static int WAVEFORM_LINE_STEP = 3;
	
	private final WaveformProviderListener	_providerHandler = new WaveformProviderHandler();
	private boolean 						_initialized;
	private WaveformProvider 				_provider;
	private WaveformColors.Theme			_theme;
	private Rect 							_activeRect;
	private Rect 							_inactiveRect;
	private Bitmap 							_activeBitmap;
	private Bitmap 							_inactiveBitmap;
	private Drawable 						_thumb;
	private int 							_thumbXOffset;
    private int								_waveformWidth;
    private int								_waveformHeight;

	
	/**
	 * Create a waveform seek bar
	 */
	public WaveformSeekBar(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);
	}
	
	/**
	 * Create a waveform seek bar
	 */
	public WaveformSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Set the waveform provider (may be null to unset it)
	 * 
	 * @param provider
	 */
	public void setProvider(WaveformProvider provider) {
		// Calls from any other thread throw IllegalThreadStateException.
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			throw new IllegalThreadStateException("This method should be called from the UI thread");
		}
		
		// Skip if we're trying to set the same provider
		if ((_provider == null && provider == null) || (_provider != null && _provider.equals(provider))) {
			return;
		}
		
		// Unset old provider and listener
		if (_provider != null) {
			_provider.removeListener(_providerHandler);
			_provider = null;
		}
		
		// Set new value to null to unset the waveform
		if (provider != null) {
			_provider = provider;
			_provider.addListener(_providerHandler);
		}
		
		// Force to redraw waveform bitmaps
		_redraw();
	}
	
	/**
	 * @return The waveform provider or null
	 */
	public WaveformProvider getProvider() {
		return _provider;
	}
	
	public void setTheme(WaveformColors.Theme theme) {
		_theme = theme;
		_redraw();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Setup listeners
		if (_provider != null) {
			// Pairs with the removal in onDetachedFromWindow.
			_provider.addListener(_providerHandler);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Clean listeners
		if (_provider != null) {
			_provider.removeListener(_providerHandler);
		}
		
		// Clean resources
		_release();
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Init if needed
		if (!_init()) {
			return;
		}
		
		// Calculate active area
        int edge = Math.min(_waveformWidth - 1, Math.round(((float)getProgress() / getMax()) * _waveformWidth));
		
		// Left of edge comes from the active bitmap, right from the inactive one. Source and
		// destination rects match because the bitmaps are view sized.
		_inactiveRect.set(edge, 0, _waveformWidth, _waveformHeight);
		_activeRect.set(0, 0, edge, _waveformHeight);
		
		canvas.drawBitmap(_activeBitmap, _activeRect, _activeRect, null);
		canvas.drawBitmap(_inactiveBitmap, _inactiveRect, _inactiveRect, null);

		// Combined with the negative half-width offset, this centres the thumb on the edge.
		canvas.translate((float)_thumbXOffset + edge, 0);
		_thumb.draw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmaps no longer match the size; they are rebuilt by _init on the next draw.
		_release();
	}
	
	/**
	 * Reset the view and force to redraw the waveform
	 */
	private final void _redraw() {
		_release();
		invalidate();
	}
	
	/**
	 * Initialize resources
	 * 
	 * @return True if initialized, false otherwise
	 */
	private final boolean _init() {
		// Preliminary checks
		if (_initialized) {
			return true;
		}
		
		// Before layout the size is 0; returning false skips this draw, and the next onDraw
		// retries.
		if (getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		
		// (Re)calculate waveform widths
		_initialized = true;
		_waveformWidth = getWidth();
		_waveformHeight = getHeight();
		
		// Init paints and Rects
		Paint activeLinePaint = WaveformColors.getActiveLinePaint(_theme, _waveformHeight);
		Paint inactiveLinePaint = WaveformColors.getInactiveLinePaint(_theme, _waveformHeight);
		Paint activeBasePaint = WaveformColors.getActiveBasePaint(_theme);
		Paint inactiveBasePaint = WaveformColors.getInactiveBasePaint(_theme);
		
		_activeRect = new Rect();
		_inactiveRect = new Rect();
		
		// Create thumb
		_thumb = getResources().getDrawable(R.drawable.player_seekbar_thumb);
		
		float thumbAspectRatio = (float)_thumb.getIntrinsicWidth() / _thumb.getIntrinsicHeight();
		// Thumb scaled to the bar height keeping its aspect ratio; e.g. a 20x40 drawable on a 60
		// px bar gets width 30.
		int thumbWidth = Math.round(_waveformHeight * thumbAspectRatio);
		
		_thumb.setBounds(0, 0, thumbWidth, _waveformHeight);
		_thumbXOffset = (int) -((float)thumbWidth / 2f);
		
		// Create waveform bitmaps
		_activeBitmap = Bitmap.createBitmap(_waveformWidth, _waveformHeight, Bitmap.Config.ARGB_8888);
		
		Canvas activeBitmapCanvas = new Canvas(_activeBitmap);
		
		_inactiveBitmap = Bitmap.createBitmap(_waveformWidth, _waveformHeight, Bitmap.Config.ARGB_8888);
		
		Canvas inactiveBitmapCanvas = new Canvas(_inactiveBitmap);
		
		// Draw waveform (only if provider is valid)
		if (_provider != null) {			
			// One point per pixel column, so the array must hold at least _waveformWidth values.
			// Each value is multiplied by the height, so 1 fills the full column.
			Pair<double[], boolean[]> data = _provider.getScaledPoints(_waveformWidth);
			double[] points = data.first;
			
			for (int x = 0; x < _waveformWidth; x++) {
				// Every third column is left empty to form a grid
				if ((x % WAVEFORM_LINE_STEP) != 0) {
					int scaledPoint = (int) (points[x] * _waveformHeight);
					
					activeBitmapCanvas.drawLine(x, _waveformHeight - scaledPoint, x, _waveformHeight, activeLinePaint);
                    // Both bitmaps get the same shape with different colors, so onDraw can split
                    // them at any edge.
                    inactiveBitmapCanvas.drawLine(x, _waveformHeight - scaledPoint, x, _waveformHeight, inactiveLinePaint);
				}
				
                // The base is drawn on every column, including the empty grid ones, keeping the
                // bottom row continuous.
                activeBitmapCanvas.drawLine(x, _waveformHeight - 1, x, _waveformHeight, activeBasePaint);
                inactiveBitmapCanvas.drawLine(x, _waveformHeight - 1, x, _waveformHeight, inactiveBasePaint);
			}
		}
		
		// The bar has been initialized without errors
		return true;
	}
	
	/**
	 * Release resources
	 */
	private void _release() {
		if (_activeBitmap != null) {
			_activeBitmap.recycle();
			_activeBitmap = null;
		}
		
		if (_inactiveBitmap != null) {
			_inactiveBitmap.recycle();
			_inactiveBitmap = null;
		}
		
		_activeRect = null;
		_inactiveRect = null;
		_thumb = null;
		
		// Clearing the flag makes the next onDraw run _init again.
		_initialized = false;
	}
	
}
