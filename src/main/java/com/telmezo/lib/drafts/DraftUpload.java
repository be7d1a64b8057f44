/*
 * Holds one draft's passage through upload, publish and encoding as a State value, together with
 * the Media and Episode the server returns. getProgress maps the state onto 0..1. The first half
 * comes from an injected upload ProgressProvider, and the second half is estimated from the
 * wall-clock time spent in ENCODING. isCancelable and isRetriable tell the manager which
 * transitions are allowed. Equality is by the wrapped draft alone, which lets the manager's queue
 * reject a second upload of the same draft.
 */
package com.telmezo.lib.drafts;

import android.annotation.SuppressLint;

import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.Media;
import com.telmezo.lib.progress.ProgressProvider;
import com.telmezo.lib.recording.RecordingConfig;

public class DraftUpload implements ProgressProvider {
    
    public static enum State {
        PENDING,
        UPLOADING,
        UPLOADING_ERROR,
        PUBLISHING,
        PUBLISHING_ERROR,
        ENCODING,
        ENCODING_ERROR,
        CANCELED,
        DONE
    }

    private final DraftFile _draft;
    private final RecordingConfig _config;
    private State _state;
    private Media _media;
    private Episode _episode;
    /**
     * Zero means encoding has not started; setState stamps it the first time ENCODING is entered.
     */
    private long _encodingStartTime;
    private ProgressProvider _uploadProgress;
    
    
    public DraftUpload(DraftFile draft, RecordingConfig config) {
        // Both are required because progress, toString and the manager's API calls dereference
        // them without further checks.
        if(draft == null || config == null)
            throw new IllegalArgumentException();
        
        _draft  = draft;
        _config = config;
        _state  = State.PENDING;
        _media  = null;
        _episode = null;
        _encodingStartTime = 0;
        _uploadProgress    = null;
    }
    
    public void setUploadProgressProvider(ProgressProvider provider) {
        _uploadProgress = provider;
    }
    
    public DraftFile getDraftFile() {
        return _draft;
    }
    
    public RecordingConfig getConfig() {
        return _config;
    }
    
    public Media getMedia() {
        return _media;
    }
    
    public void setMedia(Media media) {
        _media = media;
    }
    
    public Episode getEpisode() {
        return _episode;
    }
    
    public void setEpisode(Episode episode) {
        _episode = episode;
    }
    
    public State getState() {
        return _state;
    }
    
    /**
     * Example: UPLOADING at provider progress 0.6 gives 0.3, and ENCODING at the 0.90 cap gives
     * 0.95, so only DONE reaches 1.
     */
    @Override
    public double getProgress() {
        // Uploading progress goes from 0 to 0.50 (50%)
        // Encoding progress goes from 0.50 (50%) to 1.00 (100%)
        
        switch(_state) {
            case PENDING:
            case PUBLISHING_ERROR:
            case CANCELED:
                return 0;
                
            case PUBLISHING:
                return 0.50;
               
            case UPLOADING:
                return getUploadingProgress() / 2;
                
            case ENCODING:
                return 0.50 + (getEncodingProgress() / 2);
                
            case DONE:
                return 1;
        }
          
        // UPLOADING_ERROR and ENCODING_ERROR have no case and land here, reporting 0.
        return 0;
    }
    
    /**
     * Reports 0 outside UPLOADING or before a provider is set, so a stale provider can't leak
     * progress into other states.
     */
    public double getUploadingProgress() {
        return _state == State.UPLOADING && _uploadProgress != null ?
            _uploadProgress.getProgress()
            : 0;
    }
    
    public double getEncodingProgress() {
        // Encoding progress goes from 0 to 0.90 (90%)
        
        if(_state != State.ENCODING)
            return 0;
        
        final long elapsedTime = _getEncodingElapsedTime();
        // Assumes encoding takes a tenth of the draft's length in milliseconds, with at least 1 so
        // the division below can't be by zero. Example: a 60000 ms draft gives a 6000 ms estimate,
        // so 3000 ms elapsed yields 0.45, and 6000 ms or more is capped at 0.90.
        final long estimatedTime = Math.max(1, _draft.getDuration() / 10);
        
        return Math.min(0.90, (elapsedTime * 0.90) / estimatedTime);
    }
    
    public void setState(State state) {
        // Start the encoding elapsed time when the state changes to ENCODING and the
        // encoding start time was not already set
        if(state == State.ENCODING && _encodingStartTime == 0)
            _encodingStartTime = System.currentTimeMillis();
        
        // Change upload state
        _state = state;
    }
    
    /**
     * True for PENDING, UPLOADING and the three error states.
     */
    public boolean isCancelable() {
        return _state != State.PUBLISHING
            && _state != State.ENCODING
            && _state != State.CANCELED
            && _state != State.DONE;
    }
    
    /**
     * True for CANCELED and the three error states; DONE and the in-flight states are excluded.
     */
    public boolean isRetriable() {
        return _state == State.CANCELED
            || _state == State.ENCODING_ERROR
            || _state == State.PUBLISHING_ERROR
            || _state == State.UPLOADING_ERROR;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof DraftUpload) {
            // Only the draft is compared, so two uploads of one draft are equal regardless of
            // state or config; hashCode below agrees with this.
            return ((DraftUpload)o)._draft.equals(_draft);
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        return _draft.hashCode();
    }
    
    @Override
    public String toString() {
        // getClass() concatenates as "class " followed by the fully qualified name.
        return getClass() + " (id: " + getDraftFile().getUniqueId() + ")";
    }

    @SuppressLint("DefaultLocale")
    public String toDetailedString() {
        return String.format(
            "draft id: %d, file path: %s, duration: %s ms, recording config: %s", 
            getDraftFile().getUniqueId(),
            getDraftFile().getAudioFile(),
            getDraftFile().getDuration(),
            _config != null ? _config.toString() : "N/A"
        );
    }
    
    private long _getEncodingElapsedTime() {
        // Clamped at 0 so a clock moved backwards can't make the progress negative.
        return _encodingStartTime != 0 ? 
            Math.max(0, System.currentTimeMillis() - _encodingStartTime)
            : 0;
    }
}
