package com.telmezo.android.studio.tutorial.console;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telmezo.android.studio.R;

/**
 * Full-screen, transparent dialog that highlights one view of the layout. Touches on that view go
 * to the calling activity.
 */
public class CoachMarkDialog extends Dialog implements ViewTreeObserver.OnPreDrawListener {
	private View _indicator;
	private CoachMarkBackgroundView _background;
	private Button _skipButton;
	private OnCoachMarkLifecycleListener _listener;
	private Activity _callingActivity; // the calling activity (used to forward touch events)
	private int _layoutId;
	
	public CoachMarkDialog(Activity activity, int resourceId, OnCoachMarkLifecycleListener listener) {
		super(activity, R.style.CoachMarkDialogAnimation);
		
		_callingActivity = activity;
		_layoutId = resourceId;
		_listener = listener;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	private void _hydrateView() {
		// Layouts may omit the indicator, the skip button or the background; each is null-checked.
		setContentView(_layoutId);
		
		// The view to be highlighted: force the dialog touch to be forwarded to the underneath activity
		_indicator = findViewById(R.id.coachmark_indicator);
		if (_indicator != null) {
			_indicator.setOnTouchListener(new ForwardTouchListener());
		}
		
		// Skip button
		_skipButton = (Button) findViewById(R.id.coachmark_skip_button);
		if (_skipButton != null) {
			_skipButton.setOnClickListener(new SkipButtonListener());
		}
		
		// Background
		_background = (CoachMarkBackgroundView) findViewById(R.id.coachmark_background);
		
		// A non-zero measured width means the indicator is already laid out, so its bounds can be
		// used now. With no background or no indicator there is nothing to measure, and
		// _updateBackground returns at once.
		if ((_background == null) || (_indicator == null) || (_indicator.getMeasuredWidth() != 0)) {
			_updateBackground();
		}
		else {
			// Indicator view has not been measured yet, so wait for it before updating the background
			_indicator.getViewTreeObserver().addOnPreDrawListener(this);
		}
	}
	
	private void _updateBackground() {
		if ((_background == null) || (_indicator == null)) {
			return;
		}
		
		// getLeft and the related calls are relative to the indicator's parent, so the cleared
		// area matches only if background and indicator share the same coordinate space.
		_background.setClearRect(
			_indicator.getLeft(),
			_indicator.getTop(),
			_indicator.getRight(),
			_indicator.getBottom()
		);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Transparent background
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// No dimming behind the dialog
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// Animation
		getWindow().setWindowAnimations(R.style.CoachMarkDialogAnimation);
		
		// Full screen
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		
		// The view is built after the window is configured. The lifecycle listener's onCreate runs
		// last, so it can look up views in the layout.
		_hydrateView();
		
		if (_listener != null) {
			_listener.onCreate(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPreDraw() {
		// Remove the onPreDraw listener
		_indicator.getViewTreeObserver().removeOnPreDrawListener(this);
		
		// Update the background after the indicator view has been measured
		_updateBackground();
		// Returning false cancels this draw pass, so the next frame draws with the new clear rect.
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		if (_listener != null) {
			// Runs after super.onStart, while onStop below calls the listener before super.onStop.
			_listener.onStart(this);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStop() {
		if (_listener != null) {
			_listener.onStop(this);
		}
		
		super.onStop();
	}
	
	private class ForwardTouchListener implements View.OnTouchListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (_callingActivity == null) {
				return false;
			}
			
			boolean circularBackground = _background != null ? _background.isOval() : false;
					
			// Translate the coordinates relatively to the upper left point of the indicator view.
			// The dialog is fullscreen and its upper left point (0, 0) is actually the upper left
			// point of the status bar
			int[] locationInWindow = new int[2];
			v.getLocationInWindow(locationInWindow);
			// offsetLocation changes the event in place before the activity receives it.
			event.offsetLocation(locationInWindow[0], locationInWindow[1]);
			
			_callingActivity.dispatchTouchEvent(event);
			// The touch is consumed here even though the activity handles it, so the dialog does
			// nothing more with it.
			return true;
		}
		
	}
	
	private class SkipButtonListener implements View.OnClickListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onClick(View view) {
			// cancel() marks the step as skipped in DialogOnResultListener; a plain dismiss counts
			// as completed.
			cancel();
		}
	}
}
