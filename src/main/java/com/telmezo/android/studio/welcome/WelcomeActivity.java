/*
 * Shows the four welcome steps as pages of a ViewPager and keeps a StepperBar indicator in step
 * with them in both directions through _onIndicatorChanged. Swiping a page updates the indicator,
 * and tapping the bar moves the pager. The signup button opens LoginActivity for a result. The
 * activity's close button, the first step's close button and one specific login result all finish
 * the activity. Orientation is fixed at creation: landscape on tablets, portrait otherwise.
 */
package com.telmezo.android.studio.welcome;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.navigation.StepperBar;
import com.telmezo.android.studio.login.LoginActivity;
import com.telmezo.lib.lists.DynamicFragmentPagerAdapter;
import com.telmezo.lib.util.ViewUtil;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Request code for the login screen, matched in onActivityResult so only that screen's result
	 * can finish this activity.
	 */
	private static final int REQUEST_LOGIN = ViewUtil.nextRequestCode();
	
	private ViewPager _pager;
	private StepperBar _indicator;
	private DynamicFragmentPagerAdapter<WelcomeStepFragment> _pagerAdapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_welcome);
    	
    	ActionBar actionBar = getActionBar();
    	
    	if(actionBar != null) {
    		actionBar.hide();
    	}
    	
		// Setup the view objects
		_pager = (ViewPager) findViewById(R.id.activity_welcome__pager);
		_indicator = (StepperBar) findViewById(R.id.activity_welcome__stepperBar);
		// Holds the step fragments added in _initContent in order, so page index n shows step n +
		// 1.
		_pagerAdapter = new DynamicFragmentPagerAdapter<WelcomeStepFragment>(getSupportFragmentManager());
		
    	// Setup event handlers
    	findViewById(R.id.activity_welcome__signupButton).setOnClickListener(new SignupButtonOnClick());
    	findViewById(R.id.activity_welcome__closeButton).setOnClickListener(new CloseButtonOnClick());
    	
		// Force the activity orientation accordingly to current device
		boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		// Based on the is_tablet resource boolean: tablets follow the sensor within landscape, and
		// all other devices stay portrait.
		setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Runs last because it needs the pager, indicator and adapter found above.
		_initContent();
    }

	@Override
	public void showContentFragment(BaseFragment fragment, boolean keepBackStack) {
        // This is a no-op since we have our own content
	}
	
	@Override
	protected int _getContainerViewId() {
		// Returns 0 because this activity has no fragment container, and showContentFragment
		// ignores its calls.
		return 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_LOGIN) {
			// Only result code 2 closes the welcome screen. Any other result from login leaves the
			// steps showing.
			if(resultCode == 2) {
				finish();
			}
		}
	}
	
	private void _initContent() {
		WelcomeStepFragment steps[] = _createSteps();
		WelcomeStepHandler stepHandler = new WelcomeStepHandler();
		
		// Init adapter listener and steps
		for(WelcomeStepFragment step : steps) {
			// All steps share one handler, so the close button on the first step finishes this
			// activity.
			step.setListener(stepHandler);
			_pagerAdapter.add(step);
		}
		
		// Add adapter listener
		_pager.setOnPageChangeListener(new PagerListener());
		_pager.setAdapter(_pagerAdapter);

		// Add indicator listener
		_indicator.setNumSteps(steps.length);
		_indicator.setOnStepperBarChangeListener(new IndicatorListener());
		// Puts both indicator and pager on the first step at start.
		_onIndicatorChanged(0);
	}

	private void _onIndicatorChanged(int step) {
		_indicator.setCurrentStep(step);
		
		// Skips setCurrentItem when the pager already shows the step, as it does when the call
		// came from the pager's own onPageSelected.
		if(!(_pager.getCurrentItem() == step)) {
			_pager.setCurrentItem(step);
		}
	}

	private WelcomeStepFragment[] _createSteps() {
		// Each step id becomes the fragment's analytics view name, so step 3 reports "/welcome/3".
		// Only the step 1 layout has its close button wired.
		return new WelcomeStepFragment[]{
			WelcomeStepFragment.newInstance(1, R.layout.fragment_welcome_step_1),
			WelcomeStepFragment.newInstance(2, R.layout.fragment_welcome_step_2),
			WelcomeStepFragment.newInstance(3, R.layout.fragment_welcome_step_3),
			WelcomeStepFragment.newInstance(4, R.layout.fragment_welcome_step_4)
		};
	}
	
	/**
	 * When the user press the indicator a listener receive the current page position (index).
	 * So select the corresponding viewpager page.
	 */
	private class IndicatorListener implements StepperBar.OnStepperBarChangeListener {
		@Override
		public void onStepChanged(StepperBar stepperBar, int step, boolean fromUser) {
			// Only user-made changes move the pager. Changes reported with fromUser false are
			// ignored.
			if(fromUser) {
				_onIndicatorChanged(step);
			}
		}
	}
	
	/**
	 * On viewpager pages scroll we have to update the indicator index
	 */
	private class PagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			// Keeps the indicator on the same index as the page swiped to.
			_onIndicatorChanged(index);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
		
		@Override
		public void onPageScrollStateChanged(int state) { }
	}
	
	/**
	 * Handle some global action coming from the inner steps
	 */
	private class WelcomeStepHandler implements WelcomeStepListener {
		@Override
		public void onClose() {
			finish();
		}
	}
	
    private class SignupButtonOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
			// Started for a result so onActivityResult can close this screen when login returns
			// code 2.
			startActivityForResult(intent, WelcomeActivity.REQUEST_LOGIN);
        }
    }

    private class CloseButtonOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	finish();
        }
    }
}
