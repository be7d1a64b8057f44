/*
 * Shows a four-page welcome carousel where the ViewPager and StepperBar stay on the same step
 * through _onIndicatorChanged. The user leaves it in one of three ways: the try button, the signup
 * button (which opens LoginActivity for a result) or back. Each exit tells the running
 * walkthrough, if there is one, that its step was completed or skipped, and the buttons and back
 * publish a welcome user-action event on the bus. onCreate must inject dependencies before
 * anything reads _tutorialManager or _bus, and it fetches the walkthrough that onStart then
 * notifies.
 */
package com.telmezo.android.studio.tutorial.welcome;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.navigation.StepperBar;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionWelcomeEvent;
import com.telmezo.android.studio.login.LoginActivity;
import com.telmezo.android.studio.tutorial.Walkthrough;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.lists.DynamicFragmentPagerAdapter;
import com.telmezo.lib.util.ViewUtil;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelcomeActivity extends BaseActivity {

	/**
	 * To inject dependencies.
	 */

    @Inject
    WalkthroughManager _tutorialManager;

    /**
     * Both injected fields are package-private rather than private so
     * WelcomeActivity_MembersInjector can assign them directly; they stay null until onCreate runs
     * the injector.
     */
    @Inject
    EventBus _bus;



	/**
	 * Class logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(WelcomeActivity.class);

	/**
	 * Request codes.
	 */
	private static final int REQUEST_LOGIN = ViewUtil.nextRequestCode();

	/**
	 * Pager listener.
	 */
	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes go through the same handler as indicator taps, so the stepper bar follows the
			// pager.
			_onIndicatorChanged(position);
		}
	}

	/**
	 * Indicator listeners.
	 */
	private class IndicatorListener implements StepperBar.OnStepperBarChangeListener {

		@Override
		public void onStepChanged(StepperBar view, int step, boolean fromUser) {

			// skip any programmatically change
			if (!fromUser) return ;

			// A user tap drives both widgets through _onIndicatorChanged, which moves the pager to
			// the tapped step.
			_onIndicatorChanged(step);
		}
	}

	/**
	 * Step listener.
	 */
	private class WelcomeStepHandler implements WelcomeStepListener {

		@Override
		public void onClose() {

			// Update walkthrough
			if(_walkthrough != null) {
				// Closing from a step page counts as completing the walkthrough, while the try
				// button and back count as skipping it.
				_walkthrough.onStepCompleted();
			}

			finish();
		}

	}

	/**
	 * Close button listener.
	 */
	private class CloseButtonOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if(_walkthrough != null) {
				_walkthrough.onStepSkipped();
			}

			// Analytics receives START here, LOGIN from the signup button and CANCEL from back.
			_bus.publish(ApplicationEventQueues.USER_ACTION_WELCOME, UserActionWelcomeEvent.create(UserActionWelcomeEvent.Action.START));

			finish();
		}
	}

	/**
	 * Signup button listener.
	 */
	private class SignupButtonOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Update analytics
			_bus.publish(ApplicationEventQueues.USER_ACTION_WELCOME, UserActionWelcomeEvent.create(UserActionWelcomeEvent.Action.LOGIN));

			// Open login (no need to update walkthrough here, it will be done in onActivityResult)
			Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
			// The walkthrough is left untouched here; onActivityResult completes it only if login
			// returns result code 2, so any other result keeps this activity open.
			WelcomeActivity.this.startActivityForResult(intent, REQUEST_LOGIN);
		}
	}

	/**
	 * The view pager.
	 */
	private ViewPager _pager;

	/**
	 * The page indicator.
	 */
	private StepperBar _indicator;

	/**
	 * The pager adapter.
	 */
	private DynamicFragmentPagerAdapter _pagerAdapter;

	/**
	 * The walkthrough (if any).
	 */
	private Walkthrough _walkthrough;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Injection has to come first: the walkthrough lookup below reads _tutorialManager and the
        // click listeners read _bus.
        Application.injector().inject(this);

		this.setContentView(R.layout.welcome_activity);

		// hide action bar
		ActionBar a = getActionBar();
		if(a != null) {
			a.hide();
		}

		_pager = findViewById(R.id.welcome_pager);
		_indicator = findViewById(R.id.welcome_stepperbar);
		_pagerAdapter = new DynamicFragmentPagerAdapter(this.getSupportFragmentManager());

		// setup buttons
		findViewById(R.id.welcome_signup_button).setOnClickListener(new SignupButtonOnClick());
		findViewById(R.id.welcome_try_button).setOnClickListener(new CloseButtonOnClick());

		// requested orientation
		this.setRequestedOrientation(this.getResources().getBoolean( R.bool.is_landscape ) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// build content
		_initContent();

		// reference to walkthrough
		_walkthrough = _tutorialManager.getRunningWalkthrough();

		/*
		 * Debug wrong walkthrough
		 */
		if(_walkthrough == null || !"Welcome_First_Tour".equals(_walkthrough.getName())) {
			// A missing or differently named walkthrough is only logged and the activity runs
			// anyway, which is why every walkthrough call in this class checks for null.
			LOGGER.warn("Running not expecting walkthrough: " + (_walkthrough != null ? _walkthrough.getName() : "null"));
		}
	}

	/**
	 * Init welcome content.
	 */
	private void _initContent() {

		// generate steps
		WelcomeStepFragment[] list = _createSteps();

		// listener
		WelcomeStepListener listener = new WelcomeStepHandler();

		// All four fragments share one WelcomeStepHandler, so closing from any page ends the
		// activity the same way.
		for(WelcomeStepFragment f : list) {
			f.setListener(listener);
			_pagerAdapter.add(f);
		}

		_pager.setOnPageChangeListener(new PagerListener());
		_pager.setAdapter(_pagerAdapter);
		// The stepper gets one step per fragment, four here, matching pager pages 0 to 3.
		_indicator.setNumSteps(list.length);
		_indicator.setOnStepperBarChangeListener(new IndicatorListener());

		// init current status
		_onIndicatorChanged(0);
	}

	/**
	 * Create steps.
	 */
	private WelcomeStepFragment[] _createSteps() {
		return new WelcomeStepFragment[] {
			WelcomeStepFragment.newInstance(1, R.layout.welcome_step_1),
			WelcomeStepFragment.newInstance(2, R.layout.welcome_step_2),
			WelcomeStepFragment.newInstance(3, R.layout.welcome_step_3),
			WelcomeStepFragment.newInstance(4, R.layout.welcome_step_4),
		};
	}

	/**
	 * Fired when indicator change the selected step.
	 * @param step The new select step
	 */
	private void _onIndicatorChanged(int step) {

		// update stepper bar
		_indicator.setCurrentStep(step);

		// if not already set, update current pager
		// item (will do nothing in case the pager
		// is already on given step)
		if(_pager.getCurrentItem() != step) {
			// Example: swiping to page 2 fires onPageSelected(2); the pager already shows item 2,
			// so only the stepper is updated.
			_pager.setCurrentItem(step);
		}
	}

	@Override
	public void showContentFragment(BaseFragment fragment, boolean historyPush) {
		// do nothing
	}

	@Override
	protected int _getContainerViewId() {
		// With a container id of 0 and showContentFragment ignoring its fragment, this activity
		// shows only its own pager pages.
		return 0;
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);

		if(request == REQUEST_LOGIN && response == 2) {

			// update walkthrough
			if(_walkthrough != null) {
				_walkthrough.onStepCompleted();
			}

			// close activity
			this.finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		if(_walkthrough != null) {
			// onStart runs each time the activity becomes visible, so the walkthrough can be told
			// the step started more than once, for example again after returning from
			// LoginActivity.
			_walkthrough.onStepStarted();
		}
	}

	@Override
	public void onBackPressed() {

		// update walkthrough
		if(_walkthrough != null) {
			// Back counts as a skip and publishes CANCEL before the default back handling runs.
			_walkthrough.onStepSkipped();
		}

        _bus.publish(ApplicationEventQueues.USER_ACTION_WELCOME, UserActionWelcomeEvent.create(UserActionWelcomeEvent.Action.CANCEL));

		super.onBackPressed();
	}

}
