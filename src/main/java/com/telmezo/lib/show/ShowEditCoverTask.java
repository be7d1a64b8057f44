/*
 * Replaces a show's cover in two steps run as one task group: an upload task sends the file, then
 * an inner task links the uploaded image to the show through the API. The inner task reads the
 * upload result from the shared upload task field, so it must run after the upload, and the two
 * are added in that order. On success the caller's Show object is changed in place and an update
 * event is posted.
 */
package com.telmezo.lib.show;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Image;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.async.AsyncTaskGroup;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.image.ImageUploadTask;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Group task to edit the show cover image (upload image and set image to the show).
 *
 */
public class ShowEditCoverTask extends AsyncTaskGroup<Image, ApiError> {

    private final EventBus _bus;
    private final ApiManager _api;
    private final Show _show;
    private final ImageUploadTask _uploadTask;
    
    
    
    public ShowEditCoverTask(EventBus bus, AsyncManager asyncManager, ApiManager apiManager, Show show, File imageFile, File tmpDir) {
        // Set the class fields
        this._bus = bus;
        this._api = apiManager;
        this._show = show;
        
        // Add the image upload task
        this._uploadTask = new ImageUploadTask(asyncManager, apiManager, show.getAuthor().getUserId(), imageFile, 982, 275, tmpDir);
        this.addTask(this._uploadTask);
        
        // Add the image set task
        this.addTask(new ImageSetTask());
    }
    
    
    /**
     * Async task to set the image to the show.
     *
     */
    private class ImageSetTask implements AsyncTask<Image, ApiError> {
    
        @Override
        public AsyncFuture<Image, ApiError> execute() {
            Image uploadedImage = _uploadTask.getUploadedImage();
            
            // If there is no upload result, this step fails with a locally built 500 error and no
            // cover request is made.
            if(uploadedImage == null) {
                return AsyncFutureImpl.instanceFailureFuture(new ApiError(500, "An error occurred while uploading your image"));
            }
            
            return _api
                    .editShowCover(_show.getShowId(), uploadedImage.getImageId())
                    .notify(new ApiCallbackBase<Image>() {
                        
                        @Override
                        public void onSuccess(Image image) {
                            // Set the updated image
                            _show.setCoverImage(image);
                            
                            // Post an event
                            _bus.post(new ShowUpdateSuccessEvent(_show));
                        }
                        
                    });
        }
    }
    
}
