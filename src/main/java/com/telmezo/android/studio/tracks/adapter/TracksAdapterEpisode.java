/*
 * Lists a user's or a show's published episodes page by page from the API and keeps the list
 * current from EventBus events. Each page request comes from _getFuture. It is tracked in an
 * AsyncFutureGroup so release() can abort it, and its outcome is passed on to the pager callback.
 * Update and delete events edit rows in place. A finished upload adds or refreshes its episode
 * when it belongs to this collection.
 */
package com.telmezo.android.studio.tracks.adapter;

import android.view.View;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.tracks.models.TracksCollection;
import com.telmezo.android.studio.tracks.models.TracksCollectionShow;
import com.telmezo.android.studio.tracks.views.EpisodeItemView;
import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiFuture;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.ApiPager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.drafts.DraftUpload;
import com.telmezo.lib.events.DraftUploadRemoveEvent;
import com.telmezo.lib.events.EpisodeDeleteSuccessEvent;
import com.telmezo.lib.events.EpisodeUpdateSuccessEvent;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

import java.util.Comparator;

public class TracksAdapterEpisode extends TracksAdapter<Episode> implements EpisodeItemView.EpisodeItemListener {

    // --------------------------------------------------------------------------------------------------------------
    // Properties

    /**
     * Collection
     */
    private final TracksCollection _collection;

    /**
     * Latest loading futures
     */
    private final AsyncFutureGroup _futures;


    // --------------------------------------------------------------------------------------------------------------
    // Constructor

    public TracksAdapterEpisode(TracksCollection collection, Comparator<Episode> comparator) {
        super(comparator);

        // Set members
        _collection = collection;
        // Each page future from _loadPageData is added here, so release() can abort any
        // still-running requests at once.
        _futures = new AsyncFutureGroup();

        // Register event listener
        EventBus.getDefault().register(this);
    }

    /**
     * Release order: abort requests, stop EventBus delivery, then run the base-class release.
     */
    @Override
    public void release() {
        // Abort any pending operation
        _futures.abort();

        // Unregister events listener
        EventBus.getDefault().unregister(this);

        super.release();
    }


    // --------------------------------------------------------------------------------------------------------------
    // Setup

    @Override
    protected void _loadPageData(int page, final ApiCallback<ApiPager<Episode>> callback) {
        // Track the future in the group, so it can be aborted on release
        _getFuture(page).notify(_futures).notify(new ApiCallbackBase<ApiPager<Episode>>() {
            // The group is notified first so it tracks the request. This callback then relays all
            // four outcomes (success, failure, abort, done) unchanged to the pager callback.
            @Override
            public void onSuccess(ApiPager<Episode> pager) {
                callback.onSuccess(pager);
            }

            @Override
            public void onFailure(ApiError error) {
                callback.onFailure(error);
            }

            @Override
            public void onAbort() {
                callback.onAbort();
            }

            @Override
            public void onDone() {
                callback.onDone();
            }
        });
    }

    /**
     * Return user/show episodes future request
     *
     * @param page
     * @return
     */
    protected ApiFuture<ApiPager<Episode>> _getFuture(int page) {
        // A show collection loads that show's episodes; any other collection is treated as a user
        // and loads that user's episodes, both by collection id and requested page.
        return (_collection instanceof TracksCollectionShow) ?
                Managers.getManager(ApiManager.class).getShowEpisodes(_collection.getId(), page, true) :
                Managers.getManager(ApiManager.class).getUserEpisodes(_collection.getId(), page, true);
    }

    @Override
    protected int _getResource(Episode item) {
        return R.layout.track_episode;
    }

    @Override
    protected long _getItemId(Episode item) {
        // The episode id serves as the row id.
        return item.getEpisodeId();
    }

    @Override
    protected void _hydrateView(Episode item, View view) {
        EpisodeItemView itemView = (EpisodeItemView) view;
        itemView.setEpisode(item);
        itemView.setListener(this);
    }


    // --------------------------------------------------------------------------------------------------------------
    // Actions

    @Override
    public void onEpisodeDelete(Episode episode) {
        if(_tracksListener != null) {
            _tracksListener.onEpisodeDelete(episode);
        }
    }

    @Override
    public void onEpisodeEdit(Episode episode) {
        if(_tracksListener != null) {
            _tracksListener.onEpisodeEdit(episode);
        }
    }

    @Override
    public void onEpisodeShare(Episode episode) {
        if(_tracksListener != null) {
            _tracksListener.onEpisodeShare(episode);
        }
    }


    // --------------------------------------------------------------------------------------------------------------
    // Events

    public void onEventMainThread(EpisodeUpdateSuccessEvent event) {
        update(event.getEpisode());
    }

    public void onEventMainThread(EpisodeDeleteSuccessEvent event) {
        // Only the id arrives with the event, so a new Episode built from it is passed to remove.
        remove(new Episode(event.getEpisodeId()));
    }

    /**
     * Adds or refreshes the episode created by a finished upload. Uploads that are not DONE are
     * skipped. A show collection also skips uploads for other shows, while a user collection
     * accepts any finished upload. E.g. a DONE upload for show 7 shown in show 7's list is added,
     * or updated if already present.
     */
    public void onEventMainThread(DraftUploadRemoveEvent event) {
        // Do not update the list if the upload is not in done state
        if(event.getDraftUpload().getState() != DraftUpload.State.DONE) {
            return;
        }

        // Do not update the list if the upload belongs to another collection
        if(_collection instanceof TracksCollectionShow) {
            if(event.getDraftUpload().getEpisode().getShowId() != _collection.getId()) {
                return;
            }
        }

        Episode uploadedEpisode = event.getDraftUpload().getEpisode();

        // getPosition chooses between update and add, so an episode already shown is updated
        // rather than added a second time.
        if(getPosition(uploadedEpisode) >= 0) {
            update(uploadedEpisode);
        }
        else {
            add(uploadedEpisode);
        }
    }

}
