/*
 * Presents every episode of one show as a vertical, paged list and keeps it in step with app-wide
 * events. The base list presenter builds the adapter, layout manager and pager from the factory
 * methods here, and the pager fetches the show's episodes with no fixed limit. Delete, edit and
 * share taps on an item go straight to the coordinator. From onViewCreated to onDestroyView, two
 * event-bus subscriptions delivered on the main thread change the adapter when an uploaded draft
 * is removed or an episode edit succeeds.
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
import com.telmezo.android.studio.common.recyclerview.itemdecoration.EqualSpacingItemDecoration;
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

public class ShowAllEpisodesListPresenter extends ListPresenter implements EpisodesAdapter.AdapterListener {

    /**
     * Holds both bus subscriptions; it is non-null only between onViewCreated and onDestroyView.
     */
    private CompositeDisposable _disposable;
    private final Show _show;
    private final EpisodesCoordinator _coordinator;
    
    @Inject ApiClient _apiClient;
    @Inject EpisodeRepository _repository;
    @Inject EventBus _bus;
    
    private EqualSpacingItemDecoration _itemDecoration;

    public ShowAllEpisodesListPresenter(final Show show, final EpisodesCoordinator coordinator) {
        _show = show;
        _coordinator = coordinator;

        Application.injector().inject(this);
    }

    @Override
    protected RxAdapter _createAdapter() {
        final EpisodesAdapter adapter = new EpisodesAdapter(R.layout.show_episode_item);
        adapter.setAdapterListener(this);

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(final Context context) {
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    @Override
    protected Pager _createPager() {
        // A limit of -1 means no fixed limit: the pager uses its default page size of 12 and keeps
        // the next-page URL, so later pages can still load.
        return new ShowEpisodesPager(_apiClient, _show, _repository, -1);
    }

    @Override
    public void onDestroyView(final BaseActivity activity) {
        // The null check makes a second call, or a call without a prior onViewCreated, harmless.
        // Disposing before super means no bus event reaches the adapter while the view is torn
        // down.
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        super.onDestroyView(activity);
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

        // The decoration is kept in a field so that onListDestroyed can remove this same instance.
        _itemDecoration = new EqualSpacingItemDecoration(getContext());
        list.addItemDecoration(_itemDecoration);
    }

    @Override
    public void onListDestroyed(final RecyclerView list) {
        // Removing the decoration keeps decorations from stacking if the same RecyclerView is
        // passed to onListCreated again.
        list.removeItemDecoration(_itemDecoration);
        _itemDecoration = null;

        super.onListDestroyed(list);
    }

    @Override
    public void onViewCreated(final BaseActivity activity, final View view, final Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // observeOn the main thread makes both handlers change the adapter on the UI thread,
        // whatever thread posts the event.
        _disposable = new CompositeDisposable(
            _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleDraftEvent()),
            _bus.queue(EventQueues.EDIT_EPISODE_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleEditEpisodeEvent())
        );
    }

    /**
     * Compares show ids, so this works for an episode that is not in the adapter yet.
     */
    private boolean belongToThisShow(final Episode episode) {
        return _show.getShowId() == episode.getShowId();
    }

    /**
     * Uses List.contains, and so Episode.equals, over the items loaded so far. An episode on a
     * page not yet fetched is reported as absent.
     */
    private boolean contains(final Episode episode) {
        return getAdapter().getItems().contains(episode);
    }

    /**
     * Acts only when a draft is removed after its upload is DONE. For example, a new episode of
     * this show that is not listed yet is inserted at position 0, an episode already listed is
     * updated in place, and an episode of another show is ignored.
     */
    private class HandleDraftEvent extends DefaultConsumer<DraftStateChangeEvent> {
        @Override
        protected void _accept(final DraftStateChangeEvent event) {
            if (event.getState() == DraftStateChangeEvent.State.REMOVED) {
                if (event.getDraft().getUploadState() == Draft.UploadState.DONE) {
                    final Episode episode    = event.getDraft().getEpisode();
                    final boolean contained  = contains(episode);
                    final boolean belongTo   = belongToThisShow(episode);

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
     * Only EDIT_SUCCESS events count. An episode that was listed but now has another show id is
     * removed. An unlisted episode that now belongs here triggers refresh() instead of an insert.
     * Both other combinations leave the list unchanged.
     */
    private class HandleEditEpisodeEvent extends DefaultConsumer<EditEpisodeStateChangeEvent> {
        @Override
        protected void _accept(final EditEpisodeStateChangeEvent event) {
            if (event.getState() != EditState.EDIT_SUCCESS) {
                return;
            }

            final Episode episode   = event.getEpisode();
            final boolean contained = contains(episode);
            final boolean belongTo  = belongToThisShow(episode);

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
