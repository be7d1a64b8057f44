/*
 * Drives the drafts list: it supplies a DraftPager over the injected repository, a DraftsAdapter
 * and a grid layout, and forwards every adapter item action to the DraftsCoordinator it was built
 * with. While the view exists it listens on the draft state change queue and scrolls to the top
 * when a draft is added. The bus subscription and the item decoration are each created in one
 * lifecycle callback and released in its matching destroy callback, so repeated view creation does
 * not stack them.
 */
package com.telmezo.android.studio.drafts;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.presenter.ListPresenter;
import com.telmezo.android.studio.common.recyclerview.itemdecoration.GridSpacingItemDecoration;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class DraftsListPresenter extends ListPresenter implements DraftsAdapter.AdapterListener {
    @Inject DraftRepository _repository;
    @Inject EventBus _bus;

    private final DraftsCoordinator _coordinator;

    private Disposable _subscription;
    private RecyclerView.ItemDecoration _itemDecoration;

    /**
     * Injection runs in the constructor, so _repository is already set when _createPager builds
     * the pager.
     */
    public DraftsListPresenter(final DraftsCoordinator coordinator) {
        _coordinator = coordinator;

        // Inject dependencies using dagger
        Application.injector().inject(this);
    }

    @Override
    protected Pager _createPager() {
        return new DraftPager(_repository);
    }

    @Override
    protected RxAdapter _createAdapter() {
        final DraftsAdapter adapter = new DraftsAdapter();
        adapter.setAdapterListener(this);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(Context context) {
        // Tablets get two columns and other devices one.
        return new GridLayoutManager(context, isTablet() ? 2 : 1);
    }

    @Override
    public void onUploadCancel(Draft draft) {
        _coordinator.cancelDraftUpload(draft);
    }

    @Override
    public void onUploadRetry(Draft draft) {
        _coordinator.retryDraftUpload(draft);
    }

    @Override
    public void onUploadShowError(Draft draft) {
        _coordinator.showDraftError(draft);
    }

    @Override
    public void onImportDelete(Draft draft) {
        _coordinator.deleteDraft(draft);
    }

    @Override
    public void onImportShowError(Draft draft) {
        _coordinator.showDraftError(draft);
    }

    @Override
    public void onDraftEdit(Draft draft) {
        _coordinator.editDraft(draft);
    }

    @Override
    public void onDraftExport(Draft draft) {
        _coordinator.exportDraft(draft);
    }

    @Override
    public void onDraftDelete(Draft draft) {
        _coordinator.deleteDraft(draft);
    }

    @Override
    public void onDraftShare(Draft draft) {
        _coordinator.uploadDraft(draft);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle bundle) {
        super.onViewCreated(activity, view, bundle);

        // Events are observed on the main thread because the handler scrolls the list view.
        _subscription = _bus
                .queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDraftStateChangeEvent());
    }

    @Override
    public void onListCreated(RecyclerView listView) {
        super.onListCreated(listView);

        // One dp converted to pixels, rounded down by the cast; for example a display density of
        // 3.0 gives 3 px.
        final int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // Tablets use grid spacing with the same margin on both axes, while phones use a vertical
        // divider; both draw the same divider drawable.
        if(isTablet()) {
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(margin, margin);
            decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider));
            _itemDecoration = decoration;
        } else {
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayout.VERTICAL);
            decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider));
            _itemDecoration = decoration;
        }

        // The instance is kept so that onListDestroyed removes exactly this decoration and a later
        // onListCreated does not add a second one.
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
    public void onDestroyView(BaseActivity activity) {
        // Disposing stops scroll calls on a list that is gone. Setting the field to null lets the
        // next onViewCreated subscribe again.
        if(_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    private class HandleDraftStateChangeEvent extends DefaultConsumer<DraftStateChangeEvent> {
        @Override
        protected void _accept(final DraftStateChangeEvent event) {
            // Only ADDED events cause a scroll; every other state change is ignored here.
            if(event.getState() == DraftStateChangeEvent.State.ADDED) {
                // Scroll top when a new draft has been added. This is to help the user
                // to see the newly added draft which is always at the top of the list
                getListView().smoothScrollToPosition(0);
            }
        }
    }
}
