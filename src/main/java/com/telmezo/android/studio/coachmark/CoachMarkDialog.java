/*
 * Shows a full-screen, transparent tutorial dialog inflated from a given layout. It cuts a hole in
 * its background view around an indicator view, so the activity underneath shows through at that
 * spot. Touches on the indicator are moved into window coordinates and dispatched to the calling
 * activity, so the user can work the real control under the hole. A skip button cancels the
 * dialog, and the lifecycle listener is told on start and stop so callers can attach and detach
 * their own hooks for the dialog's visible lifetime.
 */
package com.telmezo.android.studio.coachmark;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telmezo.android.studio.R;

public class CoachMarkDialog extends Dialog implements ViewTreeObserver.OnPreDrawListener {
	
	private Activity _callingActivity; 
	private int _layoutId;
	private OnCoachMarkLifecycleListener _listener;
	private CoachMarkBackgroundView _background;
	private View _indicator;
	private Button _skipButton;
	
	/**
	 * The activity is kept as the target for forwarded indicator touches; the listener may be
	 * null, and then start and stop are simply not reported.
	 */
	public CoachMarkDialog(Activity context, int layoutId, OnCoachMarkLifecycleListener listener) {
		super(context, R.style.TutorialDialog);
		
		_callingActivity = context;
		_layoutId = layoutId;
		_listener = listener;
		
		// Window features must be requested before setContentView, which runs later in onCreate
		// through _hydrateView, so the request sits in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	public boolean onPreDraw() {
		// The listener removes itself on the first pre-draw, so it runs once, at a point where the
		// indicator has been laid out and its bounds are real.
		_indicator.getViewTreeObserver().removeOnPreDrawListener(this);  
		_updateBackground();
		// Returning false cancels this draw pass; setClearRect has just invalidated the
		// background, so the next pass draws the hole in its correct place.
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Make dialog full screen
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimming is cleared because the background view paints its own tint.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.TutorialDialog);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        
        // Make it not cancelable
        setCancelable(false);
        
        _hydrateView();
	}

	@Override
    protected void onStart() {
		super.onStart();
		
		if(_listener != null) {
			_listener.onStart(this);
		}
    }

	@Override
    protected void onStop() {
		// The listener is notified before super.onStop, so it can detach its hooks while the
		// dialog is still stopping.
		if(_listener != null) {
			_listener.onStop(this); 
		}
		
		super.onStop();
    }

	private void _hydrateView() {
		setContentView(_layoutId);
		
		// The indicator, skip button and background are each optional; each is looked up by id and
		// wired only if the layout contains it.
		_indicator = findViewById(R.id.tutorial_part_indicator);
		if(_indicator != null) {
			_indicator.setOnTouchListener(new ForwardTouchListener());
		}
		
		// Attach skip button listener
		_skipButton = (Button)findViewById(R.id.TutorialPartSkipButton);
		if(_skipButton != null) {
			_skipButton.setOnClickListener(new SkipButtonListener());
		}
	    
		_background = (CoachMarkBackgroundView)findViewById(R.id.tutorial_part_background);
		
		// An unmeasured indicator (width 0) has no usable bounds yet, so the hole waits for the
		// pre-draw pass; otherwise it is set at once, and _updateBackground does nothing if either
		// view is missing.
		if(_background != null && _indicator != null && _indicator.getMeasuredWidth() == 0) {
			_indicator.getViewTreeObserver().addOnPreDrawListener(this);  
		}
		else {
		    _updateBackground();
		}
	}
	
	private void _updateBackground() {
		if(_background != null && _indicator != null) {
			// The indicator's left, top, right and bottom, relative to its parent, become the
			// hole, which the background then insets by its padding.
			_background.setClearRect(_indicator.getLeft(), _indicator.getTop(), _indicator.getRight(), _indicator.getBottom());
		}
	}
	
	private class ForwardTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(_callingActivity != null) {
				if(_background != null && _background.isOval()) {
					// Oval backgrounds get no special handling yet
				}
				// Forward the touch to the calling activity, in window coordinates
				int[] viewCoords = new int[2];
		        // Event coordinates here are relative to the indicator; for an indicator at (40,
		        // 200) in the window, a touch at (10, 5) is shifted to (50, 205) before dispatch.
		        view.getLocationInWindow(viewCoords);
				event.offsetLocation(viewCoords[0], viewCoords[1]);
				_callingActivity.dispatchTouchEvent(event);
				// The touch is consumed by the dialog once it has been handed to the activity.
				return true;
			}
			return false;
		}
	}
	
	private class SkipButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Cancel the dialog
			cancel();
		}
		
	}
}
