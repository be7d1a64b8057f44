package com.telmezo.android.studio.common.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;

/**
 * Screen logic bound to the lifecycle of a BaseActivity or BaseFragment, which forward every
 * lifecycle step. The view part lives between onViewCreated and onDestroyView. onViewVisible is
 * called each time the presenter becomes both resumed and visible to the user.
 */
public abstract class Presenter {

    /**
     * Host of a presenter: receives the requests to close the screen and to set its result.
     */
    public interface PresenterListener {
        void onPresenterFinish();

        void onPresenterSetResult(int resultCode, Intent data);
    }

    private PresenterListener _listener;
    private BaseActivity _activity;
    private View _view;
    private boolean _userVisible = true;
    private boolean _resumed = false;
    private boolean _visibleReported = false;

    /*
     * Lifecycle
     */

    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        _activity = activity;
    }

    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        _activity = activity;
        _view = view;
    }

    public void onStart() {
    }

    public void onResume() {
        _resumed = true;
        _updateVisibility();
    }

    public void onPause() {
        _resumed = false;
        _updateVisibility();
    }

    public void onStop() {
    }

    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
    }

    public void onDestroyView(BaseActivity activity) {
        _view = null;
    }

    public void onDestroy() {
        _activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * @return true when the presenter consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called once each time the presenter becomes both resumed and visible to the user.
     */
    public void onViewVisible() {
    }

    /**
     * Called once when a presenter reported visible is paused or hidden.
     */
    public void onViewHidden() {
    }

    public void setUserVisibleHint(boolean visible) {
        _userVisible = visible;
        _updateVisibility();
    }

    public boolean getUserVisibleHint() {
        return _userVisible;
    }

    private void _updateVisibility() {
        boolean visible = _resumed && _userVisible && _view != null;

        if (visible == _visibleReported) {
            return;
        }

        _visibleReported = visible;

        if (visible) {
            onViewVisible();
        } else {
            onViewHidden();
        }
    }

    /*
     * Host
     */

    public void setListener(PresenterListener listener) {
        _listener = listener;
    }

    public PresenterListener getPresenterListener() {
        return _listener;
    }

    public void finish() {
        if (_listener != null) {
            _listener.onPresenterFinish();
        }
    }

    public void finishWithResult(int resultCode, Intent data) {
        if (_listener != null) {
            _listener.onPresenterSetResult(resultCode, data);
        }

        finish();
    }

    /*
     * Accessors
     */

    public BaseActivity getBaseActivity() {
        return _activity;
    }

    public Context getContext() {
        return _activity;
    }

    public Resources getResources() {
        return _activity.getResources();
    }

    public View getView() {
        return _view;
    }

    public boolean isResumed() {
        return _resumed;
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_landscape);
    }
}
