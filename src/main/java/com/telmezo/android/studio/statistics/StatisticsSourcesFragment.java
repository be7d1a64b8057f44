/*
 * Loads per-source play statistics for the logged-in user and shows two things: a list of sources
 * with checkboxes and totals, and a chart limited to the checked sources. After a successful load,
 * the list is rebuilt and the filter defaults to the first three sources. _applyFilter then syncs
 * the checkboxes and redraws the chart. Toggling a checkbox edits _filter and calls _applyFilter
 * again, and chart taps build a popup from the selected detail row limited to the filtered
 * sources. HTTP 402 shows a lock message, and _abortLoadStats cancels pending requests through
 * _futures.
 */
package com.telmezo.android.studio.statistics;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.statistics.charts.CustomGraphicalView;
import com.telmezo.android.studio.statistics.charts.StatisticsChartFactory;
import com.telmezo.android.studio.statistics.charts.StatisticsPopupFactory;
import com.telmezo.android.studio.statistics.charts.StatisticsPopupFactory.SourcePopupEntry;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.ApiManager.StatisticGroup;
import com.telmezo.lib.api.resources.SourceStatisticsContainer;
import com.telmezo.lib.api.resources.SourceStatisticsDetails;
import com.telmezo.lib.api.resources.SourceStatisticsOverall;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.ViewUtil;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

public class StatisticsSourcesFragment extends StatisticsBaseFragment {
  private UserManager _userManager;
  private ApiManager _apiManager;
  private AsyncFutureGroup _futures;
  /**
   * Holds both the overall per-source totals (used for the list) and the per-period details (used
   * for the chart and popups). It is set only when overall data is non-empty.
   */
  private SourceStatisticsContainer _stats;
  /**
   * The names of the sources currently checked. This list drives the checkbox states, the chart
   * series and the popup contents.
   */
  private List<String> _filter;
  /**
   * Container whose children are the source rows; _applyFilter walks these rows to find
   * checkboxes.
   */
  private LinearLayout _sourcesListView;
  /**
   * A hint view that is shown when no source is selected.
   */
  private View _noFilterView;
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    
    _futures = new AsyncFutureGroup();
    _apiManager = Managers.getManager(ApiManager.class);
    _userManager = Managers.getManager(UserManager.class);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_statistics_sources, container, false);
    
    _sourcesListView = (LinearLayout)view.findViewById(R.id.statisticsSourcesList);
    _noFilterView = view.findViewById(R.id.statisticsSourcesNotFilterText);
    
    return view;
  }
  
  @Override
  protected String _getAnalyticsViewName() {
    return "/statistics/sources";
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
    
    // The request is tracked in _futures for aborting, and its result is delivered on the main
    // thread.
    _apiManager
      .getUserSourceStatistics(loggedUser.getUserId(), from, to, group)
      .notify(_futures)
      .notify(new ApiCallbackMainThread<SourceStatisticsContainer>(new ApiCallbackBase<SourceStatisticsContainer>() {
        @Override
        public void onSuccess(SourceStatisticsContainer stats) {
          // Skip if the view has already disappeared
          if (StatisticsSourcesFragment.this.getView() == null)
            return;
          
          _onGetStatsSuccess(stats);
        }
        
        @Override
        public void onFailure(ApiError error) {
          // Skip if the view has already disappeared
          if (StatisticsSourcesFragment.this.getView() == null)
            return;
          
          // Show lock on HTTP 402
          if (error.getStatusCode() == 402)
            _showLock(getString(R.string.statistics_lock_source));
          else
            _showError(error.getMessage());
        }
      }));
  }
  
  private void _onGetStatsSuccess(SourceStatisticsContainer stats) {
    List<SourceStatisticsOverall> overall = stats.getOverall();
    
    // With no sources, only the empty chart is shown. _stats and _filter keep their earlier
    // values.
    if (overall.size() == 0) {
      _showEmptyChart();
    } else {
      _stats = stats;
     
      // The rows must exist before _applyFilter runs, because that step finds the checkboxes among
      // the list's children.
      _renderSourcesList();
      
      // Get default filter (show the first three sources)
      _filter = new LinkedList<String>();
      // Math.min keeps subList in bounds: five sources select the first three, while two sources
      // select both.
      for (SourceStatisticsOverall source : overall.subList(0, Math.min(overall.size(), 3)))
        _filter.add(source.getName());
      
      _applyFilter();
    }
  }
  
  private void _applyFilter() {
    // Each row's checkbox is tagged with its source name, so its checked state is set to whether
    // _filter holds that name. Rows without a checkbox are skipped.
    for (int i = 0; i < _sourcesListView.getChildCount(); i++) {
      CheckBox check = (CheckBox)_sourcesListView.getChildAt(i).findViewById(R.id.statisticsSourcesItemCheckbox);
      if (check != null) {
        String sourceName = (String)check.getTag();
        
        check.setChecked(_filter.contains(sourceName));
      }
    }
    
    // The chart is rebuilt on every filter change so its series always match the checked sources.
    _renderChart();
  }
  
  private void _renderChart() {
    // An empty filter shows the hint, but a chart is still built and shown, with the empty filter
    // passed to the factory.
    if (_filter.size() == 0) {
      _noFilterView.setVisibility(View.VISIBLE);
    } else {
      _noFilterView.setVisibility(View.GONE);
    }
    
    // Only the details rows and the filter go to the factory. The grouping comes from the current
    // range.
    CustomGraphicalView chart = StatisticsChartFactory.getSourcesChartView(getActivity(), _stats.getDetails(), _filter, StatisticsUtil.getGroupFromTimeRange(_getTimeRange()));
    chart.setOnClickListener(new ChartOnClickListener());
    
    _showChart(chart);
  }
  
  private void _renderSourcesList() {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    
    // Old rows are removed first, so a reload does not add duplicate rows.
    _sourcesListView.removeAllViews();
    
    for (SourceStatisticsOverall stat : _stats.getOverall())
      _sourcesListView.addView(_createSourceViewItem(stat, _sourcesListView, inflater));
  }
  
  private View _createSourceViewItem(SourceStatisticsOverall stat, ViewGroup container, LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_statistics_sources_item, container, false);
    
    CheckBox checkBox = ViewUtil.getViewElementById(view, R.id.statisticsSourcesItemCheckbox, CheckBox.class);
    // The tag carries the source name. Both the click listener and _applyFilter read it to map a
    // checkbox to its filter entry.
    checkBox.setTag(stat.getName());
    checkBox.setOnClickListener(new CheckboxClickListener());
    
    TextView dotView = ViewUtil.getViewElementById(view, R.id.statisticsSourcesItemDot, TextView.class);
    // Multiplying the dot background by the source colour gives each row the colour used for that
    // source in the chart.
    dotView.getBackground().setColorFilter(
        StatisticsChartFactory.getSourceColor(getActivity(), stat.getName()),
        PorterDuff.Mode.MULTIPLY);
    
    TextView nameView = ViewUtil.getViewElementById(view, R.id.statisticsSourcesItemName, TextView.class);
    nameView.setText(stat.getName());
    
    TextView valueView = ViewUtil.getViewElementById(view, R.id.statisticsSourcesItemValue, TextView.class);
    // The total is formatted with the default locale's grouping separators.
    valueView.setText(NumberFormat.getInstance().format(stat.getPlaysTotal()));
    
    return view;
  }
  
  private class CheckboxClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      CheckBox check = (CheckBox)v;
      String sourceName = (String)check.getTag();
      
      // When this listener runs, the checkbox has already toggled. A checked box adds its name and
      // an unchecked box removes it, and then the whole view is re-synced.
      if (check.isChecked()) {
        _filter.add(sourceName);
      } else {
        _filter.remove(sourceName);
      }
      
      _applyFilter();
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
        // Get details stat
        SourceStatisticsDetails selectedStat = _stats.getDetails().get(seriesSelection.getPointIndex());
        
        // Get involved sources
        List<SourcePopupEntry> involvedSources = new LinkedList<SourcePopupEntry>();
        // Sources in the selected row that are not in the filter are left out, so the popup lists
        // only the series that are drawn.
        for (String sourceName : selectedStat.getSources().keySet()) {
          if (_filter.contains(sourceName)) {
            involvedSources.add(new SourcePopupEntry(sourceName, selectedStat.getSources().get(sourceName)));
          }
        }
        
        Point touchPoint = chart.getLastTouchedPoint();
        
        _showPopup(StatisticsPopupFactory.createSourcesPopup(getActivity(), involvedSources), (int)touchPoint.getX(), (int)touchPoint.getY());
      }
    }
  }
}
