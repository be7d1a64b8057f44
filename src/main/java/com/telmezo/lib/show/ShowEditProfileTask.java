/*
 * Sends a show's parameter changes to the API by show id and posts an update event with the show
 * the API returns.
 */
package com.telmezo.lib.show;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Task to edit the show profile.
 *
 */
public class ShowEditProfileTask implements AsyncTask<Show, ApiError> {

    private final EventBus _bus;
    private final ApiManager _apiManager;
    private final int _showId;
    /**
     * Holds the same list object that ShowChanges built; it is not copied here.
     */
    private final List<Map.Entry<String, Object>> _changes;
    
    
    public ShowEditProfileTask(EventBus bus, ApiManager apiManager, int showId, List<Map.Entry<String, Object>> changes) {
        this._bus = bus;
        this._apiManager = apiManager;
        this._showId = showId;
        this._changes = changes;
    }
    
    

    /**
     * Unlike the image tasks, the event carries the show the API returns, not a local object.
     * ShowManager.editShow adds this task to every edit, after any image tasks, even when the
     * changes list is empty.
     */
    @Override
    public AsyncFuture<Show, ApiError> execute() {
        return this._apiManager
                    .editShow(this._showId, this._changes)
                    .notify(new ApiCallbackBase<Show>() {
                        
                        @Override
                        public void onSuccess(Show result) {
                            // Post an event
                            _bus.post(new ShowUpdateSuccessEvent(result));
                        }
        });
    }
    

}
