/*
 * Hosts the five statistics pages in a swipeable pager with a matching tab bar and a shared
 * time-range spinner. Tab taps and page swipes both go through _onTabChanged, which keeps the bar
 * and the pager on the same index. The current page index is saved and restored when the fragment
 * is recreated. A range picked in the spinner is posted on the default EventBus as a
 * StatisticsTimeRangeChangedEvent, and the adapter reads the spinner's current selection whenever
 * it builds a page.
 */
package com.telmezo.android.studio.statistics;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.navigation.EnhancedViewPager;
import com.telmezo.android.studio.common.navigation.TabBar;

import de.greenrobot.event.EventBus;

public class StatisticsGroupFragment extends BaseFragment {
	
	/**
	 * Event bus
	 */
	private EventBus _bus;
	
	/**
	 * Time range spinner
	 */
	private Spinner _rangeSpinner;

	/**
	 * Tab bar
	 */
	private TabBar _tabBar;
	
	/**
	 * View pager
	 */
	private EnhancedViewPager _viewPager;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		_bus		= EventBus.getDefault();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_statistics_group, container, false);

		_rangeSpinner = (Spinner) view.findViewById(R.id.rangeSpinner);
		_rangeSpinner.setAdapter(new StatisticsTimeRangeAdapter(getActivity()));
		_rangeSpinner.setOnItemSelectedListener(new RangeSelectedListener());

		// Tab bar
		_tabBar	= (TabBar) view.findViewById(R.id.tabBar);
		// The tab bar and pager may be absent from the inflated layout; every use checks for null,
		// and tab syncing is skipped unless both are present.
		if(_tabBar != null) {
			_tabBar.setTabBarListener(new TabBarListener());
		}
		
		// View pager
		_viewPager = (EnhancedViewPager) view.findViewById(R.id.viewPager);
		if(_viewPager != null) {
			_viewPager.setAdapter(new StatsPagerAdapter(getChildFragmentManager()));
			_viewPager.setOnPageChangeListener(new TabPagerListener());
			_viewPager.setSwipeEnabled(true);
			// A limit of 5 with 5 pages keeps every page alive once it is created, so no page is
			// torn down while swiping.
			_viewPager.setOffscreenPageLimit(5);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Restores the saved tab, or selects the first tab when there is no saved state.
		_onTabChanged(savedInstanceState != null ? savedInstanceState.getInt("Statistics.Tab") : 0);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if(_viewPager != null) {
			// Only the pager's index is saved; without a pager, the restore falls back to tab 0,
			// because getInt returns 0 for a missing key.
			outState.putInt("Statistics.Tab", _viewPager.getCurrentItem());
		}
	}
	
	//
	// Select range
	//
	
	/**
	 * Called on selected range change
	 */
	private void _onSelectedRangeChange(StatisticsTimeRange range) {
		_bus.post(new StatisticsTimeRangeChangedEvent(range));
	}
	
	//
	// Tabs
	//
	
	private void _onTabChanged(int index) {
		if(_tabBar == null || _viewPager == null)
			return;
		
		_tabBar.switchTab(index);

		// Setting the pager only when its index differs stops a loop, since setCurrentItem fires
		// onPageSelected, which calls back here.
		if(_viewPager.getCurrentItem() != index)
			_viewPager.setCurrentItem(index);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String _getAnalyticsViewName() {
		return null;
	}
	
	//
	// Adapters
	//
	
	/**
	 * Pagers adapter
	 */
	private class StatsPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Constructor
		 */
		public StatsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 4 return null, and a getCount of 5 keeps the pager from
			// asking for them.
			StatisticsBaseFragment fragment = null;
			
			switch(position) {
				case 0:
					fragment = new StatisticsPlaysFragment();
					break;
				case 1:
					fragment = new StatisticsLikesFragment();
					break;
				case 2:
					fragment = new StatisticsSourcesFragment();
					break;
				case 3:
					fragment = new StatisticsDemographicFragment();
					break;
				case 4:
					fragment = new StatisticsGeographicFragment();
					break;
			}
			
			if(fragment != null) {
				// Each page is built with the range currently selected in the spinner, so a page
				// created after a range change starts with that range.
				StatisticsTimeRange selectedRange = (StatisticsTimeRange) _rangeSpinner.getSelectedItem();
				fragment.setTimeRange(selectedRange);
			}
			
			return fragment;
		}
		
		@Override
		public int getCount() {
			return 5;
		}
	}
	
	private class TabBarListener implements com.telmezo.android.studio.common.navigation.TabBarListener {
		@Override
		public void onTabChanged(int index) {
			_onTabChanged(index);
		}
	}
	
	private class TabPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			//
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			//
		}

		@Override
		public void onPageSelected(int position) {
			_onTabChanged(position);
		}
	}
	
	private class RangeSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			StatisticsTimeRange selectedRange = (StatisticsTimeRange) parent.getItemAtPosition(position);
			_onSelectedRangeChange(selectedRange);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			//
		}
	}
}
