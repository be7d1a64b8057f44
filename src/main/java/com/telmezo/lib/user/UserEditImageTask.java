/*
 * Uploads a new picture for a user and then makes it that user's image, as a group of two tasks.
 * ImageUploadTask is added first and sends the file along with the two 600 values and the temp
 * directory. ImageSetTask is added second and reads the result of that upload. If the upload
 * produced an image, it asks the API to attach the image by id, and on success replaces the image
 * on the local user through UserManager.editLocalUser.
 */
package com.telmezo.lib.user;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Image;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.async.AsyncTaskGroup;
import com.telmezo.lib.image.ImageUploadTask;

import java.io.File;

/**
 * AsyncTask to edit user image
 */
public class UserEditImageTask extends AsyncTaskGroup<Image, ApiError> {
   private final UserManager _userManager;
   private final ApiManager _api;
   private final int _userId;
   /**
    * Kept in a field so ImageSetTask can read the uploaded image once the upload step has run.
    */
   private final ImageUploadTask _uploadTask;

   public UserEditImageTask(AsyncManager asyncManager, UserManager userManager, ApiManager api, int userId, File file, File tmpDir) {
      _userManager = userManager;
      _api = api;
      _userId = userId;

      _uploadTask = new ImageUploadTask(asyncManager, api, userId, file, 600, 600, tmpDir);

      addTask(_uploadTask);
      addTask(new ImageSetTask());
   }

   /**
    * Set the image to the user
    */
   private class ImageSetTask implements AsyncTask<Image, ApiError> {

      @Override
      public AsyncFuture<Image, ApiError> execute() {
         Image uploadedImage = _uploadTask.getUploadedImage();
         // With no uploaded image, the task fails with status 500 and the edit API is not called.
         if(uploadedImage == null) {
            return AsyncFutureImpl.instanceFailureFuture(new ApiError(500, "An error occurred while uploading your image"));
         }

         return _api.editUserImage(_userId, uploadedImage.getImageId())
            .notify(new ApiCallbackBase<Image>() {
               @Override
               public void onSuccess(final Image image) {
                  // editLocalUser saves the changed user and posts UserUpdateSuccessEvent; if
                  // nobody is logged in, it only logs an error.
                  _userManager.editLocalUser(new UserEditor() {
                     @Override
                     public void edit(User user) {
                        user.setImage(image);
                     }
                  });
               }
            });
      }
   }
}
