package com.telmezo.android.studio.tutorial.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;

/**
 * One welcome page. Step id and layout live in the arguments, so they survive fragment recreation.
 * The listener does not, and stays null until setListener is called again.
 */
public class WelcomeStepFragment extends BaseFragment {
	private WelcomeStepListener _listener;
	
	/**
	 * Create a new instance passing the step id and the step layout identifier.
	 * 
	 * @param stepId Identifier of the step
	 * @param layoutId Reference to the step layout
	 * @return Instance of steps activity step
	 */
	public static WelcomeStepFragment newInstance(int stepId, int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putInt("welcome_step_fragment:step_id", stepId);
		bundle.putInt("welcome_step_fragment:step_layout_id", layoutId);

		WelcomeStepFragment fragment = new WelcomeStepFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutResId = getArguments().getInt("welcome_step_fragment:step_layout_id", 0);
		View view = inflater.inflate(layoutResId, container, false);

		// On first step add an listener on the Close button
		if(layoutResId == R.layout.fragment_welcome_step_1) {
			view.findViewById(R.id.fragment_welcome_step_1__closeButton).setOnClickListener(new CloseButtonListener());
		}
		
		return view;
	}
	
	/**
	 * Set an listener that can be informed in case of step event (eg. Close button on first step)
	 * 
	 * @param listener Listener that must be informed
	 */
	public void setListener(WelcomeStepListener listener) {
		_listener = listener;
	}
	
	@Override
	protected String _getAnalyticsViewName() {
		int stepId = getArguments().getInt("welcome_step_fragment:step_id", 0);
		// Step 3 gives "/welcome/3". A missing step id gives "/welcome/0".
		return "/welcome/" + stepId;
	}

	/**
	 * When the user click on the first step close button and a listener was provided
	 * call it
	 */
	private class CloseButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Without a listener the click does nothing.
			if(_listener != null) {
				_listener.onClose();
			}
		}
	}
}
