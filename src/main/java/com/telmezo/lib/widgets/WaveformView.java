/*
 * Scrolling waveform display built on two bitmaps of the same size: onDraw shows the current one,
 * and the other serves as a scratch buffer. For each provider point, _drawPoint shifts the current
 * image one pixel left into the scratch bitmap, draws the new column at the right edge and swaps
 * the two. _drawFull instead repaints everything from the provider's stored points. _init builds
 * the bitmaps, canvases, rects and paints on a size change, and _release drops them; the drawing
 * methods do nothing while no bitmap exists.
 */
package com.telmezo.lib.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.telmezo.lib.waveform.WaveformProvider;
import com.telmezo.lib.waveform.WaveformProviderListener;

public class WaveformView extends View {
	/**
	 * WaveformProvider listener
	 */
	private class WaveformProviderHandler implements WaveformProviderListener {

		@Override
		public void onWaveformPoint(final double volume, final boolean consumed) {
			// post queues the drawing on the view's UI thread, so the bitmaps are only touched
			// there, whatever thread delivers the callback.
			WaveformView.this.post(new Runnable() {
				@Override
				public void run() {
					_drawPoint(volume, consumed);
				}
			});
		}		
	}
	
	private final static int WAVEFORM_LINE_STEP = 3;
	
	private	final WaveformProviderListener _providerHandler = new WaveformProviderHandler();
	private Rect _shiftSrcRect;
	private Rect _shiftDstRect;
	private Paint _activeLinePaint;
	private Paint _inactiveLinePaint;
	private Paint _activeBasePaint;
	private Paint _inactiveBasePaint;
	private WaveformProvider _provider;
	private WaveformColors.Theme _theme;
    private Bitmap _currBitmap;
    private Canvas _currCanvas;
    private Bitmap _nextBitmap;
    private Canvas _nextCanvas;
    /**
     * A running column count shared by _drawFull and _drawPoint, so the gap pattern carries on
     * across calls; only _init resets it.
     */
    private int _grid;

	public WaveformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Set the waveform provider.
	 * 
	 * @param provider May be null to unset it
	 */
	public void setProvider(WaveformProvider provider) {
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			throw new IllegalThreadStateException("This method should be called from the UI thread");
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
		_drawFull();
	}
	
	public void setTheme(WaveformColors.Theme theme) {
		_theme = theme;
		// Paints are only rebuilt while bitmaps exist; otherwise _init picks up _theme at the next
		// size change.
		if (_currBitmap != null) {
			int height = getHeight();
			_activeLinePaint = WaveformColors.getActiveLinePaint(_theme, height);
			_inactiveLinePaint = WaveformColors.getInactiveLinePaint(_theme, height);
			_activeBasePaint = WaveformColors.getActiveBasePaint(_theme);
			_inactiveBasePaint = WaveformColors.getInactiveBasePaint(_theme);
		}
		_drawFull();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Takes whatever size the parent offers, whatever the spec mode, so wrap_content fills the
	    // available space.
	    int wantedWidth = MeasureSpec.getSize(widthMeasureSpec);
	    int wantedHeight = MeasureSpec.getSize(heightMeasureSpec);
	    setMeasuredDimension(wantedWidth, wantedHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    if (_currBitmap != null)
	    {
	        canvas.drawBitmap(_currBitmap, 0, 0, null);
	    }
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		_release();
		_init();
		_drawFull();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		setProvider(null);
		super.onDetachedFromWindow();
		_release();
	}
	
	private void _init() {
		int width = getWidth();
		int height = getHeight();
	    
		// A view that has not been laid out yet has zero size, so no bitmaps are made and the draw
		// methods stay no-ops.
		if (width <= 0 || height <= 0)
			return;

		// Use RGB_565 when the background is visible AND when the ARGB_8888 would use
		// a lot of RAM (low max heap size).
		boolean rgbOptimization = getBackground() != null && Runtime.getRuntime().maxMemory() <= (32 * 1024 * 1024);
				
	    // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888: a 1080x200 bitmap takes 432000
	    // bytes instead of 864000.
	    _currBitmap = Bitmap.createBitmap(width, height, rgbOptimization ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
	    _nextBitmap = Bitmap.createBitmap(width, height, rgbOptimization ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);

	    _currCanvas = new Canvas(_currBitmap);
	    _nextCanvas = new Canvas(_nextBitmap);

	    // The source skips column 0 and the destination ends one column short, so the copy moves
	    // the image one pixel left: at width 100, columns 1 to 99 land on 0 to 98.
	    _shiftSrcRect = new Rect(1, 0, width, height);
	    _shiftDstRect = new Rect(0, 0, width - 1, height);
	    
		_activeLinePaint = WaveformColors.getActiveLinePaint(_theme, height);
		_inactiveLinePaint = WaveformColors.getInactiveLinePaint(_theme, height);
		_activeBasePaint = WaveformColors.getActiveBasePaint(_theme);
		_inactiveBasePaint = WaveformColors.getInactiveBasePaint(_theme);
		_grid = 0;
	}
	
	/**
	 * Nulls everything _init creates, so a null _currBitmap marks the view as not ready;
	 * _provider, _theme and _grid are kept.
	 */
	private void _release() {
		if (_currBitmap != null) {
			_currBitmap.recycle();
			_currBitmap = null;
		}
		
		if (_nextBitmap != null) {
			_nextBitmap.recycle();
			_nextBitmap = null;
		}
		
		_currCanvas = null;
		_nextCanvas = null;
		_shiftSrcRect = null;
		_shiftDstRect = null;
		_activeBasePaint = null;
		_activeLinePaint = null;
		_inactiveLinePaint = null;
		_activeBasePaint = null;
		_inactiveBasePaint = null;
	}
	
	private void _drawFull() {
	    if (_currBitmap == null)
	        return;

	    // Without an alpha channel (16bit color depth) the background is drawn instead of
        // erasing the bitmap.
        if (_currBitmap.hasAlpha() || getBackground() == null)
            _currBitmap.eraseColor(Color.TRANSPARENT);
        else
            getBackground().draw(_currCanvas);

		if (_provider == null) {
			invalidate();
		} else {
			Pair<double[], boolean[]> points = _provider.getPoints();
			
			int screenHeight = getHeight();
			
			// Walks from right to left while both columns and points remain. At width 300 with 100
			// points, columns 299 to 200 get points 0 to 99, and columns 0 to 199 stay cleared.
			for (int x = getWidth() - 1, i = 0; (x >= 0 && i < points.first.length); x--, i++) {
				boolean consumed = points.second[i];
				Paint paint = consumed ? _activeLinePaint : _inactiveLinePaint;
				double volume = points.first[i];
				
                // Every third column is left empty to form a grid
                if ((_grid++ % WAVEFORM_LINE_STEP) == 0)
                    volume = 0.0;				
				
				// If the volume is 0 we don't render the line but just the base
				if (volume > 0) {
					// At height 200, a volume of 0.25 gives a 50-pixel bar from y 150 to the
					// bottom.
					int volumeHeight = (int) ((double)screenHeight * volume);
					
					_currCanvas.drawLine(x, screenHeight - volumeHeight, x, screenHeight, paint);
				}

				// The one-pixel baseline is drawn for every column, including gaps and silent
				// points, and its color follows the consumed flag.
				_currCanvas.drawLine(x, screenHeight - 1, x, screenHeight, consumed ? _activeBasePaint : _inactiveBasePaint);
			}
			
			invalidate();
		}
	}
	
	private void _drawPoint(double volume, boolean consumed) {
	    if (_currBitmap == null)
	        return;
	    	    
		int screenHeight = getHeight();
        int x = getWidth() - 1;
        
        // Every third column is left empty to form a grid
        if ((_grid++ % WAVEFORM_LINE_STEP) == 0)
        	volume = 0.0;

		// Translate all existing bitmap data to the left
		if (_currBitmap.hasAlpha() || getBackground() == null)
			_nextBitmap.eraseColor(Color.TRANSPARENT);
		else
			getBackground().draw(_nextCanvas);
			
		// The scratch bitmap still holds an older frame, which is why it is cleared above; after
		// this copy, only column width-1 is left for the new sample.
		_nextCanvas.drawBitmap(_currBitmap, _shiftSrcRect, _shiftDstRect, null);

        // If the volume is 0 we don't render the line but just the base
        if (volume > 0) {
            int volumeHeight = (int) ((double)screenHeight * volume);
            Paint linePaint = consumed ? _activeLinePaint : _inactiveLinePaint;
            
            _nextCanvas.drawLine(x, screenHeight - volumeHeight, x, screenHeight, linePaint);
        }
        
        Paint basePaint = consumed ? _activeBasePaint : _inactiveBasePaint;
        
        _nextCanvas.drawPoint(x, screenHeight - 1, basePaint);

        // Swap bitmap and canvas
        Bitmap tmpBitmap = _currBitmap;
        Canvas tmpCanvas = _currCanvas;
        
        // Swapping reuses both bitmaps, so no bitmap is allocated per point; the old current
        // bitmap becomes the next scratch buffer.
        _currBitmap = _nextBitmap;
        _currCanvas = _nextCanvas;
        
        _nextBitmap = tmpBitmap;
        _nextCanvas = tmpCanvas;
        
        // Force to redraw
        invalidate();
	}

}
