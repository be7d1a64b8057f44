/*
 * Holds the fixed waveform colors and hands out Paints for each theme. Baseline Paints are shared
 * static objects, while bar Paints are new vertical LinearGradient Paints. Every getter treats a
 * null theme as LIGHT. Because the baseline Paints are singletons, every caller gets the same
 * object, and a change made to one is seen by all.
 */
package com.telmezo.lib.widgets;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public abstract class WaveformColors {
	private static final int ACTIVE_COLOR_LIGHT_START = Color.argb(0xFF, 0xDA, 0xBB, 0x05);
	private static final int ACTIVE_COLOR_LIGHT_END = Color.argb(0xFF, 0xF4, 0xD4, 0x00);
	
	private static final int INACTIVE_COLOR_LIGHT_START = Color.argb(0xFF, 0x9B, 0x9B, 0x9B);
	private static final int INACTIVE_COLOR_LIGHT_END = Color.argb(0xFF, 0xF4, 0xF4, 0xF4);
	
	private static final int INACTIVE_COLOR_DARK_START = Color.argb(0xFF, 0xB5, 0xB5, 0xB5);
	private static final int INACTIVE_COLOR_DARK_END = Color.argb(0xFF, 0xCD, 0xCD, 0xCD);
	
	/**
	 * These are created once and colored in the static block, and the base-paint getters return
	 * them as they are.
	 */
	private static final Paint ACTIVE_BASELINE_LIGHT_PAINT = new Paint();
	private static final Paint INACTIVE_BASELINE_LIGHT_PAINT = new Paint();
	private static final Paint INACTIVE_BASELINE_DARK_PAINT = new Paint();
	
	static {
		// Baselines use each gradient's END color, which is the color a bar reaches at its bottom
		// edge, where the baseline is drawn.
		ACTIVE_BASELINE_LIGHT_PAINT.setColor(ACTIVE_COLOR_LIGHT_END);
		
		INACTIVE_BASELINE_LIGHT_PAINT.setColor(INACTIVE_COLOR_LIGHT_END);
		
		INACTIVE_BASELINE_DARK_PAINT.setColor(INACTIVE_COLOR_DARK_END);
	}
	
	/**
	 * Color theme.
	 */
	public enum Theme {
		LIGHT,
		DARK
	}
	
	/**
	 * @param theme Null interpreted as Light theme
	 */
	public static Paint getActiveBasePaint(Theme theme) {				
		Paint paint;  
		
		if (theme == null) {
			theme = Theme.LIGHT;
		}
		
		// Only one active baseline exists, so DARK also falls to the default and gets the light
		// Paint.
		switch (theme) {
			case LIGHT:
			default:
				paint = ACTIVE_BASELINE_LIGHT_PAINT;
				break;
		}
		
		return paint;
	}
	
	/**
	 * @param theme Null interpreted as Light theme
	 */
	public static Paint getInactiveBasePaint(Theme theme) {				
		Paint paint;  
		
		if (theme == null) {
			theme = Theme.LIGHT;
		}
		
		switch (theme) {
			case DARK:
				paint = INACTIVE_BASELINE_DARK_PAINT;
				break;
			case LIGHT:
			default:
				paint = INACTIVE_BASELINE_LIGHT_PAINT;
				break;
		}
		
		return paint;
	}
	
	/**
	 * @param theme Null interpreted as Light theme
	 * @param height Gradient height
	 */
	public static Paint getActiveLinePaint(Theme theme, int height) {				
		// A new Paint is made on every call because the gradient spans 0 to height and must match
		// the caller's height.
		Paint paint = new Paint();
		
		if (theme == null) {
			theme = Theme.LIGHT;
		}
		
		// Both branches build the same gradient, so the result does not depend on the theme.
		switch (theme) {
			case DARK:
				// The gradient runs from START at y 0 to END at y height, and CLAMP holds the end
				// colors beyond that range.
				paint.setShader(new LinearGradient(0, 0, 0, height, ACTIVE_COLOR_LIGHT_START, ACTIVE_COLOR_LIGHT_END, Shader.TileMode.CLAMP));
				break;
				
			case LIGHT:
			default:
				paint.setShader(new LinearGradient(0, 0, 0, height, ACTIVE_COLOR_LIGHT_START, ACTIVE_COLOR_LIGHT_END, Shader.TileMode.CLAMP));
				break;
		}
		
		return paint;
	}
	
	
	/**
	 * @param theme Null interpreted as Light theme
	 * @param height Gradient height
	 */
	public static Paint getInactiveLinePaint(Theme theme, int height) {		
		Paint paint = new Paint();
		
		if (theme == null) {
			theme = Theme.LIGHT;
		}
		
		switch (theme) {
			case DARK:
				paint.setShader(new LinearGradient(0, 0, 0, height, INACTIVE_COLOR_DARK_START, INACTIVE_COLOR_DARK_END, Shader.TileMode.CLAMP));
				break;
				
			case LIGHT:
			default:
				paint.setShader(new LinearGradient(0, 0, 0, height, INACTIVE_COLOR_LIGHT_START, INACTIVE_COLOR_LIGHT_END, Shader.TileMode.CLAMP));
				break;
		}
		
		return paint;
	}
	
}
