/*
 * Models a local episode draft: its metadata, the files stored under one directory, and two state
 * machines, one for uploading and one for importing. The can* methods combine those states to
 * decide which actions are allowed. Identity rests only on the numeric id: equals and hashCode
 * ignore every other field, and the copy constructor keeps the same id.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.FormatUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class Draft implements Serializable {
    /**
     * Fixes the serialized form's version.
     */
    static final long serialVersionUID = 1L;

    /**
     * The only field equals and hashCode use; it is set once per instance and survives copying.
     */
    private final long _uniqueId;
    private UploadState _uploadState;
    private ImportState _importState;
    private String _createdAt;
    private Date _createdAtDate;
    private String _audioFileExtension;
    private long _duration;
    private String _title;
    private String _description;
    private String[] _tags;
    private String _publishedAt;
    private String _autoPublishedAt;
    private String[] _autoshares;
    private int _showId;
    private boolean _explicit;
    private Episode.Visibility _visibility;
    private Episode _episode;
    private boolean _ihrHidden;

    /**
     * Parent directory for the audio, image and samples file names below; the File getters join it
     * with each name.
     */
    private String _storagePath;
    private String _audioFilename;
    private String _imageFilename;
    private String _samplesFilename;
    private String _uploadErrorMessage;

    /**
     * Steps of sending a draft, with an error state for the creating, uploading and encoding
     * stages. NONE and DONE count as neither running nor an error.
     */
    public enum UploadState {
        NONE,

        PENDING,

        CREATING,
        CREATING_ERROR,

        CREATED,

        UPLOADING,
        UPLOADING_ERROR,
        UPLOADING_ERROR_OVERQUOTA,

        UPLOADED,

        ENCODING,
        ENCODING_ERROR,

        DONE;

        public boolean isError() {
            switch (this) {
                case CREATING_ERROR:
                case UPLOADING_ERROR:
                case ENCODING_ERROR:
                case UPLOADING_ERROR_OVERQUOTA:
                    return true;

                default:
                    return false;
            }
        }

        /**
         * The six in-progress steps, including the finished-stage markers CREATED and UPLOADED;
         * these block canDelete.
         */
        public boolean isRunning() {
            switch (this) {
                case PENDING:
                case CREATING:
                case CREATED:
                case UPLOADING:
                case UPLOADED:
                case ENCODING:
                    return true;

                default:
                    return false;
            }
        }
    }

    public enum ImportState {
        NONE,
        PENDING,
        IMPORTING,
        ERROR,
        IMPORTED;

        public boolean isError() {
            return this == ERROR;
        }

        /**
         * NONE counts as ready, so a draft that was never imported can be played.
         */
        public boolean isReady() {
            switch (this) {
                case NONE:
                case IMPORTED:
                    return true;

                default:
                    return false;
            }
        }

        public boolean isRunning() {
            switch (this) {
                case PENDING:
                case IMPORTING:
                    return true;

                default:
                    return false;
            }
        }
    }


    public Draft() {
        this(
            _generateUniqueId()
        );
    }

    public Draft(long draftId) {
        this._uniqueId = draftId;
        this._uploadState = UploadState.NONE;
        this._importState = ImportState.NONE;
    }

    /**
     * The tag and autoshare arrays are cloned, while _episode and the Date are shared by
     * reference, so changes to those objects show in both drafts.
     */
    public Draft(Draft source) {
        this._uniqueId = source._uniqueId;
        this._createdAt = source._createdAt;
        this._createdAtDate = source._createdAtDate;
        this._audioFileExtension = source._audioFileExtension;
        this._duration = source._duration;
        this._title = source._title;
        this._description = source._description;
        this._tags = source._tags != null ? source._tags.clone() : null;
        this._publishedAt = source._publishedAt;
        this._autoPublishedAt = source._autoPublishedAt;
        this._autoshares = source._autoshares != null ? source._autoshares.clone() : null;
        this._showId = source._showId;
        this._explicit = source._explicit;
        this._visibility = source._visibility;
        this._episode = source._episode;
        this._ihrHidden = source._ihrHidden;
        this._storagePath = source._storagePath;
        this._audioFilename = source._audioFilename;
        this._imageFilename = source._imageFilename;
        this._samplesFilename = source._samplesFilename;
        this._uploadState = source._uploadState;
        this._uploadErrorMessage = source._uploadErrorMessage;
        this._importState = source._importState;
    }

    /**
     * Joins the epoch seconds with a random integer from 0 to 999999 as decimal text. The random
     * part is not zero-padded: seconds 1234567890 with random 42 give 123456789042, and with
     * random 500000 give 1234567890500000.
     */
    private static long _generateUniqueId() {
        return Long.parseLong(
            String.valueOf(System.currentTimeMillis() / 1000) +
            String.valueOf((int)(Math.random() * 1000000))
        );
    }

    /**
     * A draft can be deleted only when no upload is running and the import is not pending or in
     * progress.
     */
    public boolean canDelete() {
        if(getUploadState().isRunning()) {
            return false;
        }

        return getImportState().isReady() || getImportState().isError();
    }

    /**
     * True for PENDING, CREATING, CREATED and UPLOADING, and for every error state; false once the
     * upload has finished (UPLOADED, ENCODING, DONE) or never started.
     */
    public boolean canInterruptUpload() {
        switch(getUploadState()) {
            case NONE:
            case DONE:
            case UPLOADED:
            case ENCODING:
                return false;

            default:
                return true;
        }
    }

    /**
     * Needs an audio file name and an import that is either complete or never started.
     */
    public boolean canPlay() {
        if(getAudioFile() == null) {
            return false;
        }

        return getImportState().isReady();
    }

    public boolean canUpload() {
        return canPlay();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared; a copy made with the copy constructor is equal to its source.
        return obj instanceof Draft && this._uniqueId == ((Draft) obj)._uniqueId;
    }

    public File getAudioFile() {
        if(_audioFilename == null) {
            return null;
        }

        // With a null storage path, java.io.File treats the file name alone as the path.
        return new File(
            _storagePath,
            _audioFilename
        );
    }

    public String getAudioFileExtension() {
        // Falls back to "mp3" when no extension has been set.
        return _audioFileExtension != null ? _audioFileExtension : "mp3";
    }

    public String getAudioFilename() {
        return _audioFilename;
    }

    public String getAutoPublishedAt() {
        return _autoPublishedAt;
    }

    public String[] getAutoshares() {
        return _autoshares;
    }

    public String getCreatedAt() {
        return _createdAt;
    }

    public Date getCreatedAtDate() {
        return _createdAtDate;
    }

    public String getDescription() {
        return _description;
    }

    public long getDraftId() {
        return _uniqueId;
    }

    public long getDuration() {
        return _duration;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public File getImageFile() {
        if(_imageFilename == null) {
            return null;
        }

        return new File(
            _storagePath,
            _imageFilename
        );
    }

    public String getImageFilename() {
        return _imageFilename;
    }

    /**
     * A null state, possible after deserialization, reads as NONE.
     */
    public ImportState getImportState() {
        return _importState != null ? _importState : ImportState.NONE;
    }

    public String getPublishedAt() {
        return _publishedAt;
    }

    public File getSamplesFile() {
        if(_samplesFilename == null) {
            return null;
        }

        return new File(
                _storagePath,
                _samplesFilename
        );
    }

    public String getSamplesFileExtension() {
        return "json";
    }

    public String getSamplesFilename() {
        return _samplesFilename;
    }

    public int getShowId() {
        return _showId;
    }

    public String getStorageDir() {
        return _storagePath;
    }

    public String getSuggestedAudioFilename(String audioFileExtension) {
        // Example: id 42 with extension "wav" gives "draft_42_audio.wav"; a null extension gives
        // "draft_42_audio.mp3".
        return "draft_" + _uniqueId + "_audio." + (audioFileExtension != null ? audioFileExtension : "mp3");
    }

    public String getSuggestedImageFilename(String imageFileExtension) {
        return "draft_" + _uniqueId + "_image." + (imageFileExtension != null ? imageFileExtension : "jpg");
    }

    public String getSuggestedSamplesFilename() {
        return "draft_" + _uniqueId + "_samples." + getSamplesFileExtension();
    }

    public String[] getTags() {
        return _tags;
    }

    public String getTitle() {
        return _title;
    }

    public String getUploadErrorMessage() {
        return _uploadErrorMessage;
    }

    /**
     * Unlike setImportState, setUploadState stores null as given; this getter turns it into NONE.
     */
    public UploadState getUploadState() {
        return _uploadState != null ? _uploadState : UploadState.NONE;
    }

    public Episode.Visibility getVisibility() {
        return _visibility;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the id, which agrees with equals since equal ids give equal
        // hashes.
        return (int) _uniqueId;
    }

    public boolean isExplicit() {
        return _explicit;
    }

    public boolean isIhrHidden() {
        return _ihrHidden;
    }

    public Draft setAudioFileExtension(String audioFileExtension) {
        _audioFileExtension = audioFileExtension;
        return this;
    }

    public Draft setAudioFilename(String audioFilename) {
        _audioFilename = audioFilename;
        return this;
    }

    public Draft setAutoPublishedAt(String autoPublishedAt) {
        _autoPublishedAt = autoPublishedAt;
        return this;
    }

    public Draft setAutoshares(String[] autoshares) {
        _autoshares = autoshares;
        return this;
    }

    /**
     * Keeps the string and parsed Date in step. The string is in UTC here and in setCreatedAtDate.
     */
    public Draft setCreatedAt(String createdAt) {
        this._createdAt = createdAt;
        this._createdAtDate = createdAt != null ? FormatUtil.parseISODateTimeUTC(createdAt) : null;
        return this;
    }

    public Draft setCreatedAtDate(Date createdAt) {
        this._createdAt = createdAt != null ? FormatUtil.formatISODateTimeUTC(createdAt) : null;
        this._createdAtDate = createdAt;
        return this;
    }

    public Draft setDescription(String description) {
        _description = description;
        return this;
    }

    public Draft setDuration(long duration) {
        _duration = duration;
        return this;
    }

    public Draft setEpisode(Episode episode) {
        _episode = episode;
        return this;
    }

    public Draft setExplicit(boolean explicit) {
        this._explicit = explicit;
        return this;
    }

    public Draft setIhrHidden(boolean ihrHidden) {
        this._ihrHidden = ihrHidden;
        return this;
    }

    public Draft setImageFilename(String filename) {
        _imageFilename = filename;
        return this;
    }

    public Draft setImportState(ImportState importState) {
        // Null is stored as NONE here, so the field is null only when it was never set through
        // this setter.
        _importState = importState != null ? importState : ImportState.NONE;
        return this;
    }

    public Draft setPublishedAt(String publishedAt) {
        _publishedAt = publishedAt;
        return this;
    }

    public Draft setSamplesFilename(String samplesFilename) {
        _samplesFilename = samplesFilename;
        return this;
    }

    public Draft setShowId(int showId) {
        this._showId = showId;
        return this;
    }

    public Draft setStorageDir(String storagePath) {
        this._storagePath = storagePath;
        return this;
    }

    public Draft setTags(String[] tags) {
        this._tags = tags;
        return this;
    }

    public Draft setTitle(String title) {
        this._title = title;
        return this;
    }

    public Draft setUploadErrorMessage(String errorMessage) {
        _uploadErrorMessage = errorMessage;
        return this;
    }

    public Draft setUploadState(UploadState uploadState) {
        this._uploadState = uploadState;
        return this;
    }

    public Draft setVisibility(Episode.Visibility visibility) {
        _visibility = visibility;
        return this;
    }

    @Override
    public String toString() {
        // The state fields go through the getters, so a null state prints as NONE.
        return
            "{" +
            " draft_id: " + getDraftId() +
            ", title: " + getTitle() +
            ", created_at: " + getCreatedAt() +
            ", upload_state: " + getUploadState() +
            ", import_state: " + getImportState() +
            " }"
        ;
    }
}
