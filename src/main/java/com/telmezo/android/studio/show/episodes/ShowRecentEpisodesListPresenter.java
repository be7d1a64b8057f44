/*
 * Presents a show's most recent episodes as a vertical list of cards that cannot scroll, capped by
 * a count the caller passes in, and keeps the list in step with draft and edit events. The base
 * list presenter builds the adapter, the locked layout manager and the pager from the factory
 * methods here, and finds the list and empty views by id. Item actions go straight to the
 * coordinator. The two bus subscriptions run from onCreate to onDestroy, so they stay active while
 * the view is destroyed and created again.
 */
package com.telmezo.android.studio.show.episodes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.presenter.ListPresenter;
import com.telmezo.android.studio.common.recyclerview.itemdecoration.InnerSpacingItemDecoration;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EditEpisodeStateChangeEvent;
import com.telmezo.data.events.EditState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

public class ShowRecentEpisodesListPresenter extends ListPresenter implements EpisodesAdapter.AdapterListener {

    private CompositeDisposable _disposable;
    private final Show _show;
    private final EpisodesCoordinator _coordinator;
    /**
     * Typed as a plain ItemDecoration. It is set in onListCreated and cleared in onListDestroyed.
     */
    private RecyclerView.ItemDecoration _itemDecoration;
    /**
     * Passed unchanged to the pager. A positive value loads one page of that size, and -1 allows
     * normal paging.
     */
    private final int _limit;

    @Inject ApiClient _apiClient;
    @Inject EpisodeRepository _repository;
    @Inject EventBus _bus;

    public ShowRecentEpisodesListPresenter(final Show show, final int limit, final EpisodesCoordinator coordinator) {
        _show       = show;
        _coordinator = coordinator;
        _limit      = limit;

        // The application injector fills the @Inject fields here, before _createPager reads
        // _apiClient and _repository.
        Application.injector().inject(this);
    }

    @Override
    protected RxAdapter _createAdapter() {
        final EpisodesAdapter adapter = new EpisodesAdapter(R.layout.show_episode_card_item);
        adapter.setAdapterListener(this);

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(final Context context) {
        // Passing locked as true makes both scroll checks return false, so the list itself never
        // scrolls.
        return new LockableLinearLayoutManager(context, true, RecyclerView.VERTICAL, false);
    }

    @Override
    protected Pager _createPager() {
        return new ShowEpisodesPager(_apiClient, _show, _repository, _limit);
    }

    @Override
    protected View _findEmptyView(final View rootView) {
        // Looked up by id in the given root view; findViewById returns null if the layout lacks
        // that id.
        return rootView.findViewById(R.id.show_empty);
    }

    @Override
    protected RecyclerView _findListView(final View rootView) {
        return rootView.findViewById(R.id.show_episodes_list);
    }

    @Override
    public void onCreate(final BaseActivity activity, final Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Subscribing here instead of in onViewCreated keeps events flowing between onDestroyView
        // and the next onViewCreated. The handlers still run on the main thread.
        _disposable = new CompositeDisposable(
            _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleDraftEvent()),
            _bus.queue(EventQueues.EDIT_EPISODE_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleEditEpisodeEvent())
        );
    }

    @Override
    public void onDestroy() {
        // The null check makes onDestroy harmless without a prior onCreate or when it is called
        // twice.
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onEpisodeDelete(final Episode episode) {
        _coordinator.deleteEpisode(episode);
    }

    @Override
    public void onEpisodeEdit(final Episode episode) {
        _coordinator.editEpisode(episode);
    }

    @Override
    public void onEpisodeShare(final Episode episode) {
        _coordinator.shareEpisode(episode);
    }

    @Override
    public void onListCreated(final RecyclerView list) {
        super.onListCreated(list);

        // The spacing is the default horizontal margin dimension, rounded to whole pixels.
        final int spacing = getResources().getDimensionPixelSize(R.dimen.margin_default_horizontal);

        _itemDecoration = new InnerSpacingItemDecoration(spacing);

        list.addItemDecoration(_itemDecoration);
    }

    @Override
    public void onListDestroyed(final RecyclerView list) {
        // The instance added in onListCreated must be removed here, or a later onListCreated would
        // stack a second decoration.
        list.removeItemDecoration(_itemDecoration);
        _itemDecoration = null;

        super.onListDestroyed(list);
    }

    @Override
    protected boolean resetDataOnDestroyView() {
        return false;
    }

    /**
     * Compares show ids, so it also works for episodes not yet in the adapter.
     */
    private boolean belongToThisShow(final Episode episode) {
        return _show.getShowId() == episode.getShowId();
    }

    /**
     * Uses List.contains, and so Episode.equals, over the items currently loaded.
     */
    private boolean contains(final Episode episode) {
        return getAdapter().getItems().contains(episode);
    }

    /**
     * A layout manager with scrolling turned off in both directions when built with locked true;
     * with false it scrolls like a plain LinearLayoutManager.
     */
    private class LockableLinearLayoutManager extends LinearLayoutManager {

        private final boolean _locked;

        public LockableLinearLayoutManager(final Context context, final boolean locked, final int orientation, final boolean reverseLayout) {
            super(context, orientation, reverseLayout);

            _locked = locked;
        }

        @Override
        public boolean canScrollHorizontally() {
            return !_locked;
        }

        @Override
        public boolean canScrollVertically() {
            return !_locked;
        }
    }

    /**
     * Acts only when a draft is removed after its upload is DONE. A listed episode is updated in
     * place, an unlisted episode of this show goes to position 0, and any other episode is
     * ignored.
     */
    private class HandleDraftEvent extends DefaultConsumer<DraftStateChangeEvent> {
        @Override
        protected void _accept(final DraftStateChangeEvent event) {
            if (event.getState() == DraftStateChangeEvent.State.REMOVED) {
                if (event.getDraft().getUploadState() == Draft.UploadState.DONE) {
                    final Episode episode = event.getDraft().getEpisode();
                    final boolean contained = contains(episode);
                    final boolean belongTo = belongToThisShow(episode);

                    if (contained) {
                        // Update the episode
                        getAdapter().update(episode);
                    }
                    else if (belongTo) {
                        // Add the new episode at adapter start position
                        getAdapter().add(0, episode);
                    }
                }
            }
        }
    }

    /**
     * Only EDIT_SUCCESS events count. A listed episode that moved to another show is removed, an
     * unlisted one that moved into this show triggers refresh(), and the other combinations leave
     * the list as it is.
     */
    private class HandleEditEpisodeEvent extends DefaultConsumer<EditEpisodeStateChangeEvent> {
        @Override
        protected void _accept(final EditEpisodeStateChangeEvent event) {
            if (event.getState() != EditState.EDIT_SUCCESS) {
                return;
            }

            final Episode episode = event.getEpisode();
            final boolean contained = contains(episode);
            final boolean belongTo = belongToThisShow(episode);

            if (contained && !belongTo) {
                // Remove the episode, it no longer belongs to the current show
                getAdapter().remove(episode);
            }
            else if (!contained && belongTo) {
                // The episode now belongs to this show: reload the list
                refresh();
            }
        }
    }
}
