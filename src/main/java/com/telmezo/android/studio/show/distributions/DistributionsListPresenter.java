/*
 * Presents a show's distributions either as a compact row of primary platforms or as the full
 * list. The primaryOnly flag picks the adapter layout (card when true), the layout manager, the
 * pager filter and the item decoration. It subscribes to distribution state changes at
 * construction, not per view, and disposes them in onDestroy. A SUBMITTED event for the same show,
 * or updateShowState from a parent presenter, replaces the held show and feeds its distributions
 * to the adapter. Clicks go to the coordinator together with the current show.
 */
package com.telmezo.android.studio.show.distributions;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.presenter.ListPresenter;
import com.telmezo.android.studio.common.recyclerview.itemdecoration.GridSpacingItemDecoration;
import com.telmezo.android.studio.common.recyclerview.itemdecoration.InnerSpacingItemDecoration;
import com.telmezo.android.studio.show.ShowInnerPresenter;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;
import com.telmezo.recording.events.SubmissionState;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class DistributionsListPresenter extends ListPresenter implements DistributionsAdapter.AdapterListener, ShowInnerPresenter {
    @Inject
    EventBus _bus;
    private Show _show;
    private RecyclerView.ItemDecoration _itemDecoration;
    private final boolean _primaryOnly;
    private final DistributionsCoordinator _coordinator;
    private Disposable _disposable;

    public DistributionsListPresenter(Show show, boolean primaryOnly, DistributionsCoordinator coordinator) {
        _show = show;
        _primaryOnly = primaryOnly;
        _coordinator = coordinator;

        // Must come before the subscription below, which reads the injected _bus.
        Application.injector().inject(this);

        // This subscription lasts for the presenter's whole life, not just its view, and ends only
        // in onDestroy.
        _disposable = new CompositeDisposable(
            _bus.queue(RecordingEventQueues.DISTRIBUTION_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDistributeShowStateEvent())
        );
    }

    @Override
    protected RxAdapter _createAdapter() {
        // _primaryOnly also serves as useCardView, so the primary row uses cards and the full list
        // uses flat items.
        DistributionsAdapter adapter = new DistributionsAdapter(_primaryOnly);
        adapter.setAdapterListener(this);

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(Context context) {
        // There are three cases. Primary only gives a horizontal row. Otherwise a tablet gets a
        // two-column grid, and other devices get a vertical list.
        return _primaryOnly ? new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            : (isTablet() ? new GridLayoutManager(context, 2) : new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected Pager _createPager() {
        // The pager reads _show once. Later show changes reach the list through
        // getAdapter().update in updateShowState instead.
        return new DistributionPager(_show, _primaryOnly);
    }

    @Override
    protected RecyclerView _findListView(View view) {
        return view.findViewById(R.id.show_distributions_list);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if(_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDistributionClick(final ShowDistribution distribution) {
        _coordinator.openShowDistribution(_show, distribution);
    }

    @Override
    public void onListCreated(RecyclerView listView) {
        super.onListCreated(listView);

        if(_primaryOnly) {
            _itemDecoration = new InnerSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_default_horizontal));
        } else {
            // Divider size between grid cells
            int dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());

            // If tablet, display items as grid, else display items as list
            _itemDecoration = !isTablet() ? new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) : new GridSpacingItemDecoration(dividerSize, dividerSize);

            // If mobile, set the divider drawable
            if(_itemDecoration instanceof DividerItemDecoration) {
                ((DividerItemDecoration)_itemDecoration).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider));
            }
        }

        // The decoration is kept in a field so onListDestroyed removes exactly this instance.
        listView.addItemDecoration(_itemDecoration);
    }

    @Override
    public void onListDestroyed(RecyclerView listView) {
        if(_itemDecoration != null) {
            listView.removeItemDecoration(_itemDecoration);
            _itemDecoration = null;
        }

        super.onListDestroyed(listView);
    }

    @Override
    public void updateShowState(Show show) {
        // Shows with a different id are ignored, so a parent can broadcast freely.
        if(!_show.equalsById(show)) { return; }

        _show = show;
        getAdapter().update(show.getDistributions());
    }

    private class HandleDistributeShowStateEvent extends DefaultConsumer<DistributeShowStateChangeEvent> {
        @Override
        protected void _accept(final DistributeShowStateChangeEvent event) {
            // Only a SUBMITTED state for this show, compared by id, triggers an update; other
            // states are ignored.
            if(_show.equalsById(event.getShow()) && event.getState() == SubmissionState.SUBMITTED) {
                updateShowState(event.getShow());
            }
        }
    }
}
