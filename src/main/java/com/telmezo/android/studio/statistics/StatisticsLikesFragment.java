/*
 * Loads the logged-in user's like statistics for the current time range and shows them as a chart
 * with a total-likes counter. onAttach sets up the managers and the future group, and onCreateView
 * inflates the layout and finds the counter. _reloadStats sends the request and registers it in
 * _futures, so _abortLoadStats can cancel it. The result comes back on the main thread. A success
 * stores the list in _stats, and chart taps index into that list to build a popup. An HTTP 402
 * failure shows a lock message instead of an error.
 */
package com.telmezo.android.studio.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.statistics.charts.CustomGraphicalView;
import com.telmezo.android.studio.statistics.charts.StatisticsChartFactory;
import com.telmezo.android.studio.statistics.charts.StatisticsPopupFactory;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.ApiManager.StatisticGroup;
import com.telmezo.lib.api.resources.LikeStatistics;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.ViewUtil;

import java.text.NumberFormat;
import java.util.List;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

public class StatisticsLikesFragment extends StatisticsBaseFragment {
  private UserManager _userManager;
  private ApiManager _apiManager;
  /**
   * Collects pending API requests so that _abortLoadStats can cancel all of them with one abort
   * call.
   */
  private AsyncFutureGroup _futures;
  private TextView _likesText;
  /**
   * Holds the last list that was received, in the same order as the points passed to the chart
   * factory, so point index i maps to _stats.get(i).
   */
  private List<LikeStatistics> _stats;
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    
    // These are created in onAttach, so they exist before the base class can call _reloadStats or
    // _abortLoadStats.
    _futures = new AsyncFutureGroup();
    _apiManager = Managers.getManager(ApiManager.class);
    _userManager = Managers.getManager(UserManager.class);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_statistics_likes, container, false);
    
    // The counter text view is kept so that _updateOverallCounter can write the total after each
    // successful load.
    _likesText = ViewUtil.getViewElementById(view, R.id.statisticsCounterText, TextView.class);
    
    return view;
  }
  
  @Override
  protected String _getAnalyticsViewName() {
    return "/statistics/likes";
  }
  
  @Override
  protected void _abortLoadStats() {
    _futures.abort();
  }
  
  @Override
  protected void _reloadStats(StatisticsTimeRange range) {
    _showLoading();
    
    final User loggedUser = _userManager.getUser();
    // The range argument is not read here; from, to and the grouping all come from
    // _getTimeRange().
    final String from = StatisticsUtil.getFromDate(_getTimeRange());
    final String to = StatisticsUtil.getToDate(_getTimeRange());
    final StatisticGroup group = StatisticsUtil.getGroupFromTimeRange(_getTimeRange());
    
    // The request is registered in _futures first, so it can be aborted. The callback is wrapped
    // in ApiCallbackMainThread so the UI updates run on the main thread.
    _apiManager
      .getUserLikeStatistics(loggedUser.getUserId(), from, to, group)
      .notify(_futures)
      .notify(new ApiCallbackMainThread<List<LikeStatistics>>(new ApiCallbackBase<List<LikeStatistics>>() {
        @Override
        public void onSuccess(List<LikeStatistics> stats) {
          // Skip if the view has already disappeared
          if (StatisticsLikesFragment.this.getView() == null)
            return;
          
          _onGetStatsSuccess(stats);
        }
        
        @Override
        public void onFailure(ApiError error) {
          // Skip if the view has already disappeared
          if (StatisticsLikesFragment.this.getView() == null)
            return;
          
          // Show lock on HTTP 402
          if (error.getStatusCode() == 402)
            _showLock(getString(R.string.statistics_lock_like));
          else
            _showError(error.getMessage());
        }
      }));
  }
  
  private void _onGetStatsSuccess(List<LikeStatistics> stats) {
    // The list is stored before the empty check, so _stats always reflects the latest response,
    // even an empty one.
    _stats = stats;
    
    if (StatisticsUtil.isLikeStatisticsColletionEmpty(stats)) {
      _showEmptyChart();
    } else {
      // The counter is only updated for non-empty data, so an empty result leaves the previous
      // total on screen.
      _updateOverallCounter(stats);
      
      StatisticGroup group = StatisticsUtil.getGroupFromTimeRange(_getTimeRange());
      
      CustomGraphicalView chart = StatisticsChartFactory.getLikesChartView(getActivity(), stats, group);
      chart.setOnClickListener(new ChartOnClickListener());
      
      _showChart(chart); 
    }
  }
  
  /**
   * A null list shows "...". Otherwise getLikesTotal is summed over every entry; for example,
   * 1200, 30 and 5 give 1235, shown as "1,235" in an English locale.
   */
  private void _updateOverallCounter(List<LikeStatistics> stats) {
    if (stats == null) {
      _likesText.setText("...");
    } else {
      // Calculate total likes
      int sum = 0;
      for (LikeStatistics stat : stats)
        sum += stat.getLikesTotal();
      
      _likesText.setText(NumberFormat.getInstance().format(sum));
    }
  }
  
  /**
   * Listener for clicks on the chart.
   */
  private class ChartOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Any open popup is cleared first, so taps that hit no point still close it and only one
      // popup is visible at a time.
      _clearPopup();
      
      CustomGraphicalView chart = (CustomGraphicalView)v;
      SeriesSelection seriesSelection = chart.getCurrentSeriesAndPoint();
      
      if (seriesSelection != null) {
        // The selected point index is used directly as the list position, which depends on _stats
        // matching the chart's data order.
        LikeStatistics stat = _stats.get(seriesSelection.getPointIndex());
        Point touchPoint = chart.getLastTouchedPoint();
        
        // The popup is placed at the last touch coordinates, truncated to whole pixels.
        _showPopup(StatisticsPopupFactory.createLikesPopup(getActivity(), stat), (int)touchPoint.getX(), (int)touchPoint.getY());
      }
    }
  }
}
