package com.telmezo.lib.show;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.async.AsyncTaskGroup;
import com.telmezo.lib.async.Editor;
import com.telmezo.lib.events.ShowDeleteSuccessEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Manager to create/edit/delete a show.
 */
public class ShowManager {
    
    private final EventBus _bus;
    private final AsyncManager _asyncManager;    
    private final ApiManager _apiManager;
    private final File _tmpDir;
    
    
    public ShowManager(EventBus bus, AsyncManager asyncManager, ApiManager apiManager, File tmpDir) {
        this._bus = bus;
        this._asyncManager = asyncManager;
        this._apiManager = apiManager;
        this._tmpDir = tmpDir;
    }
    
    
    /**
     * Creates a new show.
     * 
     * @param editor
     * @return show
     */
    public AsyncFuture<Show, ApiError> createShow(Editor<ShowChanges> editor) {
        // Validate the arguments
        if(editor == null) {
            // A null editor fails at once with a 400 error and makes no API call.
            return AsyncFutureImpl.instanceFailureFuture(new ApiError(400, "Missing editor"));
        }
        
        // Run the editor
        ShowChanges changes = new ShowChanges();
        // The changes are read right after this call, so the editor must record them before
        // returning.
        editor.edit(changes);
        
        // Prepare the tasks
        AsyncTaskGroup<Show, ApiError> tasks = new AsyncTaskGroup<Show, ApiError>();
        
        // Create the show
        final ShowCreateTask createTask = new ShowCreateTask(this._bus, this._apiManager, changes.getProfileChanges());
        // Added first because the image tasks and the final step all read the show it creates.
        tasks.addTask(createTask);
        
        // Check if there is a request to upload the profile image
        if(changes.getProfileImage() != null) {
            // The image tasks get the create task itself rather than a show, because the show does
            // not exist yet when they are built.
            tasks.addTask(new ShowCreateImageTask(this._bus, this._asyncManager, this._apiManager, createTask, changes.getProfileImage(), this._tmpDir), false);
        }
        
        // Check if there is a request to upload the cover image
        if(changes.getCoverImage() != null) {
            tasks.addTask(new ShowCreateCoverTask(this._bus, this._asyncManager, this._apiManager, createTask, changes.getCoverImage(), this._tmpDir), false);
        }
        
        // Return the created show as the tasks result
        tasks.addTask(new AsyncTask<Show, ApiError>() {
            @Override
            public AsyncFuture<Show, ApiError> execute() {
                // Read at run time. The image tasks updated this same object in place, so the
                // result includes the new images.
                return AsyncFutureImpl.instanceSuccessFuture(createTask.getCreatedShow());
            }
        });
        
        // Execute the tasks
        return tasks.execute();
    }
    

    /**
     * Updates a show.
     * 
     * @param show
     * @param editor
     * @return show
     */
    public AsyncFuture<Show, ApiError> editShow(Show show, Editor<ShowChanges> editor) {
        // Validate arguments
        if(show == null || editor == null) {
            // A null show or editor fails at once with a 400 error and makes no API call.
            return AsyncFutureImpl.instanceFailureFuture(new ApiError(400, "Missing show or editor"));
        }
        
        // Run the editor
        ShowChanges changes = new ShowChanges();
        // The profile edit below is always added, even when the editor recorded no profile fields.
        editor.edit(changes);
        
        // Save the changes
        AsyncTaskGroup<Show, ApiError> tasks = new AsyncTaskGroup<Show, ApiError>();
        
        // Upload and set image
        if(changes.getProfileImage() != null) {
            // The image tasks update the passed show in place and are added before the profile
            // edit.
            tasks.addTask(new ShowEditImageTask(this._bus, this._asyncManager, this._apiManager, show, changes.getProfileImage(), this._tmpDir));
        }
        
        // Upload and set cover
        if(changes.getCoverImage() != null) {
            tasks.addTask(new ShowEditCoverTask(this._bus, this._asyncManager, this._apiManager, show, changes.getCoverImage(), this._tmpDir));
        }
        
        // Edit profile
        tasks.addTask(new ShowEditProfileTask(this._bus, this._apiManager, show.getShowId(), changes.getProfileChanges()));
        
        // Execute the tasks
        return tasks.execute();
    }
    
    
    /**
     * Deletes a show.
     * 
     * @param showId
     */
    public AsyncFuture<Object, ApiError> deleteShow(final int showId) {
        // The id is final because the callback captures it for the delete event. No check is made
        // on the id before the call.
        return this._apiManager
                    .deleteShow(showId)
                    .notify(new ApiCallbackBase<Object>() {
                        
                        @Override
                        public void onSuccess(Object result) {
                            // Post an event
                            _bus.post(new ShowDeleteSuccessEvent(showId));
                        }
                        
                    });
    }
    
}
