package com.telmezo.lib.messages;

import android.view.View;

import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.lists.PagerMoreListViewAdapter;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.realtime.EpisodeRealtimeListenerBase;
import com.telmezo.lib.realtime.EpisodeRealtimeManager;
import com.telmezo.lib.user.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * An adapter to manage messages of a given episode. Exposes a listener interface to callers which can override the default 
 * item behaviours and handle some action events.
 */
public abstract class EpisodeMessagesAdapter extends PagerMoreListViewAdapter<EpisodeMessage>{

    private final int _episodeId;
    private final boolean _canModify;
    private final AsyncFutureGroup _futures;
    private EpisodeMessage _currMessage;
    
    private final EpisodeRealtimeManager _realtimeManager;
    private final MessagesRealtimeListener _realtimeListener;
    
    private EpisodeMessagesAdapterListener _messagesListener;
    private boolean _notifyNewMessages;
    
    public EpisodeMessagesAdapter(int episodeId, boolean canModify) {
        super(50);
        _episodeId = episodeId;
        _canModify = canModify;
        _futures = new AsyncFutureGroup();
        // Returns null if no EpisodeRealtimeManager is registered, and addListener below then
        // throws NullPointerException.
        _realtimeManager = Managers.getManager(EpisodeRealtimeManager.class);
        _realtimeListener = new MessagesRealtimeListener();
        _messagesListener = null;
        
        // Listen to realtime events and auto-add new messages
        _realtimeManager.addListener(_episodeId, _realtimeListener);
        
        // By default we don't notify new messages
        _notifyNewMessages = false;
    }
    
    public void setEpisodeMessagesListener(EpisodeMessagesAdapterListener listener) {
        _messagesListener = listener;
    }
    
    /**
     * Override to handle duplicated messages.
     * @param index
     * @param item
     */
    @Override
    public void add(int index, EpisodeMessage item) {
        // A duplicate is updated where it already is and the requested index is ignored.
        if(contain(item)) {
            update(item);
        }
        else {
            super.add(index, item);
        }
    }
    
    /**
     * Override to handle duplicated messages.
     * @param item
     */
    @Override
    public void add(EpisodeMessage item) {
        if(contain(item)) {
            update(item);
        }
        else {
            super.add(item);
        }
    }
    
    /**
     * Override to handle duplicated messages.
     * @param items
     */
    @Override
    public void add(Collection<EpisodeMessage> items) {
        // Build a list of existing items and a list of new items (to append)
        ArrayList<EpisodeMessage> existingItems = new ArrayList<EpisodeMessage>();
        ArrayList<EpisodeMessage> newItems      = new ArrayList<EpisodeMessage>();
        
        // Already present items keep their position and only get refreshed; new ones are appended
        // in their given order.
        for(EpisodeMessage item : items) {
            if(contain(item)) existingItems.add(item);
            else              newItems.add(item);
        }
        
        // Append new items
        super.add(newItems);
        
        // Update existing items (to get new in-memory state)
        update(existingItems);
    }
    
    /** 
     * Override to use release futures and remove the realtime manager listener.
     */
    @Override
    public void release() {
        // Remove futures
        _futures.abort();

        // Stop listen to realtime manager
        _realtimeManager.removeListener(_episodeId, _realtimeListener);
    }
    
    public List<EpisodeMessage> getItemsByAuthorId(int authorId) {
        // Returns a separate list, so callers can remove these items from the adapter while
        // iterating it.
        List<EpisodeMessage> items = new LinkedList<EpisodeMessage>();
        
        for(EpisodeMessage item : _data) {
            if(item.getAuthorId() == authorId)
                items.add(item);
        }
        
        return items;
    }
    
    @Override
    public void remove(EpisodeMessage item) {
        super.remove(item);
        
        // A marker at index 0 has no newer messages above it, so it no longer marks anything.
        _removeNewMessagesMarkerIfNeeded();
    }
    
    public void removeByAuthorId(int authorId) {
        // Get all items of the selected author
        List<EpisodeMessage> items = getItemsByAuthorId(authorId);
        
        // Remove each item
        for(EpisodeMessage item : items) {
            remove(item);
        }
        
        // Also runs when the author had no messages, so a marker left at the top is dropped either
        // way.
        _removeNewMessagesMarkerIfNeeded();
    }
    
    public void addNewMessagesMarker() {
        // If a marker is already present, the add override updates it instead of inserting a
        // second one.
        add(0, new EpisodeMessageUnread());
    }
    
    public void removeNewMessagesMarker() {
        // Calls the base remove so the override's marker check does not run again.
        super.remove(new EpisodeMessageUnread());
    }
    
    protected void _removeNewMessagesMarkerIfNeeded() {
        // An empty list has no marker to check.
        if(getCount() <= 0) return;
        
        // If first item is the new messages marker: remove it
        if(getPosition(new EpisodeMessageUnread()) == 0) {
            removeNewMessagesMarker();
        }
    }
    
    public void closeActions() {
        _closeMessageActions();
    }

    @Override
    protected void _loadPageData(String pivotId, int limit, ApiCallback<List<EpisodeMessage>> callback) {
        // The request joins _futures before the callback, so release() can abort it.
        Managers.getManager(ApiManager.class)
            .getEpisodeMessages(_episodeId, pivotId, limit)
            .notify(_futures)
            .notify(callback);
    }
    
    protected int _getItemTypeCount() {
        // Must match the values returned by _getItemType: 0 for messages, 1 for the marker.
        return 2;
    }

    protected int _getItemType(EpisodeMessage item) {
        return (item instanceof EpisodeMessageUnread ? 1 : 0);
    }
    
    protected boolean _canBan(EpisodeMessage item) {
        // If the message is pending cannot be banned
        EpisodeMessage.Status status = item.getMetadata("status", EpisodeMessage.Status.class);
        // Every item passed here needs a "status" metadata value; without one, isPending throws
        // NullPointerException.
        if(status.isPending() || status == EpisodeMessage.Status.SEND_FAILURE)
            return false;
        
        // If the message is not from the logged user and 
        // the caller set the canModify flag, it can be banned
        UserManager um = Managers.getManager(UserManager.class);
        User user = um.getUser();
        
        // Needs a logged user, and a user's own messages can never be banned.
        return (_canModify && user != null && user.getUserId() != item.getAuthorId());
    }
    
    protected boolean _canDelete(EpisodeMessage item) {
        // If the message is pending cannot be deleted
        EpisodeMessage.Status status = item.getMetadata("status", EpisodeMessage.Status.class);
        if(status.isPending() || status == EpisodeMessage.Status.SEND_FAILURE)
            return false;
        
        // If the message is owned by the logged user or owned by the channel
        // owner, the message can be deleted
        UserManager um = Managers.getManager(UserManager.class);
        User user = um.getUser();
        
        // With _canModify set, any sent message can be deleted, even with no logged user.
        return (_canModify || (user != null && user.getUserId() == item.getAuthorId()));
    }
    
    protected boolean _canRetry(EpisodeMessage item) {
        EpisodeMessage.Status status = item.getMetadata("status", EpisodeMessage.Status.class);
        // A missing status yields false rather than throwing.
        return status == EpisodeMessage.Status.SEND_FAILURE;
    }
    
    protected boolean _isMine(EpisodeMessage item) {
        UserManager um = Managers.getManager(UserManager.class);
        User currentUser = um.getUser();
        
        // With no logged user, no message counts as mine.
        return (currentUser != null && currentUser.getUserId() == item.getAuthorId());
    }
    
    protected void _openMessageActions(EpisodeMessage item) {
        // Only the latest opened item is tracked; OpenActionsHandler closes the previous one
        // first, so at most one bar is open.
        item.setMetadata("actionsVisible", true);
        
        // Save the current message
        _currMessage = item;
        
        // Notify the listeners
        update(item);
    }
    
    protected void _closeMessageActions() {
        if(_currMessage != null) {
            // Handlers that hide the bar directly leave _currMessage set, and this check makes the
            // next close a no-op for it.
            if(_currMessage.getMetadata("actionsVisible", Boolean.class, false)) {
                _currMessage.setMetadata("actionsVisible", false);
                
                // Notify the listeners
                update(_currMessage);
                
                // Clear the cached item
                _currMessage = null;
            }
        }
    }
    
    /**
     * One instance of each handler is shared by all rows; each finds its item from the clicked
     * view.
     */
    protected final DeleteClickHandler DELETE_CLICK_HANDLER = new DeleteClickHandler();
    protected final BanClickHandler BAN_CLICK_HANDLER = new BanClickHandler();
    protected final RetryClickHandler RETRY_CLICK_HANDLER = new RetryClickHandler();
    protected final OpenActionsHandler OPEN_ACTIONS_HANDLER = new OpenActionsHandler();
    protected final CloseActionsHandler CLOSE_ACTIONS_HANDLER = new CloseActionsHandler();

    /**
     * When a message delete is clicked
     */
    private final class DeleteClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Get the item that iniziate the event
            EpisodeMessage item = (EpisodeMessage) _getItemByView(view);
            if(item != null) {
                // Hide the actions bar
                item.setMetadata("actionsVisible", false);
                
                // Notify the listeners
                update(item);
                
                // Fire the delete event 
                if(_messagesListener != null)
                    _messagesListener.onDeleteClick(item);
            }
        }
    }
    
    /**
     * When a ban is clicked
     */
    private final class BanClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Get the item that iniziate the event
            EpisodeMessage item = (EpisodeMessage) _getItemByView(view);
            if(item != null) {
                // Hide the actions bar
                item.setMetadata("actionsVisible", false);
                
                // Notify the listeners
                update(item);
                
                // Fire the ban event 
                if(_messagesListener != null)
                    _messagesListener.onBanClick(item);
            }
        }
    }
    
    /**
     * When a message is long clicked
     */
    private final class OpenActionsHandler implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Close previous open actions
            closeActions();
            
            // Get the item that initiate the event
            EpisodeMessage item = (EpisodeMessage) _getItemByView(view);
            // Returning false leaves the long click unconsumed when the view maps to no item.
            if(item == null)
                return false;
            
            // Open message actions
            _openMessageActions(item);
            
            // Consumes the long click so it is not also handled as a normal click.
            return true;
        }
    }
    
    private final class CloseActionsHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _closeMessageActions();
        }
    }
    
    /**
     * When a "retry" button for a failed message is clicked
     */
    private final class RetryClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Get the item that iniziate the event
            EpisodeMessage item = (EpisodeMessage) _getItemByView(view);
            if(item != null) {
                // Hide the actions bar
                item.setMetadata("actionsVisible", false);
                
                // Notify the listeners
                update(item);
                
                // Fire the retry event 
                if(_messagesListener != null)
                    _messagesListener.onRetryClick(item);
            }
        }
    }
    
    private final class MessagesRealtimeListener extends EpisodeRealtimeListenerBase {
        @Override
        public void onMessageAdded(EpisodeMessage message) {
            // If we have to do so and the message is not mine, notify the new message received
            // by adding the new message marker
            if(_notifyNewMessages && !_isMine(message)) {
                // Cleared first so only the first foreign message adds a marker. The marker goes
                // to index 0 and this message is then inserted at 0, leaving the message at 0 and
                // the marker at 1.
                _notifyNewMessages = false;
                addNewMessagesMarker();
            }
            
            // Own messages are added too; a duplicate is updated in place.
            add(0, message);
        }
        
        @Override
        public void onMessageDeleted(EpisodeMessage message) {
            remove(message);
        }
        
        @Override
        public void onUserBanned(User bannedUser) {
            // Remove all broadcasted messages of the banned user 
            removeByAuthorId(bannedUser.getUserId());
        }

        @Override
        public void onCanReadMessagesChange(boolean canRead) {
            // If we can't read the messages of the episode we have to notify the new message marker
            _notifyNewMessages = !canRead;
        }
    }
}
