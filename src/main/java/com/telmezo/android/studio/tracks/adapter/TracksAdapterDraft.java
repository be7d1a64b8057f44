/*
 * Shows local draft files and their uploads as one single-page list and keeps that list in step
 * with storage and upload changes. A page load waits, through a loading listener, until draft
 * storage reports LOADED. It then registers a second listener for add, delete and update
 * operations and posts to the main looper a task that builds the page from the uploads plus the
 * drafts that have no upload. Upload events from the EventBus swap a draft for its upload and back
 * again. The storage listeners and the EventBus registration are dropped only in release().
 */
package com.telmezo.android.studio.tracks.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.tracks.models.TracksCollection;
import com.telmezo.android.studio.tracks.views.DraftFileItemView;
import com.telmezo.android.studio.tracks.views.DraftUploadItemView;
import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiPager;
import com.telmezo.lib.drafts.DraftFile;
import com.telmezo.lib.drafts.DraftStorageManager;
import com.telmezo.lib.drafts.DraftStorageManagerListener;
import com.telmezo.lib.drafts.DraftStorageManagerMainThreadListener;
import com.telmezo.lib.drafts.DraftUpload;
import com.telmezo.lib.drafts.DraftUploadManager;
import com.telmezo.lib.events.DraftUploadAddEvent;
import com.telmezo.lib.events.DraftUploadRemoveEvent;
import com.telmezo.lib.events.DraftUploadStateChangeEvent;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.LoggerFactory;

public class TracksAdapterDraft extends TracksAdapter<Object> implements
        DraftFileItemView.DraftFileItemListener,
        DraftUploadItemView.DraftUploadItemListener {

    // --------------------------------------------------------------------------------------------------------------
    // Properties

    /**
     * Collection
     */
    private final TracksCollection _collection;

    /**
     * Storage manager
     */
    private final DraftStorageManager _storageManager;

    /**
     * Storage loading operation listener
     */
    private StorageLoadingListener _storageLoadListener;

    /**
     * Storage drafts operation listener
     */
    private DraftStorageManagerMainThreadListener _storageDraftsListener;


    // --------------------------------------------------------------------------------------------------------------
    // Constructor

    public TracksAdapterDraft(TracksCollection collection, Comparator<Object> comparator) {
        super(comparator);

        // Set members
        _collection = collection;
        // Fetched once here; the loading listener and the drafts listener are both registered on
        // this same manager, so release() can remove them from it.
        _storageManager = Managers.getManager(DraftStorageManager.class);
        _storageLoadListener = null;
        // Both listeners start unset; _loadPageData and _onStorageLoaded create them on demand.
        _storageDraftsListener = null;

        // Register event listener
        EventBus.getDefault().register(this);
    }

    /**
     * Each listener is removed only if set, and its field is then nulled, so a second release()
     * makes no storage-manager calls; EventBus unregistration follows, then the base-class
     * release.
     */
    @Override
    public void release() {
        // Unregister listeners
        if(_storageLoadListener != null) {
            _storageManager.removeListener(_storageLoadListener);
            _storageLoadListener = null;
        }
        if(_storageDraftsListener != null) {
            _storageManager.removeListener(_storageDraftsListener);
            _storageDraftsListener = null;
        }

        // Unregister events listener
        EventBus.getDefault().unregister(this);

        super.release();
    }


    // --------------------------------------------------------------------------------------------------------------
    // Setup

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int type;

        // DraftFile and DraftUpload map to 0 and 1, matching getViewTypeCount of 2; Android
        // requires view types in the range 0 to count minus 1.
        if(item instanceof DraftFile) {
            type = 0;
        }
        else if(item instanceof DraftUpload) {
            type = 1;
        }
        else {
            LoggerFactory.getLogger(TracksAdapterDraft.class).error("getItemViewType found unknown item {}", item);
            // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so a view for an unknown item is not
            // recycled.
            type = -1;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        // Item ids carry no meaning here, since _getItemId returns 0 for every item.
        return false;
    }

    @Override
    protected void _loadPageData(int page, final ApiCallback<ApiPager<Object>> callback) {
        // The page number is not used, because drafts and uploads always come back as one page. If
        // storage is already loaded the page is built now; otherwise a loading listener holds the
        // callback until LOADED arrives.
        if(_storageManager.getLoadingState() == DraftStorageManager.LoadingState.LOADED) {
            _onStorageLoaded(callback);
        }
        else {
            _storageLoadListener = new StorageLoadingListener(callback);
            _storageManager.addListener(_storageLoadListener);
        }
    }

    /**
     * Reached either directly from _loadPageData or from the loading listener. It drops the
     * loading listener first, so that listener gets no later load states. It registers the drafts
     * listener only once, even when several pages are loaded.
     */
    protected void _onStorageLoaded(final ApiCallback<ApiPager<Object>> callback) {
        // Unregister loading listener
        if(_storageLoadListener != null) {
            _storageManager.removeListener(_storageLoadListener);
            _storageLoadListener = null;
        }

        // Register intercepters for drafts management
        if(_storageDraftsListener == null) {
            // Unlike the loading listener, the drafts listener stays registered until release().
            _storageDraftsListener = new DraftStorageManagerMainThreadListener(new StorageDraftsListener());
            _storageManager.addListener(_storageDraftsListener);
        }

        // Construct and return data
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        // The list is built and onSuccess is called inside a task posted to the main looper,
        // whatever thread called this method.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // List of uploads
                List<DraftUpload> uploads = Managers.getManager(DraftUploadManager.class).getUploads();

                // List of drafts (exclude drafts which are in the upload list)
                Set<DraftFile> drafts = Managers.getManager(DraftStorageManager.class).getDrafts();

                // A draft file that already has an upload is dropped from the drafts set so it
                // appears only once, as its upload; e.g. three drafts with one being uploaded give
                // one upload and two drafts.
                for(DraftUpload upload : uploads) {
                    drafts.remove(upload.getDraftFile());
                }

                // Final list
                LinkedList<Object> data = new LinkedList<Object>();
                // Uploads are placed ahead of drafts in the page results.
                data.addAll(uploads);
                data.addAll(drafts);

                // Build pager object
                ApiPager<Object> pager = new ApiPager<Object>();
                // Page 1 is the first, current and last page, so the pager reports no further
                // pages; the result count equals the combined list size.
                pager.setCurrentPage(1);
                pager.setFirstPage(1);
                pager.setLastPage(1);
                pager.setResults(data);
                pager.setResultsCount(data.size());

                // Return pager data
                callback.onSuccess(pager);
            }
        });
    }

    @Override
    protected int _getResource(Object item) {
        int resource;

        if(item instanceof DraftFile) {
            resource = R.layout.track_draft;
        }
        else if(item instanceof DraftUpload) {
            resource = R.layout.track_draft_upload;
        }
        else {
            // An unknown item is logged and gets 0, which Android never uses as a resource id.
            LoggerFactory.getLogger(TracksAdapterDraft.class).error("_getResource found unknown item {}", item);
            resource = 0;
        }

        return resource;
    }

    @Override
    protected long _getItemId(Object item) {
        return 0;
    }

    @Override
    protected void _hydrateView(Object item, View view) {
        // Items of any other type are left unbound.
        if(item instanceof DraftFile)   { _hydrateDraftView((DraftFile) item, view); }
        else if(item instanceof DraftUpload) { _hydrateUploadView((DraftUpload) item, view); }
    }

    protected void _hydrateDraftView(DraftFile draft, View view) {
        // The cast assumes the view was inflated from the track_draft layout chosen in
        // _getResource. The adapter sets itself as listener, so item actions come back through
        // onDraftDelete and onDraftShare.
        DraftFileItemView itemView = (DraftFileItemView) view;
        itemView.setDraftFile(draft);
        itemView.setListener(this);
    }

    protected void _hydrateUploadView(DraftUpload upload, View view) {
        // Same pattern as the draft view, with upload actions arriving through onUploadCancel and
        // onUploadRetry.
        DraftUploadItemView itemView = (DraftUploadItemView) view;
        itemView.setDraftUpload(upload);
        itemView.setListener(this);
    }

    // --------------------------------------------------------------------------------------------------------------
    // Actions

    @Override
    public void onDraftDelete(DraftFile draftFile) {
        // Each item action is forwarded to the tracks listener and dropped when none is set.
        if(_tracksListener != null) {
            _tracksListener.onDraftDelete(draftFile);
        }
    }

    @Override
    public void onDraftShare(DraftFile draftFile) {
        if(_tracksListener != null) {
            _tracksListener.onDraftShare(draftFile);
        }
    }

    @Override
    public void onUploadCancel(DraftUpload upload) {
        if(_tracksListener != null) {
            _tracksListener.onUploadCancel(upload);
        }
    }

    @Override
    public void onUploadRetry(DraftUpload upload) {
        if(_tracksListener != null) {
            _tracksListener.onUploadRetry(upload);
        }
    }


    // --------------------------------------------------------------------------------------------------------------
    // Events

    public void onEventMainThread(DraftUploadAddEvent event) {
        // If previously we had the raw draft here, move it as upload
        if(getPosition(event.getDraftUpload().getDraftFile()) >= 0) {
            // Acts only when the upload's draft file is currently listed. The upload is added and
            // then the file is removed, so the upload takes the file's place. If the file is not
            // listed, nothing is added.
            add(event.getDraftUpload());
            remove(event.getDraftUpload().getDraftFile());
        }
    }

    public void onEventMainThread(DraftUploadRemoveEvent event) {
        // A finished (DONE) upload leaves nothing in this list, and TracksAdapterEpisode adds its
        // episode instead. For any other state the draft file is put back.
        remove(event.getDraftUpload());

        // If the upload was removed before completing, restore the draft file
        if(event.getDraftUpload().getState() != DraftUpload.State.DONE) {
            add(event.getDraftUpload().getDraftFile());
        }
    }

    public void onEventMainThread(DraftUploadStateChangeEvent event) {
        // Passes the changed upload to update so its row can reflect the new state.
        update(event.getDraftUpload());
    }


    // --------------------------------------------------------------------------------------------------------------
    // Storage listener

    /**
     * Storage loading listener, which waits for the storage to be loaded before returning drafts and uploads
     */
    private class StorageLoadingListener implements DraftStorageManagerListener {

        // -------------------------------------------------------------------------------------------------------
        // Properties

        private ApiCallback<ApiPager<Object>> _callback;


        // -------------------------------------------------------------------------------------------------------
        // Constructor

        public StorageLoadingListener(ApiCallback<ApiPager<Object>> callback) {
            // Keeps the page callback until storage reports LOADED; _onStorageLoaded then answers
            // it and unregisters this listener.
            _callback = callback;
        }


        // -------------------------------------------------------------------------------------------------------
        // Callbacks

        @Override
        public void onStorageLoadOperation(DraftStorageManager.LoadingState state) {
            // If storage loading has finished, return drafts, otherwise keep waiting
            if(state == DraftStorageManager.LoadingState.LOADED) {
                _onStorageLoaded(_callback);
            }
        }

        /**
         * Draft operations are handled by StorageDraftsListener instead.
         */
        @Override
        public void onStorageAddOperation(DraftFile draft, DraftStorageManager.OperationState state) { }

        @Override
        public void onStorageUpdateOperation(DraftFile draft, DraftStorageManager.OperationState state) { }

        @Override
        public void onStorageDeleteOperation(DraftFile draft, DraftStorageManager.OperationState state) { }
    }

    /**
     * Storage drafts listener, which is responsible to sync between drafts storage list
     * and adapter list.
     */
    private class StorageDraftsListener implements DraftStorageManagerListener {

        /**
         * Applies each draft storage change to the list at PENDING, before the operation finishes,
         * and undoes it on FAILURE; other states are ignored because the list already changed at
         * PENDING.
         */
        @Override
        public void onStorageLoadOperation(DraftStorageManager.LoadingState state) { }

        @Override
        public void onStorageAddOperation(DraftFile draft, DraftStorageManager.OperationState state) {
            switch(state) {
                case PENDING:
                    // E.g. a new draft appears at once and disappears again if the add fails.
                    add(draft);
                    break;

                case FAILURE:
                    remove(draft);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStorageDeleteOperation(DraftFile draft, DraftStorageManager.OperationState state) {
            switch(state) {
                case PENDING:
                    remove(draft);
                    break;

                // A failed delete puts the draft back.
                case FAILURE:
                    add(draft);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStorageUpdateOperation(DraftFile draft, DraftStorageManager.OperationState state) {
            switch(state) {
                case PENDING:
                    // Both PENDING and FAILURE pass the draft to update, so its row is refreshed
                    // either way.
                    update(draft);
                    break;

                case FAILURE:
                    update(draft);
                    break;

                default:
                    break;
            }
        }
    }

}
