/*
 * Collects show edits as an ordered list of key/value API parameters plus two optional image
 * files, filled in by an Editor callback that ShowManager runs. ShowManager then passes the list
 * to the create or profile-edit task and builds a separate upload-and-set task for each image that
 * is not null.
 */
package com.telmezo.lib.show;

import com.telmezo.lib.api.ApiParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowChanges {
    
    /**
     * Entries keep the order of the calls and are never deduplicated, so calling addTitle twice
     * sends two title entries.
     */
    private final List<Map.Entry<String, Object>> _changes = new ArrayList<Map.Entry<String, Object>>();
    private File _profileImage = null;
    private File _coverImage = null;
    
    
    /**
     * A null argument becomes an empty string, so the key is still sent with an empty value; the
     * other text setters do the same.
     */
    public void addTitle(String title) {
        this._changes.add(new ApiParam("title", (title != null ? title : "")));
    }


    public void addLanguage(String lang) {
        this._changes.add(new ApiParam("language", (lang != null ? lang : "")));
    }


    public void addDescription(String description) {
        this._changes.add(new ApiParam("description", (description != null ? description : "")));
    }
    
    
    public void addCategory(int categoryId) {
        this._changes.add(new ApiParam("category_id", categoryId));
    }


    public void addContactEmail(String email) {
        this._changes.add(new ApiParam("email", (email != null ? email : "")));
    }
        
        
    public void addContactWeb(String url) {
        this._changes.add(new ApiParam("website_url", (url != null ? url : "")));
    }
    
    
    public void addContactTwitter(String username) {
        this._changes.add(new ApiParam("twitter_name", (username != null ? username : "")));
    }
    
    
    public void addContactSkype(String name) {
        this._changes.add(new ApiParam("skype_name", (name != null ? name : "")));
    }
    
    
    public void addContactPhone(String number) {
        this._changes.add(new ApiParam("tel_number", (number != null ? number : "")));
    }
    

    public void addContactSms(String number) {
        this._changes.add(new ApiParam("sms_number", (number != null ? number : "")));
    }
    
    
    /**
     * Only the last file given is kept; while this stays null, ShowManager builds no profile image
     * task.
     */
    public void addProfileImage(File file) {
        this._profileImage = file;
    }
    
    
    public File getProfileImage() {
        return this._profileImage;
    }
    
    
    public void addCoverImage(File file) {
        this._coverImage = file;
    }
    
    
    public File getCoverImage() {
        return this._coverImage;
    }
    
    
    /**
     * Returns the internal list itself rather than a copy, so entries added after a task has taken
     * the list still reach that task.
     */
    public List<Map.Entry<String, Object>> getProfileChanges() {
        return this._changes;
    }

}
