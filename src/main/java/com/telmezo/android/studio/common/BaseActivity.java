/*
 * Base activity that forwards its lifecycle, menu, result and back events to an optional presenter
 * supplied by onCreatePresenter, and manages one content fragment inside the container view given
 * by the subclass. The _canModify flag is true from onCreate and onResume, and false after onStop
 * or onSaveInstanceState. While it is false, showContentFragment stores the request and onResume
 * replays it. Content can be pushed onto the back stack, or it can replace the whole stack as a
 * new root. Back presses go first to the presenter, then to the current fragment, then to the
 * default handling.
 */
package com.telmezo.android.studio.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.presenter.Presenter;

public abstract class BaseActivity extends AppCompatActivity implements Presenter.PresenterListener {

	private Presenter _presenter;

	private Bundle _savedInstanceState;

	/**
	 * Holds only the most recent deferred request, so a later call made before onResume overwrites
	 * an earlier one.
	 */
	private BaseFragment _pendingShowContentFragment;

	private boolean _pendingShowContentKeepStack;

	/**
	 * Flag used to control any additional view or fragment modification.
	 */
	private boolean _canModify = false;

	/*
	 * Lifecycle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_savedInstanceState = savedInstanceState;
		_canModify = true;

		// Create presenter and starts standard Android lifecycle
		_presenter = onCreatePresenter();

		if (_presenter != null) {
			_presenter.setUserVisibleHint(true);
			_presenter.setListener(this);
			_presenter.onCreate(this, savedInstanceState);
		}
	}

	protected Presenter onCreatePresenter() {
		// Default implem does nothing
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (_presenter != null) {
			_presenter.onStart();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		if (_presenter != null) {
			// onContentChanged runs after setContentView, so the presenter receives the activity's
			// root content view together with the state bundle saved in onCreate.
			_presenter.onViewCreated(this, findViewById(android.R.id.content), _savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		_canModify = true;

		if (_presenter != null) {
			_presenter.onResume();
		}

		if (_pendingShowContentFragment != null) {
			showContentFragment(_pendingShowContentFragment, _pendingShowContentKeepStack);

			_pendingShowContentFragment = null;
			// Resetting the flag to true restores its default after the pending request has been
			// replayed.
			_pendingShowContentKeepStack = true;
		}
	}

	@Override
	protected void onPause() {
		if (_presenter != null) {
			_presenter.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		_canModify = false;

		if (_presenter != null) {
			_presenter.onStop();
		}

		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Fragment transactions are blocked from here on, because committing after the state has
		// been saved would throw. Any show request is deferred until onResume.
		_canModify = false;

		super.onSaveInstanceState(outState);

		if (_presenter != null) {
			_presenter.onSaveInstanceState(this, outState);
		}
	}

	@Override
	protected void onDestroy() {
		if (_presenter != null) {
			// The view is torn down and the listener is detached before onDestroy, so the
			// presenter cannot call back into a finishing activity.
			_presenter.onDestroyView(this);
			_presenter.setListener(null);
			_presenter.onDestroy();
			_presenter = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (_presenter != null) {
			_presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		BaseFragment currentFragment = _getCurrentFragment();

		if (currentFragment != null) {
			currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		if (_presenter != null) {
			// The presenter gets the first chance at the item, and the framework handles it only
			// when the presenter returns false.
			handled = _presenter.onOptionsItemSelected(item);
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if (_presenter != null) {
			_presenter.onCreateOptionsMenu(menu);
		}

		// Always returning true keeps the menu displayed, whether or not a presenter added any
		// items.
		return true;
	}

	@Override
	public void onPresenterFinish() {
		supportFinishAfterTransition();
	}

	@Override
	public void onPresenterSetResult(int resultCode, Intent data) {
		setResult(resultCode, data);
	}

	protected abstract int _getContainerViewId();

	/*
	 * Common methods for content management
	 */

	public boolean canChangeContentFragment() {
		return _canModify;
	}

	protected boolean _isSameContentFragment(BaseFragment fragment) {
		return fragment.equalsContent(_getCurrentFragment());
	}

	public void hideContentFragment(BaseFragment fragment) {
		if (!_canModify) {
			return;
		}

		_hideContent(fragment);
	}

	protected BaseFragment _getCurrentFragment() {
		// The cast assumes the container only ever holds a BaseFragment, and any other fragment
		// type there would throw ClassCastException.
		return (BaseFragment) getSupportFragmentManager().findFragmentById(_getContainerViewId());
	}

	private void _hideContent(BaseFragment fragment) {
		if (_isSameContentFragment(fragment)) {
			// Popping only when the given fragment matches the current content means hiding a
			// fragment that is not on screen does nothing.
			getSupportFragmentManager().popBackStack();
		}
	}

	public void showContentFragment(BaseFragment fragment, boolean keepStack) {
		if (!_canModify) {
			_pendingShowContentFragment = fragment;
			_pendingShowContentKeepStack = keepStack;

			return;
		}

		if (keepStack) {
			_switchContent(fragment);
		} else {
			_switchRootContent(fragment);
		}
	}

	/**
	 * Called when FragmentType is switched taking the fragment history forward or
	 * backward.
	 *
	 * @param fragment FragmentType to switch to.
	 */
	private void _switchContent(BaseFragment fragment) {
		if (_isSameContentFragment(fragment)) {
			return;
		}

		getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(
				R.anim.slide_in_right,
				R.anim.slide_out_left,
				R.anim.slide_in_left,
				R.anim.slide_out_right
			)
			.replace(_getContainerViewId(), fragment)
			.addToBackStack(null)
			.commit();

		// Running the commit at once makes _getCurrentFragment return the new fragment right away,
		// so the next same-content check sees it.
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Called when FragmentType is a root level fragment and should not be able to get
	 * back with the system "back" button.
	 *
	 * @param fragment FragmentType to switch to.
	 */
	private void _switchRootContent(BaseFragment fragment) {
		FragmentManager fm = getSupportFragmentManager();

		// Clean the fragment stacks to avoid confusing behaviors when navigating
		// using the back button
		BaseFragment.ANIMATION_ENABLED = false;
		// Popping with a null name and the INCLUSIVE flag clears every back-stack entry, with
		// animations switched off through the static flag and then switched back on.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		BaseFragment.ANIMATION_ENABLED = true;

		// The check runs after the stack is cleared, so it compares against whatever fragment is
		// left at the root.
		if (!_isSameContentFragment(fragment)) {
			fm
				.beginTransaction()
				.setCustomAnimations(
					R.anim.slide_in_right,
					R.anim.slide_out_left,
					R.anim.slide_in_left,
					R.anim.slide_out_right
				)
				.replace(_getContainerViewId(), fragment)
				.commit();
		}

		fm.executePendingTransactions();
	}

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		View currentFocusView = getCurrentFocus();
		// Hides the soft keyboard only when it is accepting text and some view holds focus,
		// because the window token comes from that view.
		if (inputManager.isAcceptingText() && currentFocusView != null) {
			inputManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are dropped while the state is saved, because popping the back stack then
		// could fail.
		if (!_canModify) {
			return;
		}

		// Give a try to the presenter
		if (_presenter != null && _presenter.onBackPressed()) {
			return;
		}

		// Give a try to the current fragment
		BaseFragment currentFragment = _getCurrentFragment();

		if (currentFragment != null && currentFragment._onBackPressed()) {
			return;
		}

		super.onBackPressed();
	}

	protected void blockFloatingActivityOrientation(int screenOrientation) {
		// On Android O with floating fullscreen windows the requested orientation
		// is not changed.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getResources().getBoolean(R.bool.has_floating_fullscreen)) {
			return;
		}

		setRequestedOrientation(screenOrientation);
	}
}
