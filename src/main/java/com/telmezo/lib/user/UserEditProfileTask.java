/*
 * Sends a user's list of profile changes to the API. When the call succeeds, it copies the
 * returned profile fields onto the local user through UserManager.editLocalUser. The API's future
 * is returned as is, so callers see the server's result or error directly. editLocalUser then
 * saves the user to config and posts UserUpdateSuccessEvent.
 */
package com.telmezo.lib.user;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncTask;

import java.util.List;
import java.util.Map;

/**
 * AsyncTask to edit user profile
 */
public class UserEditProfileTask implements AsyncTask<User, ApiError> {
   private final UserManager _userManager;
   private final ApiManager _apiManager;
   private final int _userId;
   /**
    * The list is used as passed in, normally the one returned by UserChanges.getProfileChanges.
    */
   private final List<Map.Entry<String, Object>> _changes;

   public UserEditProfileTask(UserManager userManager, ApiManager apiManager, int userId, List<Map.Entry<String, Object>> changes) {
      _userManager = userManager;
      _apiManager = apiManager;
      _userId = userId;
      _changes = changes;
   }

   @Override
   public AsyncFuture<User, ApiError> execute() {
      return _apiManager.editUserProfile(_userId, _changes)
         .notify(new ApiCallbackBase<User>() {
            @Override
            public void onSuccess(final User result) {
               // Only the fields set below are overwritten. The image, auth key and social tokens
               // stay as stored locally.
               _userManager.editLocalUser(new UserEditor() {
                  @Override
                  public void edit(User user) {
                     user.setFullname(result.getFullname());
                     user.setDescription(result.getDescription());
                     // Birthday is copied even though UserChanges cannot change it, so the local
                     // value is whatever the server returns.
                     user.setBirthday(result.getBirthday());
                     user.setLocation(result.getLocation(), result.getLocationLatitude(), result.getLocationLongitude());
                     user.setOccupation(result.getOccupation());
                     user.setContactEmail(result.getContactEmail());
                     user.setWebsiteUrl(result.getWebsiteUrl());
                     user.setFacebookPermarlink(result.getFacebookPermalink());
                     user.setTwitterUsername(result.getTwitterUsername());

                  }
               });
            }
         });
   }
}
