/*
 * Collects the edits for one profile update as an ordered list of key/value entries, with an image
 * file kept separately. Each add method appends entries, and a null value becomes an empty string.
 * addLocation appends three entries. UserManager.editRemoteUser fills an instance through an
 * Editor. It then hands the image file to UserEditImageTask and the entry list to
 * UserEditProfileTask.
 */
package com.telmezo.lib.user;

import com.telmezo.lib.api.ApiParam;
import com.telmezo.lib.api.resources.UserOccupation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe the changes being made to a user profile
 */
public class UserChanges {
   /**
    * Handled changes
    */
   private final List<Map.Entry<String, Object>> _profileChanges;
   /**
    * Only the last file given to addImage is kept, and null means the image is not changed.
    */
   private File _imageFile;

   public UserChanges() {
      _profileChanges = new ArrayList<Map.Entry<String, Object>>();
      _imageFile = null;
   }

   public void addFullname(CharSequence fullname) {
      // Calling the same add method twice appends a second entry with the same key rather than
      // replacing the first.
      _profileChanges.add(new ApiParam("fullname", (fullname != null ? fullname : "")));
   }

   public void addDescription(CharSequence description) {
      _profileChanges.add(new ApiParam("description", (description != null ? description : "")));
   }

   public void addImage(File file) {
      _imageFile = file;
   }

   public void addLocation(String address, float lat, float lng) {
      _profileChanges.add(new ApiParam("location", (address != null ? address : "")));
      _profileChanges.add(new ApiParam("location_latitude", lat));
      _profileChanges.add(new ApiParam("location_longitude", lng));
   }

   public void addOccupation(UserOccupation occupation) {
      // An occupation that is null, or whose id is null, is sent as an empty string.
      _profileChanges.add(new ApiParam("occupation", (occupation != null && occupation.getId() != null ? occupation.getId() : "")));
   }

   public void addContactEmail(CharSequence email) {
      _profileChanges.add(new ApiParam("contact_email", (email != null ? email : "")));
   }

   public void addContactWeb(CharSequence url) {
      _profileChanges.add(new ApiParam("website_url", (url != null ? url : "")));
   }

   public void addContactFacebook(CharSequence url) {
      _profileChanges.add(new ApiParam("facebook_permalink", (url != null ? url : "")));
   }

   public void addContactTwitter(CharSequence username) {
      _profileChanges.add(new ApiParam("twitter_username", (username != null ? username : "")));
   }

   public File getImageFile() {
      return _imageFile;
   }

   /**
    * Returns the list held in the field, so entries added after this call still appear in it.
    */
   public List<Map.Entry<String, Object>> getProfileChanges() {
      return _profileChanges;
   }
}
