package com.telmezo.android.studio.tracks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.navigation.EnhancedViewPager;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.tracks.models.TracksCollection;
import com.telmezo.android.studio.tracks.models.TracksCollectionDraft;
import com.telmezo.android.studio.tracks.models.TracksCollectionShow;
import com.telmezo.android.studio.tracks.models.TracksCollectionUser;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiCallbackMainThread;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.drafts.DraftFile;
import com.telmezo.lib.drafts.DraftStorageManager;
import com.telmezo.lib.drafts.DraftStorageManagerListener;
import com.telmezo.lib.drafts.DraftStorageManagerMainThreadListener;
import com.telmezo.lib.events.EventBusInterceptor;
import com.telmezo.lib.events.ShowCreateSuccessEvent;
import com.telmezo.lib.events.ShowDeleteSuccessEvent;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.lists.EnhancedListView;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.show.ShowManager;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.ObjectUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Screen listing the track collections: an optional "Drafts" collection first, then "All episodes"
 * when the user has more than one show, then one entry per show. The layout may provide a list, a
 * carousel, a pager and/or a single episodes container, so every one of those views is
 * null-checked before use.
 */
public class TracksFragment extends BaseFragment {
    /**
     * Loading flags
     */
    private boolean _loadingCompleted;

    /**
     * Event bus interceptor
     */
    private EventBusInterceptor _busInterceptor;

    /**
     * Asynchronous operations group.
     */
    private AsyncFutureGroup _futures;

    /*
     * Api and storage managers
     */
    private ApiManager _apiManager;
    private DraftStorageManager _storageManager;
    private UserManager _userManager;
    private DraftStorageManagerMainThreadListener _storageListener;

    /**
     * Collections data
     */
    private ArrayList<TracksCollection> _collections;
    private TracksCollection _selectedCollection;

    /*
     * Main UI
     */
    private View _mainView;
    private EnhancedViewPager _tracksPager;
    private TracksPagerAdapter _tracksPagerAdapter;

    /*
     * Collections list
     */
    private EnhancedListView _list;
    private CollectionsAdapter _listAdapter;
    private View _createCollectionView;

    /*
     * Collections carousel
     */
    private CollectionsCarousel _carousel;

    /*
     * "Empty list" view
     */
    private View _emptyView;

    /*
     * "Create" button
     */
    private ImageButton _createBtn;

    /*
     * "Loading" view
     */
    private View _loadingView;

    /*
     * "Errors" view
     */
    private View _errorView;

    /**
     * Error view contents
     */
    private TextView _errorViewMessage;
    private Button _errorViewButton;


    //
    // Fragment lifecycle
    //
    /**
     * Called when the fragment is first attached to its context (the activity its gonna be added).
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        /*
         * Get a reference to the objects that are persistent between activity "rebirths" (ie. screen
         * orientation change)
         */
        _userManager = Managers.getManager(UserManager.class);
        _storageManager = Managers.getManager(DraftStorageManager.class);
        _apiManager = Managers.getManager(ApiManager.class);

        /*
         * Init data
         */
        _collections = new ArrayList<>();
        _selectedCollection = null;

        /*
         * Init flags
         */
        _loadingCompleted = false;

        /*
         * Init async futures
         */
        _futures = new AsyncFutureGroup();

        /*
         * Init bus interceptor
         */
        _busInterceptor = new EventBusInterceptor(this);
        // Registered from attach, so events can arrive while no view exists. Every event handler
        // therefore checks getView() first.
        _busInterceptor.register(EventBus.getDefault());
    }

    /**
     * Inflate fragment's UI.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        // Tell the fragment manager we need this fragment to fill the menu when activity is created
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tracks, container, false);

        // Get contents references
        _list = (EnhancedListView) view.findViewById(R.id.tracks_list);

        if(_list != null) {
            _listAdapter = new CollectionsAdapter();
            _listAdapter.setListener(new CollectionsAdapterListener());

            // Inflated against the list so it gets list layout params, but not attached. The list
            // owns it only as a footer.
            _createCollectionView = inflater.inflate(R.layout.tracks_create_show, _list, false);
            _createCollectionView.findViewById(R.id.create_show_button).setOnClickListener(new CreateCollectionListener());
            _list.addFooterView(_createCollectionView);

            _list.setAdapter(_listAdapter);

            /*
             * Remove the "create" view. It will be re-added when loading is completed.
             * It has to be added before setAdapter(), because it has to be a footer view.
             */
            _list.removeFooterView(_createCollectionView);
        }

        _carousel = (CollectionsCarousel) view.findViewById(R.id.tracks_carousel);

        if(_carousel != null) {
            _carousel.setListener(new CollectionsCarouselListener());
        }

        // Present only in layouts with a single episodes container. There, a selection swaps the
        // child fragment instead of paging.
        if(view.findViewById(R.id.tracks_episodes_fragment) != null) {
            _mainView = view.findViewById(R.id.tracks_episodes_fragment);
        }

        _tracksPager = (EnhancedViewPager) view.findViewById(R.id.tracks_pager);
        if(_tracksPager != null) {
            _tracksPagerAdapter = new TracksPagerAdapter(getChildFragmentManager());
            _tracksPager.setOnPageChangeListener(new PagerListener());
            _tracksPager.setAdapter(_tracksPagerAdapter);
        }

        _emptyView = view.findViewById(R.id.tracks_empty_view);
        _emptyView.setVisibility(View.GONE);

        _createBtn = (ImageButton) view.findViewById(R.id.tracks_new_track_button);
        _createBtn.setOnClickListener(new CreateClickListener());

        _loadingView = view.findViewById(R.id.tracks_loading_view);
        _loadingView.setVisibility(View.GONE);

        _errorView = view.findViewById(R.id.tracks_error_view);
        _errorView.setVisibility(View.GONE);

        _errorViewMessage = (TextView) _errorView.findViewById(R.id.fragment_error_view_message);
        _errorViewMessage.setText(getResources().getString(R.string.something_went_wrong));

        _errorViewButton = (Button) _errorView.findViewById(R.id.fragment_error_view_action_button);
        _errorViewButton.setOnClickListener(new RetryHandler());

        /*
         * Init data
         */
        _storageListener = new DraftStorageManagerMainThreadListener(new StorageListener());
        // The wrapper delivers storage callbacks on the main thread. It is removed again in
        // onDestroyView.
        _storageManager.addListener(_storageListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view may be rebuilt while the fragment stays attached, so start from empty data.
        _collections.clear();
        _selectedCollection = null;

        // Loading waits for the activity because _load() calls
        // getActivity().invalidateOptionsMenu(), and restoring needs the saved bundle.
        _load(savedInstanceState);
    }

    /**
     * Called when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        _busInterceptor.resume();
    }

    /**
     * Called when the fragment is paused.
     */
    @Override
    public void onPause() {
        _busInterceptor.pause();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pending API calls are aborted here so their callbacks do not touch views that are being
        // destroyed.
        _storageManager.removeListener(_storageListener);
        _storageListener = null;

        _futures.abort();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        _busInterceptor.unregister(EventBus.getDefault());

        super.onDetach();
    }

    /**
     * Activity state save callback.
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys must match the ones read in _canRestoreState() and _load(). Collections are
        // stored as Serializable, so every TracksCollection subtype has to be serializable.
        outState.putSerializable("collections", this._collections);
        outState.putSerializable("selected_collection", this._selectedCollection);
        outState.putBoolean("loading_completed", this._loadingCompleted);
        // Saved so a restore is refused if the user signed in or out in the meantime.
        outState.putBoolean("logged", _userManager.isUserLogged());
    }

    /**
     * Handle options menu creation.
     * @param menu The options menu in which you place your items.
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add the "Create Show" menu item only once loaded, with the carousel, and if user is logged-in
        if(_loadingCompleted && _carousel != null && _userManager.isUserLogged()) {
            inflater.inflate(R.menu.tracks_options, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handle options menu item selection.
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {

            case R.id.tracks_option_create:
                this._createCollection();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * Event Bus
     */
    public void onEventMainThread(UserSignOutEvent event) {
        if(this.getView() != null) {
            _reset();
            _load(null);
        }
    }

    public void onEventMainThread(UserSignInSuccessEvent event) {
        if(this.getView() != null) {
            _reset();
            _load(null);
        }
    }

    public void onEventMainThread(ShowUpdateSuccessEvent event) {
        if(this.getView() != null) {
            _onCollectionUpdated(new TracksCollectionShow(event.getShow()));
        }
    }

    public void onEventMainThread(ShowCreateSuccessEvent event) {
        if(this.getView() != null) {
            _onCollectionCreated(new TracksCollectionShow(event.getShow()));
        }
    }

    public void onEventMainThread(ShowDeleteSuccessEvent event) {
        if(this.getView() != null) {
            // Create a dummy Show object
            Show show = new Show(event.getShowId());

            // Trigger the collection deleted handling
            _onCollectionDeleted(new TracksCollectionShow(show));
        }
    }

    //
    // Internal methods
    //
    protected boolean _canRestoreState(Bundle savedInstanceState) {
        // Restores only a load that had finished and was saved under the same login state.
        // Anything else, including a null bundle, falls back to a fresh load.
        return
            savedInstanceState != null &&
            savedInstanceState.containsKey("loading_completed") &&
            savedInstanceState.getBoolean("loading_completed") &&
            savedInstanceState.containsKey("logged") && // Ensure same login state as when saved
            savedInstanceState.getBoolean("logged") == _userManager.isUserLogged();
    }

    protected void _load(Bundle savedInstanceState) {
        _onLoadingStarted();

        /*
         * Can restore saved state
         */
        if(_canRestoreState(savedInstanceState)) {
            // The restored list replaces the field, and the adapters are filled from it. The pager
            // adapter reads _collections directly, so a notify is enough for it.
            _selectedCollection = (TracksCollection) savedInstanceState.getSerializable("selected_collection");
            _collections = (ArrayList<TracksCollection>) savedInstanceState.getSerializable("collections");

            // Update list
            if(_listAdapter != null) {
                _listAdapter.add(this._collections);
                _listAdapter.setSelectedItem(_selectedCollection);
            }

            // Update carousel
            if(_carousel != null) {
                _carousel.add(_collections);
                _carousel.setSelectedItem(_selectedCollection, false);
            }

            // Update fragment pager
            if(_tracksPagerAdapter != null) {
                _tracksPagerAdapter.notifyDataSetChanged();
            }

            _onLoadingCompleted();
        }

        /*
         * Trigger the loading. Once user is logged-in the API will be called to load the published
         * shows
         */
        else {
            _loadingView.setVisibility(View.VISIBLE);

            // Replays the storage manager's current state through the listener. If drafts are
            // already loaded, loading continues immediately. Otherwise it waits for a later LOADED
            // callback.
            _storageListener.onStorageLoadOperation(_storageManager.getLoadingState());
        }
    }

    /**
     * Clears all data and views so _load(null) can rebuild from scratch. Used on sign in/out,
     * retry and any deletion.
     */
    protected void _reset() {
        // Abort pending loads so their callbacks do not feed the rebuilt screen
        _futures.abort();

        // Destroy data
        _collections.clear();
        _selectedCollection = null;

        // Reset views
        if(_listAdapter != null) {
            _listAdapter.clear();
        }
        if(_carousel != null) {
            _carousel.clear();
        }

        if(_tracksPager != null) {
            // Detaching first drops the old page fragments, and a new adapter is then built for
            // the emptied list.
            _tracksPager.setAdapter(null);

            _tracksPagerAdapter = new TracksPagerAdapter(getChildFragmentManager());
            _tracksPager.setAdapter(_tracksPagerAdapter);
        }

        // Destroy the fragment from main fragment manager (it will be re-created later)
        if(_mainView != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.tracks_episodes_fragment);

            if(fragment != null) {
                // State loss is allowed because this can run from bus events after the activity
                // state was saved; a plain commit would throw there.
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        // Remove Actionbar menu items
        getActivity().invalidateOptionsMenu();
    }

    protected void _createCollection() {
        Intent intent = new Intent(getActivity(), EditingActivity.class);
        // No resource extra is passed, so the editor opens for a new show rather than an existing
        // one.
        intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.SHOW);

        startActivity(intent);
    }

    protected void _deleteCollection(TracksCollection collection) {
        // Only show collections can be deleted, edited or shared. Drafts and "All episodes" are
        // ignored.
        if(!(collection instanceof TracksCollectionShow)) {
            return;
        }

        // Set selected
        _setSelected(collection);

        // Cache show
        final Show show = ((TracksCollectionShow) collection).getShow();

        // Prompt the user for deletion confirmation
        DialogBuilder.confirmation(getActivity(), R.string.delete_show_dialog_title, R.string.delete_show_dialog_msg, new DialogBuilder.ConfirmationDialogListener() {

            @Override
            public void onYes() {
                // The result arrives as a ShowDeleteSuccessEvent, which resets and reloads the
                // whole screen.
                Managers.getManager(ShowManager.class).deleteShow(show.getShowId());
            }
        });
    }

    protected void _editCollection(TracksCollection collection) {
        if(!(collection instanceof TracksCollectionShow)) {
            return;
        }

        // Set selected
        _setSelected(collection);

        // Show editing UI
        Show show = ((TracksCollectionShow) collection).getShow();

        Intent intent = new Intent(getActivity(), EditingActivity.class);
        intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.SHOW);
        intent.putExtra("spEditingActivityResource", show);

        startActivity(intent);
    }

    protected void _shareCollection(TracksCollection collection) {
        if(!(collection instanceof TracksCollectionShow)) {
            return;
        }

        // Set selected
        _setSelected(collection);

        // Share show on external apps
        Show show = ((TracksCollectionShow) collection).getShow();

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, show.getSiteUrl());
        // The share target is cleared from this task when the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        startActivity(Intent.createChooser(intent, show.getTitle()));
    }

    protected void _onLoadingStarted() {
        // Hide the error view (if visible)
        _errorView.setVisibility(View.GONE);

        // Cleared before invalidating the menu, so onCreateOptionsMenu drops the create item while
        // loading.
        _loadingCompleted = false;

        if(_list != null) {
            _list.showLoading();

            // Remove the "create show" view from collections list
            _list.removeFooterView(_createCollectionView);
        }

        if(_carousel != null) {
            _carousel.showLoading();
        }

        // Remove Actionbar menu items
        getActivity().invalidateOptionsMenu();
    }

    protected void _onLoadingCompleted() {
        _loadingView.setVisibility(View.GONE);

        // Set before invalidating the menu so the create item can be inflated again.
        _loadingCompleted = true;

        if(_list != null) {
            _list.hideLoading();
        }

        // Add the "create show" view
        if(_list != null && _userManager.isUserLogged()) {
            // Only a logged-in user can create a show, so the footer is skipped otherwise.
            _list.addFooterView(_createCollectionView);
        }

        if(_carousel != null) {
            _carousel.hideLoading();
        }

        // Show as the loading completed, but there's no content
        if(_collections.size() == 0) {
            _emptyView.setVisibility(View.VISIBLE);
        }

        // Add Actionbar menu items
        getActivity().invalidateOptionsMenu();

        // Auto select the first collection
        if(_selectedCollection == null && _collections.size() > 0) {
            _setSelected(_collections.get(0));
        }
    }

    protected void _onLoadingError() {
        _loadingView.setVisibility(View.GONE);
        _errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once the drafts storage reports LOADED. Drafts are added before any API result, so they
     * always take index 0. For example, 3 drafts give a "Drafts" collection with count 3 at
     * position 0.
     */
    protected void _onDraftsLoaded(Set<DraftFile> drafts) {
        // Place the drafts at the beginning of the tracks list
        if(drafts.size() > 0) {
            _loadingView.setVisibility(View.GONE);

            TracksCollection collection = new TracksCollectionDraft(_getDraftsTitle(), drafts.size());
            _addCollection(collection);
            _setSelected(collection);
        }

        // If user is NOT logged in, we just loading the drafts, so we can consider this "loading" as completed
        if(!_userManager.isUserLogged()) {
            this._onLoadingCompleted();
        }

        // Call RESTful API to get the user shows (if user is logged-in)
        else {
            // Start API call
            _apiManager.getShowsByAuthor(_userManager.getUser().getUserId(), true)
            .notify(_futures)
            .notify(new ApiCallbackMainThread<>(new ApiCallbackBase<List<Show>>() {

                @Override
                public void onSuccess(List<Show> shows) {
                    // Callback is invoked asynchronously, so check whether we're still attached a view
                    // before to notify
                    if(TracksFragment.this.getView() == null) {
                        return;
                    }

                    // Add the "All episodes" collection only if user has at least more than 1 show
                    if(shows.size() > 1) {
                        _addCollection(new TracksCollectionUser(_getAllEpisodesTitle(), _userManager.getUser()));
                    }

                    // Add all retrieved shows
                    for(Show show : shows) {
                        _addCollection(new TracksCollectionShow(show));
                    }

                    _onLoadingCompleted();
                }

                @Override
                public void onFailure(ApiError error) {
                    // Callback is invoked asynchronously, so check whether we're still attached a view
                    // before to notify
                    if(TracksFragment.this.getView() == null) {
                        return;
                    }

                    // If there are drafts, we don't care about this error, otherwise just show the
                    // error view
                    if(_collections.size() == 0) {
                        _onLoadingError();
                    }

                    // There are drafts, so ignore this error and just finish the loading
                    else {
                        _onLoadingCompleted();
                    }
                }
            }));
        }
    }

    protected void _setSelected(TracksCollection collection) {
        // Don't do anything if selected value wasn't changed
        if(ObjectUtil.safeEquals(collection, _selectedCollection)) {
            return;
        }

        _selectedCollection = collection;

        // Update list
        if(_listAdapter != null) {
            _listAdapter.setSelectedItem(collection);
        }

        // Update carousel
        if(_carousel != null) {
            _carousel.setSelectedItem(collection, true);
        }

        // Update fragment pager
        if(_tracksPager != null) {
            // Page positions mirror _collections, so the pager index is the collection's index in
            // that list.
            _tracksPager.setCurrentItem(_collections.indexOf(collection));
        }

        if(_mainView != null) {
            // If collection is null, we want to destroy the current displayed fragment
            if(collection == null) {
                // Get the fragment
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.tracks_episodes_fragment);

                // Destroy the fragment from main fragment manager (if any)
                if(fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            // Refresh the tracks list fragment
            else {
                // A new episodes fragment is built for each change of selection.
                getChildFragmentManager().beginTransaction().replace(R.id.tracks_episodes_fragment, TracksEpisodesFragment.newInstance(collection)).commitAllowingStateLoss();
            }

        }
    }

    protected String _getDraftsTitle() {
        return getResources().getString(R.string.drafts);
    }

    protected String _getAllEpisodesTitle() {
        return getResources().getString(R.string.all_episodes);
    }

    /**
     * Every view is fed in the same order as _collections, so list, carousel and pager positions
     * stay aligned.
     */
    private void _addCollection(TracksCollection collection) {
        _collections.add(collection);
        _emptyView.setVisibility(View.GONE);

        if(_listAdapter != null) {
            _listAdapter.add(collection);
        }

        if(_carousel != null) {
            _carousel.add(collection);
        }

        if(_tracksPagerAdapter != null) {
            _tracksPagerAdapter.notifyDataSetChanged();
        }
    }

    private void _onCollectionCreated(TracksCollection collection) {
        _addCollection(collection);
        _setSelected(collection);
    }

    private void _onCollectionUpdated(TracksCollection collection) {
        // The collection must already be in the list, found by equals(); otherwise set(-1, ...)
        // throws IndexOutOfBoundsException. The pager is not notified because the count does not
        // change.
        _collections.set(_collections.indexOf(collection), collection);

        if(_listAdapter != null) {
            _listAdapter.update(collection);
        }

        if(_carousel != null) {
            _carousel.update(collection);
        }
    }

    /**
     * Any deletion, of a show or of the last draft, resets and reloads everything from storage and
     * the API.
     */
    private void _onCollectionDeleted(TracksCollection collection) {
        _reset();
        _load(null);
    }

    //
    // Inner classes
    //
    /**
     * Drafts storage manager listener.
     */
    private class StorageListener implements DraftStorageManagerListener {
        @Override
        public void onStorageLoadOperation(DraftStorageManager.LoadingState state) {
            // Callback are executed on main thread but can be asynchronous, so check of view
            // still attached
            if(TracksFragment.this.getView() == null) {
                return;
            }

            // Other loading states are ignored; this is called again once the drafts are loaded.
            if (state == DraftStorageManager.LoadingState.LOADED) {
                _onDraftsLoaded(_storageManager.getDrafts());
            }
        }

        @Override
        public void onStorageAddOperation(DraftFile draft, DraftStorageManager.OperationState state) {
            // DO NOTHING
        }

        @Override
        public void onStorageUpdateOperation(DraftFile draft, DraftStorageManager.OperationState state) {
            // DO NOTHING
        }

        @Override
        public void onStorageDeleteOperation(DraftFile draft, DraftStorageManager.OperationState state) {
            // Callback are executed on main thread but can be asynchronous, so check of view
            // still attached
            if(TracksFragment.this.getView() == null) {
                return;
            }

            // Don't care if delete failed
            if(state != DraftStorageManager.OperationState.SUCCESS) {
                return;
            }

            // Get the number of drafts (if greater than zero, we have to update the counters,
            // otherwise we can remove the draft collection)
            int draftsCount = _storageManager.getDrafts().size();

            if (draftsCount > 0) {
                _onCollectionUpdated(new TracksCollectionDraft(_getDraftsTitle(), draftsCount));
            }
            else {
                _onCollectionDeleted(new TracksCollectionDraft(_getDraftsTitle(), draftsCount));
            }
        }
    }

    /**
     * Handle carousel callback.
     */
    private class CollectionsCarouselListener implements CollectionsCarousel.CarouselListener {

        @Override
        public void onCollectionSelected(TracksCollection collection) {
            // Update the displayed collection
            _setSelected(collection);
        }

        @Override
        public void onCollectionDelete(TracksCollection collection) {
            _deleteCollection(collection);
        }

        @Override
        public void onCollectionEdit(TracksCollection collection) {
            _editCollection(collection);
        }

        @Override
        public void onCollectionShare(TracksCollection collection) {
            _shareCollection(collection);
        }
    }

    /**
     * Handle "Create show" click.
     */
    private class CreateCollectionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _createCollection();
        }
    }

    /**
     * Handle adapter callback.
     */
    private class CollectionsAdapterListener implements CollectionsAdapter.AdapterListener {

        @Override
        public void onCollectionSelected(TracksCollection collection) {
            _setSelected(collection);
        }
    }

    /**
     * Handle "Create" button click.
     */
    private class CreateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Show micro console UI
            _showContentFragment(new ConsoleFragment(), false);
        }
    }

    private class PagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position indexes _collections directly, matching TracksPagerAdapter.getItem().
            _setSelected(_collections.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages are built from _collections on demand. Off-screen page fragments are destroyed with
     * their state saved.
     */
    private class TracksPagerAdapter extends FragmentStatePagerAdapter {

        public TracksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TracksEpisodesFragment.newInstance(_collections.get(position));
        }

        @Override
        public int getCount() {
            // The count follows _collections, which is why every add is followed by
            // notifyDataSetChanged().
            return _collections.size();
        }
    }

    /**
     * Handle "Retry" button click.
     */
    private class RetryHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Retry rebuilds from scratch, the same way sign in/out does.
            _reset();
            _load(null);
        }
    }
}
