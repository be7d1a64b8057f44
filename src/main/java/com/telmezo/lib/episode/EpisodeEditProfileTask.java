/*
 * Sends a batch of field changes for one episode to the API, and if the call succeeds, posts an
 * update event carrying the episode the API returned.
 */
package com.telmezo.lib.episode;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.events.EpisodeUpdateSuccessEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class EpisodeEditProfileTask implements AsyncTask<Episode, ApiError> {

    private final EventBus _bus;
    private final ApiManager _apiManager;
    private final int _episodeId;
    /**
     * Name/value pairs that go to the API unchanged; the list reference is stored as it is, so
     * later changes to it show up here.
     */
    private final List<Map.Entry<String, Object>> _changes;

    public EpisodeEditProfileTask(EventBus bus, ApiManager apiManager, int episodeId, List<Map.Entry<String, Object>> changes) {
        this._bus          = bus;
        this._apiManager   = apiManager;
        this._episodeId    = episodeId;
        this._changes      = changes;
    }

    @Override
    public AsyncFuture<Episode, ApiError> execute() {
        // Only onSuccess is overridden, so no event is posted when the edit fails.
        return this._apiManager.editEpisode(this._episodeId, this._changes).notify(new ApiCallbackBase<Episode>() {

            @Override
            public void onSuccess(Episode object) {
                EpisodeEditProfileTask.this._bus.post(new EpisodeUpdateSuccessEvent(object));
            }
        });
    }

}
