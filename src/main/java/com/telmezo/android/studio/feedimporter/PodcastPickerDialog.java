/*
 * Shows a full-screen dialog that searches podcasts while the user types and lists the results.
 * Every text change cancels the running search, empties the adapter and subscribes to a new
 * repository query, with results delivered on the main thread. Picking a podcast logs an analytics
 * event and builds an import page URL carrying the encoded feed URL and UTM parameters. The user
 * manager then authenticates that URL, and the result opens through NavigationHelper. onAttach
 * injects dependencies and wires the adapter, onCreateDialog builds the views and the empty-view
 * observer, and onDestroyView and onDetach undo those steps in reverse.
 */
package com.telmezo.android.studio.feedimporter;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.databinding.PodcastPickerDialogBinding;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.recording.models.Podcast;
import com.telmezo.recording.repositories.PodcastRepository;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PodcastPickerDialog extends DialogFragment implements PodcastAdapter.AdapterListener, PodcastView.PodcastViewListener {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PodcastPickerDialog.class);
	
	/**
	 * Set in onCreateDialog, and read later by the empty-view observer and by onResume.
	 */
	PodcastPickerDialogBinding _binding;
	
	@Inject PodcastRepository _podcastRepository;
	@Inject UserManager _userManager;
	@Inject StudioAppConfig _appConfig;
	@Inject FirebaseAnalyticsManager _analyticsManager;
	
	/**
	 * The adapter exists as soon as the fragment does, but its onCreate runs only in onAttach.
	 */
	private PodcastAdapter _adapter = new PodcastAdapter();
	/**
	 * Holds the single active search subscription, which is replaced on every keystroke.
	 */
	private Disposable _subscriber;
	private EmptyViewHandler _emptyViewHandler;
	
	/** Expand the dialog to fill the screen */
	private void _expandDialog(Window window) {
	    WindowManager.LayoutParams params = new WindowManager.LayoutParams();

	    // Copying the current attributes first keeps the window's other settings, so only width
	    // and height change.
	    params.copyFrom(window.getAttributes());
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;

	    window.setAttributes(params);
	}
	
	/**
	 * Disposing the old subscription before clearing keeps results from an earlier, slower query
	 * from being appended after the new query starts.
	 */
	private void _startNewSearch(String text) {
		// Cancel a previous subscriber, if any
		if (_subscriber != null) {
			_subscriber.dispose();
		}
		
		// Clear the adapter
		_adapter.clear();
		
		// Create the new subscriber
		_subscriber = _podcastRepository.searchPodcasts(text)
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribeWith(new DefaultObserver<List<Podcast>>() {
				@Override protected void _onNext(List<Podcast> list) {
					// After the dialog is gone, late results are dropped instead of being added to
					// the adapter.
					if (getDialog() == null) return;
					_adapter.add(list);
				}
				
				@Override protected void _onError(Throwable e) {
					// Failures are only logged, so the list stays as it was cleared.
					LOGGER.error(e.getMessage(), e);
				}
			});
	}
	
	/** New instance */
	public static PodcastPickerDialog newInstance() {
		return new PodcastPickerDialog();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Injection has to come before anything that uses the repository, user manager, config or
		// analytics fields.
		Application.injector().inject(this);
		
		// Create the adapter
		_adapter.onCreate((BaseActivity) activity);
		_adapter.setAdapterListener(this);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		_binding = PodcastPickerDialogBinding.inflate(LayoutInflater.from(getContext()));
		dialog.setContentView(_binding.getRoot());
        // Each edit starts a new search, including edits that leave the field empty.
        _binding.podcastPickerText.addTextChangedListener(new SearchTextWatcher());
        _binding.podcastPickerText.setFocusable(true);
        
		// Setup recycler
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        _binding.list.setLayoutManager(layoutManager);
        _binding.list.setAdapter(_adapter);
        _binding.list.setVisibility(View.VISIBLE);
		// The empty view starts hidden, and after that only the observer registered below changes
		// it.
		_binding.empty.setVisibility(View.GONE);
        
        // Update the empty view each time the adapter changes
		_emptyViewHandler = new EmptyViewHandler();
		// Registered after _binding is assigned, because the observer's update reads _binding.
		_adapter.registerAdapterDataObserver(_emptyViewHandler);

	    _expandDialog(dialog.getWindow());
		
		return dialog;
	}
	
	/** Handle the empty view */
	private class EmptyViewHandler extends RecyclerView.AdapterDataObserver {
		private void _update() {
			// The empty view is visible only while the adapter holds no items.
			_binding.empty.setVisibility(_adapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
		
		@Override public void onChanged() { _update(); }
		@Override public void onItemRangeInserted(int positionStart, int itemCount) { _update(); }
		@Override public void onItemRangeRemoved(int positionStart, int itemCount) { _update(); }
	}
	
	@Override
	public void onDestroyView() {
		// Unregistering here stops adapter changes from reaching a view binding that is being torn
		// down.
		_adapter.unregisterAdapterDataObserver(_emptyViewHandler);
		
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		// A search still in flight is disposed so its callback cannot run after detach.
		if (_subscriber != null) {
			_subscriber.dispose();
			_subscriber = null;
		}
		
		// Clearing the listener stops holders from calling back into this detached fragment.
		_adapter.setAdapterListener(null);
		_adapter.onDestroy();
		
		super.onDetach();
	}

	@Override
	public void onPodcastSelection(Podcast podcast) {
		try {
			// Track selected podcast
			_analyticsManager.logEvent("sp_studio_import_podcast_selected", null);
			
			// Build the link to open on browser
			String url = _appConfig.getWwwBaseUrl() + "/cms/shows/rss-import?feedUrl=" + URLEncoder.encode(podcast.getFeedUrl(), "UTF-8");
			url = UrlUtil.buildUrl(url, AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "rss_import"));
			
			// Authenticate the redirect url
			_userManager.getAuthenticatedUrl(url)
				.subscribeOn(RxSchedulers.io())
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new DefaultObserver<String>() {					
					// Opens the authenticated URL, not the raw one built above.
					@Override protected void _onNext(String url) {
						NavigationHelper.openGenericUrl(getActivity(), url);
					}
				});
		} catch (UnsupportedEncodingException e) {
		}
	}
	

	private class SearchTextWatcher implements TextWatcher {

		/**
		 * Only afterTextChanged starts a search, and the other two callbacks do nothing.
		 */
		@Override public void afterTextChanged(Editable s) {
			_startNewSearch(s.toString());
		}
		
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Force focus on text field
		_binding.podcastPickerText.requestFocus();
	}

	
}
