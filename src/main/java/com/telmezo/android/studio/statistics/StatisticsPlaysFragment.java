/*
 * Loads the logged-in user's play statistics for the current time range and draws them as a chart,
 * showing a popup for the tapped point. onAttach prepares the managers and the future group that
 * _abortLoadStats cancels. _reloadStats requests data using the dates and grouping from
 * _getTimeRange() and handles the result on the main thread. A success stores the list in _stats,
 * which the chart click listener indexes by point.
 */
package com.telmezo.android.studio.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.statistics.charts.CustomGraphicalView;
import com.telmezo.android.studio.statistics.charts.StatisticsChartFactory;
import com.telmezo.android.studio.statistics.charts.StatisticsPopupFactory;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.ApiManager.StatisticGroup;
import com.telmezo.lib.api.resources.PlayStatistics;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import java.util.List;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

public class StatisticsPlaysFragment extends StatisticsBaseFragment {
  private UserManager _userManager;
  private ApiManager _apiManager;
  private AsyncFutureGroup _futures;
  /**
   * Latest play statistics, in chart point order. ChartOnClickListener reads this list by point
   * index.
   */
  private List<PlayStatistics> _stats;
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    
    _futures = new AsyncFutureGroup();
    _apiManager = Managers.getManager(ApiManager.class);
    _userManager = Managers.getManager(UserManager.class);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // No views are looked up here because this screen has no counter; only the chart is shown
    // through the base class.
    return inflater.inflate(R.layout.fragment_statistics_plays, container, false);
  }
  
  @Override
  protected void _abortLoadStats() {
    _futures.abort();
  }
  
  @Override
  protected void _reloadStats(StatisticsTimeRange range) {
    _showLoading();
    
    final User loggedUser = _userManager.getUser();
    final String from = StatisticsUtil.getFromDate(_getTimeRange());
    final String to = StatisticsUtil.getToDate(_getTimeRange());
    final StatisticGroup group = StatisticsUtil.getGroupFromTimeRange(_getTimeRange());
    
    // The request is registered in _futures so it can be aborted. Both callbacks return early once
    // the fragment's view is gone, which avoids touching a destroyed layout.
    _apiManager
      .getUserPlayStatistics(loggedUser.getUserId(), from, to, group)
      .notify(_futures)
      .notify(new ApiCallbackMainThread<List<PlayStatistics>>(new ApiCallbackBase<List<PlayStatistics>>() {
        @Override
        public void onSuccess(List<PlayStatistics> stats) {
          // Skip if the view has already disappeared
          if (StatisticsPlaysFragment.this.getView() == null)
            return;
          
          _onGetStatsSuccess(stats);
        }
        
        @Override
        public void onFailure(ApiError error) {
          // Skip if the view has already disappeared
          if (StatisticsPlaysFragment.this.getView() == null)
            return;
          
          // Unlike the likes and sources screens, there is no 402 lock case, so every failure
          // shows the error message.
          _showError(error.getMessage());
        }
      }));
  }
  
  private void _onGetStatsSuccess(List<PlayStatistics> stats) {
    // The list is stored even when it is empty, so stale data from an earlier range is never used
    // for clicks.
    _stats = stats;
    
    if (StatisticsUtil.isPlayStatisticsColletionEmpty(stats)) {
      _showEmptyChart();
    } else {
      StatisticGroup group = StatisticsUtil.getGroupFromTimeRange(_getTimeRange());
      
      // The grouping (for example, by day or by month) is worked out again from the current range
      // so the chart's axis matches the request.
      CustomGraphicalView chart = StatisticsChartFactory.getPlaysChartView(getActivity(), stats, group);
      chart.setOnClickListener(new ChartOnClickListener());
      
      _showChart(chart);
    }
  }
  
  /**
   * Listener for clicks on the chart.
   */
  private class ChartOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      _clearPopup();
      
      CustomGraphicalView chart = (CustomGraphicalView)v;
      SeriesSelection seriesSelection = chart.getCurrentSeriesAndPoint();
      
      if (seriesSelection != null) {
        // The point index selects the matching PlayStatistics entry for the expanded popup.
        PlayStatistics stat = _stats.get(seriesSelection.getPointIndex());
        Point touchPoint = chart.getLastTouchedPoint();
        
        _showPopup(StatisticsPopupFactory.createPlaysExpandedPopup(getActivity(), stat), (int)touchPoint.getX(), (int)touchPoint.getY());
      }
    }
  }
  
  @Override
  protected String _getAnalyticsViewName() {
    return "/statistics/plays";
  }
}
