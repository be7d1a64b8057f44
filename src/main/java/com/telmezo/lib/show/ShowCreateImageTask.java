/*
 * Runs the profile image upload for a show that the same ShowManager.createShow call creates,
 * after the create task has stored the new show.
 */
package com.telmezo.lib.show;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Image;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ShowCreateImageTask implements AsyncTask<Image, ApiError> {

    private final EventBus _bus;
    private final AsyncManager _asyncManager;
    private final ApiManager _apiManager;
    private final ShowCreateTask _createTask;
    private final File _imageFile;
    private final File _tmpDir;
    
    
    public ShowCreateImageTask(EventBus bus, AsyncManager asyncManager, ApiManager apiManager, ShowCreateTask createTask, File imageFile, File tmpDir) {
        this._bus = bus;
        this._asyncManager = asyncManager;
        this._apiManager = apiManager;
        this._createTask = createTask;
        this._imageFile = imageFile;
        this._tmpDir = tmpDir;
    }
    
    
    
    
    /**
     * The show is read here rather than in the constructor because ShowCreateTask sets it only in
     * its success callback. Before that it is null, and ShowEditImageTask's constructor calls
     * getAuthor on it.
     */
    @Override
    public AsyncFuture<Image, ApiError> execute() {
        return new ShowEditImageTask(this._bus, this._asyncManager, this._apiManager, this._createTask.getCreatedShow(), this._imageFile, this._tmpDir).execute();
    }
    

}
