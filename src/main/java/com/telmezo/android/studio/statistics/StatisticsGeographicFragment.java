/*
 * Loads country and city statistics for the signed-in user over the selected time range and lists
 * them as rows of name and percentage. _reloadStats shows loading and registers the request in an
 * AsyncFutureGroup so that _abortLoadStats can cancel it. On success it rebuilds both lists; a 402
 * reply shows a lock message and any other failure shows an error. Each list has its own empty
 * view, shown when that list alone has no entries.
 */
package com.telmezo.android.studio.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.android.studio.R;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.CityStatistics;
import com.telmezo.lib.api.resources.CountryStatistics;
import com.telmezo.lib.api.resources.GeographicStatistics;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.ViewUtil;

public class StatisticsGeographicFragment extends StatisticsBaseFragment {
	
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

	private LinearLayout 		_countriesListView;
	private View 				_countriesEmptyView;
	private LinearLayout 		_citiesListView;
	private View 				_citiesEmptyView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		_futures	= new AsyncFutureGroup();
		_apiManager	= Managers.getManager(ApiManager.class);
		_userManager= Managers.getManager(UserManager.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_statistics_geographic, container, false);

		_countriesListView 		= (LinearLayout)	view.findViewById(R.id.countriesListView);
		_countriesEmptyView 	= (View)			view.findViewById(R.id.countriesEmptyTextView);
		_citiesListView 		= (LinearLayout)	view.findViewById(R.id.citiesListView);
		_citiesEmptyView 		= (View)			view.findViewById(R.id.citiesEmptyTextView);
		
		return view;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String _getAnalyticsViewName() {
		return "/statistics/geographic";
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
		
		User loggedUser				= _userManager.getUser();
		String from 				= StatisticsUtil.getFromDate(_getTimeRange());
		String to					= StatisticsUtil.getToDate(_getTimeRange());
		
		_apiManager.getUserGeographicStatistics(loggedUser.getUserId(), from, to).notify(_futures).notify(new ApiCallbackMainThread<GeographicStatistics>(new ApiCallbackBase<GeographicStatistics>() {
			@Override
			public void onSuccess(GeographicStatistics stats) {
				// Skips replies that arrive after the view is gone, since the list containers
				// belong to that view.
				if(getView() == null)
					return;
				
				_onGetStatsSuccess(stats);
			}
			
			@Override
			public void onFailure(ApiError error) {
				if(getView() == null)
					return;
				
				if(error.getStatusCode() == 402)
					_showLock(getString(R.string.statistics_features_disabled_geographic));
				else
					_showError(error.getMessage());
			}
		}));
	}
	
	/**
	 * Populate stats
	 */
	private void _onGetStatsSuccess(GeographicStatistics stats) {
		// The empty chart is shown only when the whole collection counts as empty. Otherwise a
		// single list can still be empty on its own, and it then uses its empty view below.
		if(StatisticsUtil.isGeographicStatisticsColletionEmpty(stats)) {
			_showEmptyChart();
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		// Cleared first so a reload replaces the rows instead of appending them to those of the
		// previous range.
		_countriesListView.removeAllViews();
		for(CountryStatistics countryStats: stats.getCountries())
			_countriesListView.addView(_createCountryViewItem(countryStats, _countriesListView, inflater));
		
		_countriesEmptyView.setVisibility(stats.getCountries().size() == 0 ? View.VISIBLE: View.GONE);
		
		_citiesListView.removeAllViews();
		for(CityStatistics cityStats: stats.getCities())
			_citiesListView.addView(_createCityViewItem(cityStats, _citiesListView, inflater));
		
		_citiesEmptyView.setVisibility(stats.getCities().size() == 0 ? View.VISIBLE: View.GONE);
		
		// No chart view is built here; the two lists filled above carry the data.
		_showChart(null);
	}

	private View _createCountryViewItem(CountryStatistics stats, ViewGroup container, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_geographic_statistics_country_item, container, false);
		
		ImageView 	flag	= ViewUtil.getViewElementById(view, R.id.flag, ImageView.class);
		// Clears the flag so nothing shows until ImageLoader delivers the image for this country's
		// URL.
		flag.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(stats.getImageUrl(), flag);
		
		TextView	name	= ViewUtil.getViewElementById(view, R.id.name,  TextView.class);
		name.setText(stats.getName());
		
		TextView	value	= ViewUtil.getViewElementById(view, R.id.value, TextView.class);
		value.setText(getValueDescription(stats.getCount()));
		
		return view;
	}
	
	private View _createCityViewItem(CityStatistics stats, ViewGroup container, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_geographic_statistics_city_item, container, false);

		// Splits a name at its first comma: "Rome, Italy" gives city "Rome" and country ", Italy",
		// keeping the comma because the substring starts at it. With no comma, or a comma at index
		// 0, the whole name is the city and the country is empty.
		int spacerPosition 	= stats.getName().indexOf(",");
		String city 		= spacerPosition > 0 ? stats.getName().substring(0, spacerPosition) : stats.getName();
		String country 		= spacerPosition > 0 ? stats.getName().substring(spacerPosition) : "";
		
		TextView cityText	= ViewUtil.getViewElementById(view, R.id.city,  TextView.class);
		cityText.setText(city);
		
		TextView countryText	= ViewUtil.getViewElementById(view, R.id.country,  TextView.class);
		countryText.setText(country);
		
		TextView	value	= ViewUtil.getViewElementById(view, R.id.value, TextView.class);
		value.setText(getValueDescription(stats.getCount()));
		
		return view;
	}

	private String getValueDescription(int value) {
		// Counts are shown as whole percents: 12 becomes "12%", while 0 or any negative value
		// reads "< 1%".
		return value > 0 ? value + "%" : "< 1%";
	}
}
