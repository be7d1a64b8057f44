/*
 * Updates an episode's image in two steps run as one task group: first the local file is uploaded,
 * then an API call attaches the uploaded image to the episode. The constructor adds the upload
 * task before the set task, and the set task reads the upload task's result, so it relies on the
 * group running its tasks in the order they were added. On success the caller's episode object
 * gets the new image, and an update event is posted on the bus.
 */
package com.telmezo.lib.episode;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.Image;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.async.AsyncTaskGroup;
import com.telmezo.lib.events.EpisodeUpdateSuccessEvent;
import com.telmezo.lib.image.ImageUploadTask;

import de.greenrobot.event.EventBus;

import java.io.File;

public class EpisodeEditImageTask extends AsyncTaskGroup<Image, ApiError> {

    private final EventBus _bus;
    private final ApiManager _api;
    private final Episode _episode;
    /**
     * Kept as a field so that ImageSetTask can read the image this task uploaded.
     */
    private final ImageUploadTask _uploadTask;

    public EpisodeEditImageTask(EventBus bus, AsyncManager asyncManager, ApiManager api, Episode episode, File file, File tmpDir) {
        this._bus     = bus;
        this._api     = api;
        this._episode = episode;

        // Create upload image task
        this._uploadTask = new ImageUploadTask(
            asyncManager,
            api,
            episode.getAuthor().getUserId(),
            file,
            300,
            300,
            tmpDir
        );

        // The order here matters: ImageSetTask asks this task for its uploaded image, so it has to
        // come second.
        this.addTask(this._uploadTask);
        this.addTask(new ImageSetTask());
    }

    /**
     * Update the episode image
     */
    private class ImageSetTask implements AsyncTask<Image, ApiError> {

        @Override
        public AsyncFuture<Image, ApiError> execute() {
            // Get uploaded image
            Image image = EpisodeEditImageTask.this._uploadTask.getUploadedImage();

            // Check if the uploaded internal task failed
            if(image == null) {
                // A null image means the upload produced nothing, so this returns a future that
                // has already failed with status 500 and makes no API call.
                return AsyncFutureImpl.instanceFailureFuture(new ApiError(500, "An error occurred while uploading your image"));
            }

            // Start editing the episode
            return EpisodeEditImageTask.this._api.editEpisodeImage(EpisodeEditImageTask.this._episode.getEpisodeId(), image.getImageId()).notify(new ApiCallbackBase<Image>() {

                // The episode passed to the constructor is changed in place, so anything else
                // holding that same instance sees the new image before the event is posted.
                @Override
                public void onSuccess(Image object) {
                    // Update the episode image
                    EpisodeEditImageTask.this._episode.setImage(object);

                    // Broadcast event
                    EpisodeEditImageTask.this._bus.post(new EpisodeUpdateSuccessEvent(EpisodeEditImageTask.this._episode));
                }
            });
        }

    }
}
