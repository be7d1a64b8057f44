package com.telmezo.android.studio.statistics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.statistics.charts.StatisticsPopupFactory;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Statistics base fragment
 */
public abstract class StatisticsBaseFragment extends BaseFragment {
    /**
     * Constants
     */
    private static final int LOGIN_REQUEST_ID = ViewUtil.nextRequestCode();


    /**
     * User manager
     */
    @Inject UserManager _userManager;

    /**
     * Event bus instance
     */
    @Inject EventBus _bus;

    /**
     * Bus subscribers disposer
     */
    private Disposable _disposable;


    /**
     * The statistics timerange
     */
    private StatisticsTimeRange _timerange;


    /**
     * Layout elements
     */
    private RelativeLayout _chartContainer;
    private Button _authLoginButton;
    private Button _retryButton;
    private TextView _errorText;
    private View _authView;
    private View _emptyView;
    private View _errorView;
    private View _loadingView;

    private View _popup;
    private View _chart;

    /**
     * Get the time range
     */
    protected StatisticsTimeRange _getTimeRange()
    {
        return _timerange;
    }

    /**
     * Set the time range the stats load for; the statistics group gives each tab the one its
     * spinner shows.
     */
    public void setTimeRange(StatisticsTimeRange timerange) {
        _timerange = timerange;
    }

    /**
     * Show that the user's plan doesn't include these stats, with the message saying so.
     */
    protected void _showLock(String message) {
        _showError(message);
    }

    /**
     * Reset all views visibility to gone
     */
    private void _resetUI() {
        // Every _show* method calls this first, so at most one of the auth, empty, error, loading
        // or chart states is visible.
        _clearChart();
        _hideAuth();
        _hideError();
        _hideEmptyChart();
        _hideLoading();
    }

    /**
     * Abort loading stats
     */
    protected abstract void _abortLoadStats();

    /**
     * The popup is removed first; it is laid out in the same container, over the chart.
     */
    protected void _clearChart() {
        _clearPopup();

        if (_chart != null) {
            _chartContainer.removeView(_chart);
        }
    }

    protected void _clearPopup() {
        if (_popup != null) {
            _chartContainer.removeView(_popup);
            _popup = null;
        }
    }

    /**
     * Hide the auth view
     */
    protected void _hideAuth() {
        if (_authView != null) {
            _authView.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the empty chart
     */
    protected void _hideEmptyChart() {
        if (_emptyView != null) {
            _emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the error view
     */
    protected void _hideError() {
        if (_errorView != null) {
            _errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the loading view
     */
    protected void _hideLoading() {
        if (_loadingView != null) {
            _loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Reload the specified statistics time range
     */
    protected abstract void _reloadStats(StatisticsTimeRange timerange);

    /**
     * Show the auth view
     */
    protected void _showAuth() {
        _resetUI();

        if (_authView != null) {
            _authView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before onViewCreated the container is null, so the chart is kept in _chart but not
     * displayed.
     */
    protected void _showChart(View chart) {
        _resetUI();

        _chart = chart;

        if (_chartContainer != null) {
            // The chart fills the container; popups added later by _showPopup come after it in
            // child order and draw on top.
            _chartContainer.addView(chart, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }

    /**
     * Show empty chart
     */
    protected void _showEmptyChart() {
        _resetUI();

        if (_emptyView != null) {
            _emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show error view
     */
    protected void _showError(String message) {
        _resetUI();

        if (_errorText != null) {
            // A null message falls back to a string resource.
            _errorText.setText((message != null ? message : this.getString(2132020683)));
        }

        if (_errorView != null) {
            _errorView.setVisibility(View.VISIBLE);
        }

        // Set default retry button text
        _retryButton.setText(this.getString(2132017330));
    }

    /**
     * Show the loading view
     */
    protected void _showLoading() {
        _resetUI();

        if (_loadingView != null) {
            _loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At most one popup exists; the previous one is always removed, and a null popup only clears.
     * x and y are in the chart container's coordinates.
     */
    protected void _showPopup(View popup, int x, int y) {
        _clearPopup();

        if (popup == null) return;

        // Attach to chart
        _popup = popup;

        RelativeLayout.LayoutParams lp = StatisticsPopupFactory.getLayoutParamsForPopup(popup, _chartContainer, x, y);

        _chartContainer.addView(_popup, lp);
    }

    /**
     * OnCreate callback
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject dependencies
        Application.injector().inject(this);
    }

    /**
     * OnDestroyView callback
     */
    @Override
    public void onDestroyView() {
        // Detaches the chart and any popup from the container before the view hierarchy is
        // dropped.
        _clearChart();

        super.onDestroyView();
    }

    /**
     * OnStart callback
     */
    @Override
    public void onStart() {
        // Auth events are observed only between onStart and onStop; the subscription made below is
        // disposed in onStop.
        super.onStart();

        // Subscribe to auth state change events
        _disposable = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleAuthStateChange());

        // Ensure we have a selected time range
        if (_getTimeRange() == null) return;

        // Check if any user is logged in. If not, show up the "Login to see statistics" view
        if (_userManager.isUserLogged() == false) {
            // Guests see only the login prompt and no request is started.
            _showAuth();
            return;
        }

        // Start stats loading
        _reloadStats(_getTimeRange());
    }

    /**
     * OnStop callback
     */
    @Override
    public void onStop() {
        // Unsubscribe from bus
        if (_disposable != null) {
            // The bus subscription goes first so no AUTH_SUCCESS event can start a new load once
            // loading has been aborted.
            _disposable.dispose();
            _disposable = null;
        }

        // Cancel stats loading
        _abortLoadStats();

        super.onStop();
    }

    /**
     * OnViewCreated callback
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bind dynamic views to the layout elements
        _chartContainer = (RelativeLayout)view.findViewById(R.id.statistics_chart_container);
        _loadingView = (View)view.findViewById(R.id.statistics_loading);
        _errorView = (View) view.findViewById(R.id.statistics_error);
        _retryButton = (Button)view.findViewById(R.id.fullscreen_error_retry_button);
        _errorText = (TextView)view.findViewById(R.id.fullscreen_error_message);
        _authView = (View)view.findViewById(R.id.statistics_auth);
        _authLoginButton = (Button)view.findViewById(R.id.statistics_auth_login_button);
        _emptyView = (View)view.findViewById(R.id.statistics_empty);

        // Bind click listener
        if (_retryButton != null) {
            _retryButton.setOnClickListener(new RetryOnClickListener());
        }

        if (_authLoginButton != null) {
            _authLoginButton.setOnClickListener(new LoginOnClickListener());
        }
    }


    /**
     * Retry button on-click listener
     */
    private class RetryOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _reloadStats(_getTimeRange());
        }
    }

    /**
     * Login button on-click listener
     */
    private class LoginOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ensureLogin(LOGIN_REQUEST_ID, null);
        }
    }

    /**
     * HandleAuthStateChange consumer
     */
    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            // Can't handle auth change if the view is not visible
            if(getView() == null) return;

            // Handlers touch view elements, so events are ignored above when no view exists.
            switch (event.getState()) {
                case AUTH_SUCCESS:
                    // The old chart is removed before reloading so it is not shown beside the new
                    // data.
                    _clearChart();
                    _reloadStats(_getTimeRange());
                    break;

                case LOGOUT:
                    // Pending requests are cancelled first so a late response cannot replace the
                    // auth view.
                    _abortLoadStats();
                    _showAuth();
                    break;
            }
        }
    }
}
