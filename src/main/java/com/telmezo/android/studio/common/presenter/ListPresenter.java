/*
 * Shows a paged list in a RecyclerView. Subclasses supply the item adapter, the layout manager and
 * the pager. onCreate wraps the adapter in a StatusAdapter that adds loading and error rows, and
 * creates the pager. onViewCreated wires the empty view and the list, then subscribes to a merged
 * stream of load requests: one initial event, scroll-near-end events and retry events. Each
 * request asks the pager for the next page unless a load is running or no pages remain. Results
 * reach the adapter on the main thread through AdapterObserverWrapper. refresh reloads everything.
 * onDestroyView disposes the subscriptions, detaches the list and, by default, clears the adapter
 * and resets the pager.
 */
package com.telmezo.android.studio.common.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.adapter.StatusAdapter;
import com.telmezo.android.studio.common.recyclerview.itemanimator.NoUpdateItemAnimator;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

abstract public class ListPresenter
    extends Presenter
    implements RxAdapter.AdapterListener {

    /**
     * The adapter the RecyclerView actually shows. getAdapter returns the subclass adapter it
     * wraps.
     */
    private StatusAdapter _adapter;
    private EmptyViewHandler _emptyViewHandler;
    private View _emptyView;
    private RecyclerView _listView;
    /**
     * Created by onListCreated for each view, and null again after onListDestroyed.
     */
    private InfiniteScrollListener _infiniteScrollListener;
    private Pager _pager;

    // Subscription to the events requesting the next page
    private Disposable _loadRequestSubscription;
    // Pager subscription holding the last requested page
    private Disposable _loadingSubscription;

    abstract protected RxAdapter _createAdapter();

    abstract protected RecyclerView.LayoutManager _createLayoutManager(Context context);
    abstract protected Pager _createPager();

    protected View _findEmptyView(View container) {
        return container.findViewById(R.id.empty);
    }

    protected RecyclerView _findListView(View container) {
        return container.findViewById(R.id.list);
    }

    /**
     * Column span for a view type under a GridLayoutManager; other layout managers never call it.
     * Override to make some items wider than one column.
     */
    protected int _getItemViewTypeSpanCount(int viewType) {
        return 1;
    }

    /**
     * When false, only the initial event and retries request pages, so scrolling loads nothing
     * more.
     */
    protected boolean enabledInfiniteScroll() {
        return true;
    }

    public RxAdapter getAdapter() {
        // Valid only after onCreate, because _adapter is null before then.
        return _adapter.getOriginalAdapter();
    }

    public RecyclerView getListView() {
        return _listView;
    }

    public Pager getPager() {
        return _pager;
    }

    /*
     * Lifecycle
     */

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Create sub-components
        _adapter = new StatusAdapter(
            _createAdapter(),
            R.layout.list_status_loading,
            R.layout.list_status_error
        );
        // Adapter events come back to this presenter through RxAdapter.AdapterListener.
        _adapter.setListener(this);
        _adapter.onCreate(activity);
        // The pager outlives individual views; only onDestroyView resets it, and only when
        // resetDataOnDestroyView allows.
        _pager = _createPager();
    }

    @Override
    public void onDestroy() {
        _adapter.setListener(null);
        _adapter.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Disconnect pager
        if(_loadRequestSubscription != null) {
            // Stops scroll and retry events from requesting pages for a view that is going away.
            _loadRequestSubscription.dispose();
            _loadRequestSubscription = null;
        }

        // Remove loading subscription
        if(_loadingSubscription != null) {
            // Cancels a page or refresh still in flight, so its result is not delivered after the
            // view is gone.
            _loadingSubscription.dispose();
            _loadingSubscription = null;
        }

        /*
         * List view
         */

        // Lifecycle method
        onListDestroyed(_listView);

        // Reset view
        _listView.setAdapter(null);
        // onListDestroyed runs first because it reads _listView. The adapter is detached before
        // the reference is dropped, so the RecyclerView releases it.
        _listView = null;

        // Destroy adapter
        _adapter.onDestroyView(activity);
        // With the default true, items and pager position are reset, and the next onViewCreated
        // loads the first page again through its initial event. Subclasses returning false keep
        // the loaded items and the pager position.
        if(resetDataOnDestroyView()) {
            _adapter.clear();
        }

        // Reset pager
        if(resetDataOnDestroyView()) {
            _pager.reset();
        }

        // Remove adapter observer
        if(_emptyView != null) {
            // The observer was registered only when an empty view was found, so this check mirrors
            // that registration.
            _adapter.unregisterAdapterDataObserver(_emptyViewHandler);
            _emptyView = null;
        }

        /*
         * Call parent
         */

        super.onDestroyView(activity);
    }

    public void onListCreated(RecyclerView listView) {
        // The listView argument is not used; the method works on _listView, which onViewCreated
        // assigns before calling it.
        RecyclerView.LayoutManager layoutManager = _createLayoutManager(getContext());

        // Span multiple columns support
        if(layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = _adapter.getItemViewType(position);

                    // Status rows use their layout ids as view types and span the full width; with
                    // 3 columns they take all 3.
                    if (viewType == R.layout.list_status_loading || viewType == R.layout.list_status_error) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    }
                    else {
                        return _getItemViewTypeSpanCount(viewType);
                    }
                }
            });
        }

        // Init the layout manager
        _listView.setLayoutManager(layoutManager);
        // InfiniteScrollListener accepts only LinearLayoutManager, which GridLayoutManager
        // extends, or StaggeredGridLayoutManager. Any other layout manager throws here.
        _infiniteScrollListener = new InfiniteScrollListener(layoutManager);
        _listView.addOnScrollListener(_infiniteScrollListener);

        // Make sure no animation is triggered when the content of an item is changed.
        _listView.setItemAnimator(new NoUpdateItemAnimator());
    }

    public void onListDestroyed(RecyclerView listView) {
        // Reset layout manager
        RecyclerView.LayoutManager layoutManager = _listView.getLayoutManager();
        if(layoutManager != null && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        }

        // Remove infinite scroll
        _listView.removeOnScrollListener(_infiniteScrollListener);
        _infiniteScrollListener = null;
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);

        // Store sub-components bundles
        if(_adapter != null) {
            Bundle adapterState = new Bundle();
            _adapter.onSaveInstanceState(activity, adapterState);
            // The key must match the one onViewCreated reads back.
            outState.putBundle("ListPresenter:adapter", adapterState);
        }
    }

    /**
     * Setup of all UI here
     */
    @Override
    public void onViewCreated(BaseActivity activity, View container, Bundle savedInstanceState) {
        super.onViewCreated(activity, container, savedInstanceState);

        // Empty view handling
        _emptyView = _findEmptyView(container);
        if(_emptyView != null) {
            _emptyViewHandler = new EmptyViewHandler();
            // Runs once right away so the empty view matches the adapter before any change event
            // arrives.
            _emptyViewHandler.onChanged();

            _adapter.registerAdapterDataObserver(_emptyViewHandler);
        }

        // Create adapter
        _adapter.onViewCreated(activity, savedInstanceState);
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("ListPresenter:adapter")) {
                // Restored after the adapter's own onViewCreated, so the restored state is not
                // overwritten.
                _adapter.onRestoreInstanceState(savedInstanceState.getBundle("ListPresenter:adapter"));
            }
        }

        // Setup list
        _listView = _findListView(container);
        // Must run before the load-request subscription below, which reads
        // _infiniteScrollListener. The single initial event merged into that stream is what loads
        // the first page, even when infinite scroll is off.
        onListCreated(_listView);
        _listView.setAdapter(_adapter);

        // Bind list events to pager load next page
        // It will merge all events that could trigger a "load next page" into one
        _loadRequestSubscription = Observable
            .<Object>just(new Object()) // Initial event to trigger the load of the first page
            .mergeWith(enabledInfiniteScroll() ? _infiniteScrollListener.observeScroll() : Observable.never())
            .mergeWith(_adapter.observeRetry())
            .subscribeOn(RxSchedulers.mainThread())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new LoadNextPageAction())
        ;
    }

    /**
     * Refresh lifecycle
     *
     * Refreshes all data. This also is available for child classes to trigger reloads 
     * of the whole dataset.
     */
    public Observable refresh() {
        // Ignore if there's an active loading
        if(_adapter.isLoading()) {
            // A load or refresh is already running; callers get an observable that completes at
            // once with no items.
            return Observable.empty();
        }

        _adapter.startRefreshing();

        Observable loadingRequest = _pager
            .refresh()
            .subscribeOn(RxSchedulers.io())
            .cache();

        // cache makes the one pager request shared: this subscription and any caller subscribing
        // to the returned observable see the same results without a second refresh.
        _loadingSubscription = (Disposable)loadingRequest
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(new AdapterObserverWrapper(_adapter));

        return loadingRequest;
    }

    /**
     * Subclasses return false to keep items and pager position across view recreation.
     */
    protected boolean resetDataOnDestroyView() {
        return true;
    }

    /*
     * Internals
     */

    /**
     * Empty view handler
     */
    private class EmptyViewHandler extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            _update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            _update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            _update();
        }

        private void _update() {
            // Called on full changes, inserts and removals; range changes do not update
            // visibility.
            _emptyView.setVisibility(
                _adapter.isEmpty() ? View.VISIBLE : View.GONE
            );
        }
    }

    /**
     * Action to trigger the load of next page
     */
    private class LoadNextPageAction extends DefaultConsumer {
        protected void _accept(Object object) {
            // Scrolling emits many events while near the end. For example, three scroll events
            // during one load produce only that one request.
            if(_adapter.isLoading()) {
                return; // Ignore if there's an active loading
            }

            // Once the pager reports no next page, neither scrolling nor retry loads anything
            // more.
            if(! _pager.hasNextPage()) {
                return; // Ignore if there's no more data
            }

            _adapter.startLoading();

            // The pager works on the io scheduler, and results are delivered on the main thread,
            // where the adapter is changed.
            _loadingSubscription = (Disposable)_pager
                .nextPage()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new AdapterObserverWrapper(_adapter));
        }
    }

    /**
     * Observer forwarding pager results to the adapter
     */
    private class AdapterObserverWrapper extends DefaultObserver {
        private final StatusAdapter _wrappedAdapter;

        AdapterObserverWrapper(StatusAdapter adapter) {
            _wrappedAdapter = adapter;
        }

        protected void _onCompleted() {
            _wrappedAdapter.onComplete();
        }

        protected void _onError(Throwable e) {
            _wrappedAdapter.onError(e);
        }

        // Dispatches to the List overload
        protected void _onNext(Object list) {
            // Each item is cast to List; an item of any other type throws ClassCastException,
            // which the DefaultObserver receives.
            _onNext((List)list);
        }

        protected void _onNext(List list) {
            _wrappedAdapter.onNext(list);
        }
    }

    /*
     * [Inner classes] Infinite scroll
     */

    class InfiniteScrollListener extends RecyclerView.OnScrollListener {
        /**
         * A PublishSubject only reaches current subscribers, so scroll events before onViewCreated
         * subscribes are lost.
         */
        private final PublishSubject _scrollSubject = PublishSubject.create();
        private final LayoutManagerHelper _layoutManagerHelper;

        public InfiniteScrollListener(RecyclerView.LayoutManager layoutManager) {
            if(layoutManager instanceof LinearLayoutManager) {
                _layoutManagerHelper = new LinearLayoutManagerHelper((LinearLayoutManager)layoutManager);
            }
            else if(layoutManager instanceof StaggeredGridLayoutManager) {
                _layoutManagerHelper = new StaggeredGridLayoutManagerHelper((StaggeredGridLayoutManager)layoutManager);
            }
            else {
                throw new IllegalArgumentException("Unsupported LayoutManager subclass");
            }
        }

        public Observable observeScroll() {
            return _scrollSubject;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = _layoutManagerHelper.getVisibleItemCount();
            int totalItemCount = _layoutManagerHelper.getTotalItemCount();
            int pastVisibleItems = _layoutManagerHelper.getPastVisibleItems();

            // Abort on empty lists
            if(totalItemCount == 0) {
                // An empty list is loaded by the initial event, not by scrolling.
                return;
            }

            // Trigger 3 items before the end
            if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 3)) {
                _scrollSubject.onNext(new Object());
            }
        }

        /*
         * [Inner classes] Layout-specific helpers
         */

        class LinearLayoutManagerHelper extends LayoutManagerHelper {
            private final LinearLayoutManager _layoutManager;

            public LinearLayoutManagerHelper(LinearLayoutManager layoutManager) {
                super(layoutManager);
                _layoutManager = layoutManager;
            }

            public int getPastVisibleItems() {
                // The adapter position of the first visible item, which equals the number of items
                // scrolled past.
                return _layoutManager.findFirstVisibleItemPosition();
            }
        }

        class StaggeredGridLayoutManagerHelper extends LayoutManagerHelper {
            private final StaggeredGridLayoutManager _layoutManager;

            public StaggeredGridLayoutManagerHelper(StaggeredGridLayoutManager layoutManager) {
                super(layoutManager);
                _layoutManager = layoutManager;
            }

            @Override
            public int getPastVisibleItems() {
                int[] firstVisibleItems = _layoutManager.findFirstVisibleItemPositions(null);
                int pastVisibleItems = 0;

                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    // Uses the first span only, so in a multi-column layout the count follows that
                    // span's first visible item.
                    pastVisibleItems = firstVisibleItems[0];
                }

                return pastVisibleItems;
            }
        }

        abstract class LayoutManagerHelper {
            private final RecyclerView.LayoutManager _layoutManager;

            public LayoutManagerHelper(RecyclerView.LayoutManager layoutManager) {
                _layoutManager = layoutManager;
            }

            abstract public int getPastVisibleItems();

            public int getTotalItemCount() {
                return _layoutManager.getItemCount();
            }

            public int getVisibleItemCount() {
                // Counts the child views laid out, which can include partly visible items.
                return _layoutManager.getChildCount();
            }
        }
    }
}
