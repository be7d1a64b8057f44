/*
 * Queues DraftUpload objects and uploads one at a time. Enqueueing calls _startNextUpload, which
 * takes the first PENDING entry. _uploadDraft occupies the single slot held in _currUpload and
 * _currUploadFuture. Upload success triggers publishing, and publish success puts the upload into
 * ENCODING. The slot is freed in the upload future's onDone, so another draft can start uploading
 * while earlier ones publish or encode. A repeating EncodingCheckTask polls media status for
 * ENCODING uploads. READY marks the upload DONE, dequeues it and deletes the local draft; ERROR
 * marks it ENCODING_ERROR. The queue, the slot and the timer task are guarded by _lock, and bus
 * events are posted after the lock is released.
 */
package com.telmezo.lib.drafts;

import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiFuture;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.Media;
import com.telmezo.lib.events.DraftUploadAddEvent;
import com.telmezo.lib.events.DraftUploadRemoveEvent;
import com.telmezo.lib.events.DraftUploadStateChangeEvent;
import com.telmezo.lib.progress.ProgressProvider;
import com.telmezo.lib.recording.RecordingConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftUploadManager {

    /**
     * Shared instance returned by getUploads when the queue is empty, which avoids cloning.
     */
    private static final List<DraftUpload> EMPTY_LIST = new ArrayList<DraftUpload>(0);
    
    private final EventBus _bus;
    private final Object _lock;
    private final DraftStorageManager _storageManager;
    private final ApiManager _apiManager;
    private final Timer _encodingCheckTimer;
    /**
     * Insertion order matters: _startNextUpload picks the earliest PENDING entry. Uploads stay
     * here through publishing and encoding and leave only on cancel or DONE.
     */
    private final LinkedList<DraftUpload> _uploads;
    private final Logger _logger;
    private final int _encodingCheckFreq;
    private DraftUpload _currUpload;
    /**
     * Non-null only while an upload request is in flight; together with _currUpload it forms the
     * single upload slot.
     */
    private ApiFuture<?> _currUploadFuture;
    /**
     * Non-null while a polling task is scheduled. A new task is created for each start, because a
     * cancelled TimerTask can't be scheduled again.
     */
    private TimerTask _encodingCheckTask;
    
    
    /**
     * The frequency is in milliseconds, so 20000 means a poll every 20 seconds.
     */
    public DraftUploadManager(EventBus bus, DraftStorageManager storageManager, ApiManager apiManager, Timer turkTimer) {
        // Default encoding check frequency: 20 seconds
        this(bus, storageManager, apiManager, turkTimer, 20000);
    }
    
    public DraftUploadManager(EventBus bus, DraftStorageManager storageManager, ApiManager apiManager, Timer turkTimer, int encodingCheckFreq) {
        _bus        = bus;
        _lock       = new Object();
        _storageManager    = storageManager;
        _apiManager        = apiManager;
        _encodingCheckTimer = turkTimer;
        _uploads = new LinkedList<DraftUpload>();
        _logger  = LoggerFactory.getLogger(DraftUploadManager.class);
        _encodingCheckFreq = encodingCheckFreq;      
    }
    
    public int countUploads() {
        synchronized(_lock) {
            return _uploads.size();
        }
    }
    
    public List<DraftUpload> getUploads() {
        synchronized(_lock) {
            // The clone is a snapshot, so later queue changes do not show up in the returned list.
            return _uploads.size() == 0 ?
                EMPTY_LIST 
                : (List<DraftUpload>)_uploads.clone();
        }
    }
    
    public void startUpload(DraftFile draft, RecordingConfig config) {
        // A null draft or config is ignored silently.
        if(draft != null && config != null) {
            final DraftUpload upload = new DraftUpload(draft, config);
            upload.setUploadProgressProvider(new DraftUploadProgressProvider(upload));
            
            _enqueueUpload(upload);
        }
    }
    
    /**
     * Canceling first aborts any running request and dequeues the upload. The retry then proceeds
     * only if the upload is retriable and no longer holds the slot. Example: an upload in
     * UPLOADING becomes CANCELED, but _currUpload still points to it until onDone runs, so the
     * retry returns early. Upload publishing or encoding is neither cancelable nor retriable, so
     * nothing happens. UPLOADING_ERROR becomes CANCELED and is then reset and re-enqueued at the
     * tail.
     */
    public void retryUpload(DraftUpload upload) {
        if(upload != null) {
            // Cancel the upload
            cancelUpload(upload);
            
            synchronized(_lock) {
                // Ensure the upload is in a retriable state
                if(!upload.isRetriable() || _currUpload == upload)
                    return;
            }
            
            // Reset state
            upload.setState(DraftUpload.State.PENDING);
            // Clearing the server results means a later cancel or poll can't match the previous
            // media id.
            upload.setEpisode(null);
            upload.setMedia(null);
            // A fresh provider is attached, tied to this upload object, so it reports 0 until this
            // upload holds the slot again.
            upload.setUploadProgressProvider(new DraftUploadProgressProvider(upload));
            
            // Restart upload
            _enqueueUpload(upload);
        }
    }
    
    public void cancelUpload(DraftUpload upload) {
        if(upload != null) {
            synchronized(_lock) {
                // Ensure it's a cancelable upload
                if(!upload.isCancelable())
                    return;
                
                // Cancel the running request
                if(_currUpload == upload && _currUploadFuture != null) {
                    // Aborting happens under the lock, so the slot can't change between the check
                    // and the abort.
                    _currUploadFuture.abort();
                }
                
                // Dequeue the upload and set it as canceled
                _uploads.remove(upload);
                upload.setState(DraftUpload.State.CANCELED);
            }
            
            // The removal event is posted even if the upload was not queued; it fires after the
            // lock is released so bus subscribers don't run while _lock is held.
            _onUploadRemoved(upload);
            
            // Start next pending upload (if any)
            _startNextUpload();
        }
    }
    
    private void _enqueueUpload(DraftUpload upload) {
        synchronized(_lock) {
            // Avoid to add the same upload twice the upload queue
            if(_uploads.contains(upload))
                return;
            
            _uploads.add(upload);
        }
        _onUploadAdded(upload);
        
        // Start next pending upload (if any)
        _startNextUpload();
    }
    
    private void _onUploadAdded(DraftUpload upload) {
        // Start (if not already done) the encoding check task
        _startEncodingCheck();
        
        // Notify upload added
        _bus.post(new DraftUploadAddEvent(upload));
    }
    
    private void _onUploadRemoved(DraftUpload upload) {
        synchronized(_lock) {
            // Stop the encoding check task if there are no more drafts to be encoded
            if(_uploads.isEmpty())
                _stopEncodingCheck();
        }
        
        // Notify upload removed
        _bus.post(new DraftUploadRemoveEvent(upload));
    }
    
    private void _onUploadStateChange(DraftUpload upload, DraftUpload.State state) {
        // Notify upload state changed
        _bus.post(new DraftUploadStateChangeEvent(upload, state));
    }
    
    private void _startEncodingCheck() {
        synchronized(_lock) {
            // Check for double initialization
            if(_encodingCheckTask == null) {
                _encodingCheckTask = new EncodingCheckTask();
                // The first poll runs after one full interval, then repeats at the same fixed
                // delay.
                _encodingCheckTimer.schedule(_encodingCheckTask, _encodingCheckFreq, _encodingCheckFreq);
            }
        }
    }
    
    private void _stopEncodingCheck() {
        synchronized(_lock) {
            if(_encodingCheckTask != null) {
                _encodingCheckTask.cancel();
                _encodingCheckTask = null;
            }
        }
    }
    
    /**
     * The candidate is chosen under the lock but started outside it. _uploadDraft re-checks the
     * slot, and if it is busy the candidate stays PENDING until the next onDone calls back here.
     */
    private void _startNextUpload() {
        DraftUpload nextUpload = null;
        
        synchronized(_lock) {
            // Loop through the uploads ensuring if there's any upload in pending state
            for(DraftUpload upload : _uploads) {
                if(upload.getState() == DraftUpload.State.PENDING) {
                    nextUpload = upload;
                    break;
                }
            }
        }
        
        // Start the upload
        if(nextUpload != null)
            _uploadDraft(nextUpload);
    }
    
    private void _uploadDraft(final DraftUpload upload) {
        final ApiFuture<Media> future;
        
        // Ensure there's no other upload in progress
        synchronized(_lock) {
            // The slot check sits in the same synchronized block that claims the slot, so two
            // callers can't both start an upload.
            if(_currUpload != null || _currUploadFuture != null)
                return;
            
            // Start uploading audio draft file
            final DraftFile draft = upload.getDraftFile();
            
            upload.setState(DraftUpload.State.UPLOADING);
            // The request is created while the lock is held, so _currUploadFuture is set before
            // any other thread can see the slot as taken.
            future = _apiManager.uploadEpisode(upload.getConfig().getUserId(), draft.getAudioFile(), draft.getDuration());
            
            _currUpload = upload;
            _currUploadFuture = future;
        }
        _onUploadStateChange(upload, DraftUpload.State.UPLOADING);
        _logger.info(String.format(
            "Upload manager started uploading draft %d (%s)",
            upload.getDraftFile().getUniqueId(),
            upload.toDetailedString()
        ));
        
        future.notify(new ApiCallbackBase<Media>() {
            @Override
            public void onSuccess(Media media) {
                _logger.info(String.format(
                    "Upload manager uploaded draft %d", 
                    upload.getDraftFile().getUniqueId()
                ));
                
                // Set the media and publish the episode
                upload.setMedia(media);
                // Publishing runs on the callback's thread without the slot, so it can overlap the
                // next upload.
                _publishDraft(upload);
            }
            
            @Override
            public void onFailure(ApiError error) {
                _logger.warn(String.format(
                    "Upload manager is unable to upload draft %d: %s", 
                    upload.getDraftFile().getUniqueId(), 
                    error.getMessage()
                ));
                
                // Change upload state to error
                upload.setState(DraftUpload.State.UPLOADING_ERROR);
                // The upload stays queued in an error state; only cancel or retry moves it on.
                _onUploadStateChange(upload, DraftUpload.State.UPLOADING_ERROR);
            }
            
            @Override
            public void onDone() {
                // Frees the slot on every outcome of the upload request; the next pending upload
                // is then started.
                synchronized(_lock) {
                    _currUpload = null;
                    _currUploadFuture = null;
                }
                
                // Start next pending upload (if any)
                _startNextUpload();
            }
        });
    }
    
    private void _publishDraft(final DraftUpload upload) {
        // Change state
        upload.setState(DraftUpload.State.PUBLISHING);
        _onUploadStateChange(upload, DraftUpload.State.PUBLISHING);
        
        // getMedia() is non-null here because this runs only from the upload success callback
        // after setMedia.
        ApiFuture<Episode> future = _apiManager.publishEpisode(
            upload.getMedia().getMediaId(), 
            upload.getConfig()
        );
        
        future.notify(new ApiCallbackBase<Episode>() {
            @Override
            public void onSuccess(Episode episode) {
                // Set the episode and wait for encoding
                upload.setEpisode(episode);
                _encodeDraft(upload);
            }
            
            @Override
            public void onFailure(ApiError error) {
                _logger.warn(String.format(
                    "Upload manager is unable to publish media %d: %s", 
                    upload.getMedia().getMediaId(), 
                    error.getMessage()
                ));
                
                // Change upload state to error
                upload.setState(DraftUpload.State.PUBLISHING_ERROR);
                // A failed publish leaves the upload queued in PUBLISHING_ERROR with its media
                // kept, so the polling task skips it.
                _onUploadStateChange(upload, DraftUpload.State.PUBLISHING_ERROR);
            }
        });
    }
    
    /**
     * Nothing is requested here: entering ENCODING stamps the start time, and the next poll picks
     * the upload up.
     */
    private void _encodeDraft(final DraftUpload upload) {
        // Start encoding
        upload.setState(DraftUpload.State.ENCODING);
        _onUploadStateChange(upload, DraftUpload.State.ENCODING);
    }
    
    /**
     * Runs on the timer thread. Each tick aborts a poll request that is still pending, collects
     * the media ids of ENCODING uploads, and issues one getMedia request with itself as the
     * callback. _currRequest is guarded by the task's own monitor, separately from _lock.
     */
    private class EncodingCheckTask extends TimerTask implements ApiCallback<List<Media>> {
        
        private ApiFuture<?> _currRequest;
        
        @Override
        public void run() {
            // Stays null when nothing is encoding, and that null is what skips the remote request.
            List<Integer> mediaIds = null;
            
            // Abort pending request (if any)
            synchronized(this) {
                if(_currRequest != null) {
                    _currRequest.abort();
                    _currRequest = null;
                }
            }
            
            // Create the list of media to query for status
            synchronized(_lock) {
                for(DraftUpload upload : _uploads) {
                    if(upload.getState() == DraftUpload.State.ENCODING && upload.getMedia() != null) {
                        if(mediaIds == null)
                            mediaIds = new ArrayList<Integer>(1);
                        
                        mediaIds.add(upload.getMedia().getMediaId());
                    }
                }
            }
            
            // Don't do the remote request if there's no media to check
            if(mediaIds != null) {
                synchronized(this) {
                    _currRequest = _apiManager
                        .getMedia(mediaIds)
                        .notify(this);
                }
            }
        }
        
        @Override
        public void onSuccess(List<Media> media) {
            // Each returned media is matched to a queued upload separately, and entries with no
            // match are ignored.
            for(Media found : media)
                _onMediaStatusCheck(found);
        }

        @Override
        public void onFailure(ApiError error) {
            // TODO: log this event
        }

        @Override
        public void onAbort() {
            // Nothing to do
        }

        @Override
        public void onDone() {
            synchronized(this) {
              // Cleared on every outcome, so the next tick has nothing to abort.
              _currRequest = null;
            }
        }
        
        /**
         * READY sets DONE and dequeues the upload; ERROR sets ENCODING_ERROR and leaves it queued.
         * Any other status returns without an event. Logging, events and deletion happen after the
         * lock is released.
         */
        private void _onMediaStatusCheck(Media media) {
            DraftUpload matchedUpload = null;
            
            synchronized(_lock) {
                // Find the draft upload matching the current media (if any)
                for(DraftUpload upload : _uploads) {
                    if(upload.getState() == DraftUpload.State.ENCODING
                    && upload.getMedia() != null
                    && upload.getMedia().getMediaId() == media.getMediaId()) {
                        matchedUpload = upload;
                        break;
                    }
                }
                
                // Don't process anything if there's no upload matching
                if(matchedUpload == null)
                    return;
                
                if(media.getStatus() == Media.MediaStatus.READY) {
                    matchedUpload.setState(DraftUpload.State.DONE);
                    
                    // Dequeue the upload
                    _uploads.remove(matchedUpload);
                    
                } else if(media.getStatus() == Media.MediaStatus.ERROR) {
                    matchedUpload.setState(DraftUpload.State.ENCODING_ERROR);
                    
                } else {
                    // Pending encoding, so nothing to notify
                    return;
                }
            }
                
            // Notify state change
            if(matchedUpload.getState() == DraftUpload.State.DONE)
                _logger.info(String.format(
                    "Upload manager - encoded draft %d (num drafts in the storage: %d)", 
                    matchedUpload.getDraftFile().getUniqueId(),
                    _storageManager.countDrafts()
                ));
            else
                _logger.warn(String.format(
                    "Upload manager - encoding error for draft %d (num drafts in the storage: %d)", 
                    matchedUpload.getDraftFile().getUniqueId(),
                    _storageManager.countDrafts()
                ));
            
            // Posted for both DONE and ENCODING_ERROR, before the removal event.
            _onUploadStateChange(matchedUpload, matchedUpload.getState());
            
            // Upload done, so we can remove it
            if(matchedUpload.getState() == DraftUpload.State.DONE) {
                // Notify removed
                _onUploadRemoved(matchedUpload);
                
                // Delete the local draft
                _storageManager.deleteDraft(matchedUpload.getDraftFile());
            }
        }
    }
    
    /**
     * Reports the upload request's progress only while this upload holds the slot, and 0
     * otherwise; DraftUpload halves this value for its overall progress.
     */
    private class DraftUploadProgressProvider implements ProgressProvider {
        
        private final DraftUpload _upload;
        
        public DraftUploadProgressProvider(DraftUpload upload) {
            _upload = upload;
        }
        
        @Override
        public double getProgress() {
            synchronized(_lock) {
                return _currUpload == _upload && _currUploadFuture != null ?
                    _currUploadFuture.getProgress() 
                    : 0;
            }
        }
    }
}
