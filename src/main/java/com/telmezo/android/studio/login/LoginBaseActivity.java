package com.telmezo.android.studio.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;

/**
 * Host of the sign-in and connect screens: one content container for the login fragments, and a
 * loading layer above it that blocks input while a request runs. Subclasses give the first screen.
 */
public abstract class LoginBaseActivity extends BaseActivity {

    private View _loadingView;

    /**
     * The screen shown when the activity starts.
     */
    protected abstract BaseFragment _createFirstFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);

        FrameLayout container = new FrameLayout(this);
        container.setId(_getContainerViewId());
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Clickable, so taps don't reach the form below while loading
        FrameLayout loadingView = new FrameLayout(this);
        loadingView.setClickable(true);
        loadingView.setVisibility(View.GONE);
        loadingView.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _loadingView = loadingView;

        setContentView(root);

        // After a recreation the fragment manager restores the screens
        if (savedInstanceState == null) {
            showContentFragment(_createFirstFragment(), false);
        }
    }

    @Override
    protected int _getContainerViewId() {
        return R.id.main_frame;
    }

    /**
     * Results of external flows (the YouTube authorization page) come back as a new intent, which
     * the screen on display handles.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        BaseFragment fragment = _getCurrentFragment();

        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    public void showLoading() {
        _loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        _loadingView.setVisibility(View.GONE);
    }
}
