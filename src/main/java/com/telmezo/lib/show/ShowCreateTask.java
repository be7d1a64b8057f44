/*
 * Sends the collected parameters to the API to create a show, keeps the returned show for later
 * tasks in the same group, and announces it on the event bus.
 */
package com.telmezo.lib.show;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.events.ShowCreateSuccessEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Task to create a show.
 */
public class ShowCreateTask implements AsyncTask<Show, ApiError> {

    /**
     * Null until the create call succeeds; ShowCreateImageTask, ShowCreateCoverTask and the final
     * task in ShowManager.createShow read it through getCreatedShow.
     */
    private Show _show;
    
    private final EventBus _bus;
    private final ApiManager _apiManager;
    /**
     * Holds the list object built by ShowChanges, passed on to the API as is.
     */
    private final List<Map.Entry<String, Object>> _data;
    
    
    public ShowCreateTask(EventBus bus, ApiManager apiManager, List<Map.Entry<String, Object>> data) {
        this._bus = bus;
        this._apiManager = apiManager;
        this._data = data;
    }
    
    
    
    /**
     * Returns the newly created show.
     * 
     * @return the new show
     */
    public Show getCreatedShow() {
        return this._show;
    }
    

    @Override
    public AsyncFuture<Show, ApiError> execute() {
        return this._apiManager
                    .createShow(this._data)
                    .notify(new ApiCallbackBase<Show>() {
                        
                        @Override
                        public void onSuccess(Show result) {
                            // The show is stored before the event is posted, so it is already in
                            // place when the event goes out.
                            _show = result;
            
                            // Post an event
                            _bus.post(new ShowCreateSuccessEvent(result));
                        }
        });
    }
    

}
