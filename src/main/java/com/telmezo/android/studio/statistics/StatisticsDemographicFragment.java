/*
 * Loads gender statistics for the signed-in user over the selected time range and shows them as
 * male and female percentage totals above two stacked charts. _reloadStats puts the base fragment
 * into its loading state and sends one API request, registered in an AsyncFutureGroup so that
 * _abortLoadStats can cancel it. The reply is routed either to _onGetStatsSuccess or to the base
 * fragment's lock or error state. Managers and the future group are set up in onAttach and the
 * text views in onCreateView, so a reload needs both to have run.
 */
package com.telmezo.android.studio.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.statistics.charts.CustomGraphicalView;
import com.telmezo.android.studio.statistics.charts.StatisticsChartFactory;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.DemographicStatistics;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import java.util.List;

public class StatisticsDemographicFragment extends StatisticsBaseFragment {
	
	/**
	 * Async future group
	 */
	private AsyncFutureGroup _futures;
	
	/**
	 * User manager
	 */
	private UserManager _userManager;
	
	/**
	 * API manager
	 */
	private ApiManager _apiManager;
	
	private TextView 			_maleText;
	private TextView 			_femaleText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		_futures	= new AsyncFutureGroup();
		_apiManager	= Managers.getManager(ApiManager.class);
		_userManager= Managers.getManager(UserManager.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_statistics_demographic, container, false);

		_maleText 		= (TextView)			view.findViewById(R.id.maleText);
		_femaleText 	= (TextView)			view.findViewById(R.id.femaleText);
		
		return view;
	}
	
	//
	// Implement abstract methods
	//
	
	@Override
	protected void _abortLoadStats() {
		_futures.abort();
	}
	
	@Override
	protected void _reloadStats(StatisticsTimeRange timeRange) {
		_showLoading();
		
		User loggedUser 			= _userManager.getUser();
		String from 				= StatisticsUtil.getFromDate(_getTimeRange());
		String to					= StatisticsUtil.getToDate(_getTimeRange());
		
		// Registering the request with _futures is what lets _abortLoadStats cancel it.
		_apiManager.getUserDemographicStatistics(loggedUser.getUserId(), from, to).notify(_futures).notify(new ApiCallbackMainThread<List<DemographicStatistics>>(new ApiCallbackBase<List<DemographicStatistics>>() {
			@Override
			public void onSuccess(List<DemographicStatistics> stats) {
				// A reply can arrive after the view is destroyed; without this check, the text
				// views and chart container of a dead view would be updated.
				if(getView() == null)
					return;
				
				_onGetStatsSuccess(stats);
			}
			
			@Override
			public void onFailure(ApiError error) {
				if(getView() == null)
					return;
				
				// HTTP 402 (Payment Required) is treated as the feature being locked for this
				// account, so it shows a lock message instead of the raw error.
				if(error.getStatusCode() == 402)
					_showLock(getString(R.string.statistics_features_disabled_demographic));
				else
					_showError(error.getMessage());
			}
		}));
	}
	
	/**
	 * Populate stats
	 */
	private void _onGetStatsSuccess(List<DemographicStatistics> stats) {
		// An empty gender collection shows the empty chart state and leaves the percentage labels
		// as they were.
		if(StatisticsUtil.isGenderStatisticsColletionEmpty(stats)) {
			_showEmptyChart();
			return;
		}
		
		// Populate text views
		_maleText.setText(StatisticsUtil.getGenderStatisticsMaleTotal(stats) + "%");
		_femaleText.setText(StatisticsUtil.getGenderStatisticsFemaleTotal(stats) + "%");
		
		// Create charts
		ApiManager.StatisticGroup statisticGroup = StatisticsUtil.getGroupFromTimeRange(_getTimeRange());
		
		CustomGraphicalView maleChart = StatisticsChartFactory.getGenderMaleChartView(
			getActivity(), 
			stats, 
			getResources().getColor(R.color.chart_men),
			statisticGroup
		);
		
		CustomGraphicalView femaleChart = StatisticsChartFactory.getGenderFemaleChartView(
			getActivity(), 
			stats, 
			getResources().getColor(R.color.chart_women),
			statisticGroup
		);
		
		// Create combined charts holder
		LinearLayout combinedChart = new LinearLayout(getActivity());
		combinedChart.setOrientation(LinearLayout.VERTICAL);
		// Both charts get weight 1, so spare height in the vertical holder is split equally
		// between them.
		combinedChart.addView(maleChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		combinedChart.addView(femaleChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		// Show charts layout
		_showChart(combinedChart);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String _getAnalyticsViewName() {
		return "/statistics/demographic";
	}
}
