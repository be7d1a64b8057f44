package com.telmezo.android.studio.statistics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.amplitude.AmplitudeAnalyticsManager;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.statistics.charts.CustomGraphicalView;
import com.telmezo.android.studio.statistics.charts.StatisticsChartFactory;
import com.telmezo.android.studio.statistics.charts.StatisticsPopupFactory;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.OverallStatistics;
import com.telmezo.data.models.PlaysStatistics;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.statistics.StatisticsRepository;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

/**
 * Statistics overview fragment
 */
public class StatisticsOverviewFragment extends StatisticsBaseFragment {
    /**
     * Dependencies
     */
    @Inject AmplitudeAnalyticsManager _amplitudeAnalyticsManager;
    /**
     * Methods in this class read this field, not the base class field of the same name.
     */
    @Inject UserManager _userManager;

    @Inject StudioAppConfig _appConfig;
    @Inject StatisticsRepository _repository;


    /**
     * Pending stats loading disposer
     */
    private CompositeDisposable _disposables;


    /**
     * Chart model
     */
    private List<PlaysStatistics> _stats;


    /**
     * Layout elements
     */
    private TextView _playsText;
    private TextView _likesText;
    private TextView _followersText;
    private Button _moreButton;


    /**
     * Called upon success response from getUserPlays request
     */
    private void _onGetPlaysSuccess(List<PlaysStatistics> plays) {
        // Save stats
        _stats = plays;

        // Ensure a valid response
        if (StatisticsUtil.isPlayStatisticsCollectionEmpty(plays)) {
            // A list whose every day has zero plays counts as empty, as does an empty list.
            _showEmptyChart();
            return;
        }

        // Init the plays view
        View chartView = StatisticsChartFactory.getTotalPlaysChartView(getActivity(), plays);

        // Register chart click listener
        chartView.setOnClickListener(new ChartOnClickListener());

        // Show up the chart
        _showChart(chartView);
    }

    /**
     * Handle totals success state
     */
    private void _onGetTotalsSuccess(OverallStatistics totals) {
        int plays = totals.getListensCount();
        int likes = totals.getLikesCount();
        int followers = totals.getFollowersCount();
        // Formats with the default locale's grouping, e.g. 12345 becomes "12,345" in a US locale.
        NumberFormat nformat = NumberFormat.getInstance();

        _playsText.setText(nformat.format(plays));
        _likesText.setText(nformat.format(likes));
        _followersText.setText(nformat.format(followers));
    }

    /**
     * Start loading user statistics totals
     */
    private void _startLoadingTotals() {
        // These placeholders remain if the totals request fails, since that error only raises a
        // notification.
        _playsText.setText("...");
        _likesText.setText("...");
        _followersText.setText("...");
    }

    /**
     * Abort loading stats
     */
    @Override
    protected void _abortLoadStats() {
        // Disposing stops delivery to both observers, so no callback runs after an abort.
        if(_disposables != null) {
            _disposables.dispose();
            _disposables = null;
        }
    }

    @Override
    protected String _getAnalyticsViewName() {
        return "/statistics";
    }

    /**
     * Set the screen title
     */
    @Override
    protected String _getScreenTitle() {
        return getString(2132020460);
    }

    /**
     * Get the default time range
     */
    @Override
    protected StatisticsTimeRange _getTimeRange()
    {
        // Always non-null, so onStart always goes on to the login check. The dates requested in
        // _reloadStats come from StatisticsUtil, not from this value.
        return StatisticsTimeRange.LAST_7_DAYS;
    }

    /**
     * Reload the specified statistics time range
     */
    @Override
    protected void _reloadStats(StatisticsTimeRange timerange) {
        // Show the loading view
        _showLoading();

        // Create a composite disposables that we can later dispose
        // using _abortLoadStats() when needed
        _disposables = new CompositeDisposable();

        // Start loading the totals
        int user_id = _userManager.getLoggedUserId();

        // Totals and daily plays load independently. A totals failure only notifies, while a plays
        // failure switches to the error view, so the chart can still appear without totals.
        Disposable overviewDisposable = (Disposable) _repository.getUserStats(user_id)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(new DefaultObserver<OverallStatistics>() {
                @Override
                protected void _onError(Throwable throwable) {
                    // Can't update the UI if the view is not visible
                    if(getView() == null) return;

                    NotificationsHelper.showNotification(getActivity(), throwable.getMessage());
                }

                @Override
                protected void _onNext(OverallStatistics overall) {
                    // Can't update the UI if the view is not visible
                    if(getView() == null) return;

                    _onGetTotalsSuccess(overall);
                }
            });

        // Start loading the plays
        String fromDate = StatisticsUtil.getFromDate();
        String toDate = StatisticsUtil.getToDate();

        Disposable chartsDisposable = (Disposable) _repository.getUserDailyPlays(user_id, fromDate, toDate)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(new DefaultObserver<List<PlaysStatistics>>() {
                @Override
                protected void _onError(Throwable throwable) {
                    // Can't update the UI if the view is not visible
                    if(getView() == null) return;

                    _showError(throwable.getMessage());
                }

                @Override
                protected void _onNext(List<PlaysStatistics> plays) {
                    // Can't update the UI if the view is not visible
                    if(getView() == null) return;

                    _onGetPlaysSuccess(plays);
                }
            });

        // Both requests are tracked so one _abortLoadStats call cancels them together.
        _disposables.addAll(overviewDisposable, chartsDisposable);
    }

    /**
     * Show the loading state
     */
    @Override
    protected void _showLoading() {
        super._showLoading();

        // The totals placeholders reset together with the loading view, since every reload starts
        // with _showLoading.
        _startLoadingTotals();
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
     * OnCreateView callback
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.statistics_overview, container, false);

        // Bind dynamic views to the layout elements
        _playsText =  (TextView)layout.findViewById(R.id.user_stats_plays);
        _likesText = (TextView)layout.findViewById(R.id.user_stats_likes);
        _followersText = (TextView)layout.findViewById(R.id.user_stats_followers);

        TextView emptyMessageText = (TextView) ViewUtil.getViewElementById(layout, R.id.statistics_empty_message, TextView.class);
        emptyMessageText.setText(2132020682);

        // Show more button
        _moreButton = (Button)layout.findViewById(R.id.statistics_overview_button);
        _moreButton.setOnClickListener(new MoreOnClickListener());
        // The listener is wired but the button is hidden, so MoreOnClickListener is never reached
        // from the UI.
        _moreButton.setVisibility(View.GONE); // Disabled

        return layout;
    }

    /**
     * OnDestroyView callback
     */
    @Override
    public void onDestroyView() {
        // Cancels pending requests before the views their callbacks would update are destroyed.
        _abortLoadStats();

        super.onDestroyView();
    }

    /**
     * OnResume callback
     */
    @Override
    public void onResume() {
        super.onResume();

        // Log amplitude analytics
        HashMap eventProperties = ObjectUtil.map(
            "statistics_chart", "downloads",
            "statistics_context", "user"
        );

        // Logged on every resume, not only on first display.
        _amplitudeAnalyticsManager.logEvent("statistics_visit", eventProperties);
    }


    /**
     * OnClickListener for 'more' button. Click on it and you'll be redirected to the cms statistics page.
     */
    private class MoreOnClickListener implements  View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Keep the activity context for the callback
            final Context context = getActivity();

            // Build stats Overview URL
            String statsOverviewUrl = _appConfig.getWwwBaseUrl() + "/cms/statistics";

            // Track with UTM
            statsOverviewUrl = UrlUtil.buildUrl(statsOverviewUrl, AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "stats_on_cms"));

            // Request authenticated URL
            _userManager.getAuthenticatedUrl(statsOverviewUrl)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    protected void _onNext(String authenticated_url) {
                        // Uses the activity captured at click time, because by the time the URL
                        // arrives the fragment may be detached and getActivity() would return
                        // null.
                        NavigationHelper.openGenericUrl(context, authenticated_url);
                    }
                });
        }
    }

    /**
     * Chart on-click listener
     */
    private class ChartOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Any tap closes the previous popup, even one that misses every data point.
            _clearPopup();

            // Cast the view
            CustomGraphicalView chartView = (CustomGraphicalView)view;

            // Detect the touched chart point
            SeriesSelection seriesAndPoint = chartView.getCurrentSeriesAndPoint();
            if (seriesAndPoint == null) return;

            // The point index matches the position in _stats because the chart is built from that
            // same list.
            PlaysStatistics playsStatistics = _stats.get(seriesAndPoint.getPointIndex());

            // Get the the chart point coordinates
            Point point = chartView.getLastTouchedPoint();

            // Map the coordinates from the chart to the parent coordinates
            point.setX(point.getX() + chartView.getX());
            // The touched point is relative to the chart; adding the chart's offset converts it to
            // container coordinates. A touch at (40, 25) on a chart placed at (0, 120) puts the
            // popup at (40, 145).
            point.setY(point.getY() + chartView.getY());

            // Create the popup
            View popupChartView = StatisticsPopupFactory.createPlaysOverallPopup(getActivity(), playsStatistics);

            // Coordinates are truncated to whole pixels.
            _showPopup(popupChartView, (int)point.getX(), (int)point.getY());
        }
    }
}
