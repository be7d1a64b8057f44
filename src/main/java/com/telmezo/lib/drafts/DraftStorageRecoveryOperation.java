/*
 * Rebuilds draft metadata for audio files found in storage directories. run makes three passes:
 * one over the legacy external "telmezo" folder into _externalDir, and one each over _internalDir
 * and _externalDir in place. It merges the drafts from all passes into one set and reports it
 * through _notifySuccess. Each file is probed with a MediaPlayer to read its duration. A DraftFile
 * is then built, the audio is moved to the draft's path when that differs from the source, and the
 * serialized draft is written as the metadata file.
 */
package com.telmezo.lib.drafts;

import android.media.MediaPlayer;
import android.os.Environment;

import com.telmezo.lib.storage.StorageOperation;
import com.telmezo.lib.util.FileUtil;
import com.telmezo.lib.util.SerializationUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rebuilds draft metadata for audio files that have none: files in the legacy external "telmezo"
 * folder, plus draft files in either storage dir with no ".dat" beside them. Files that fail to
 * import are logged and skipped, so the run as a whole still reports success with whatever was
 * recovered.
 */
public class DraftStorageRecoveryOperation extends StorageOperation<Set<DraftFile>> {

    private final Logger _logger = LoggerFactory.getLogger(DraftStorageRecoveryOperation.class);
    private final File _internalDir;
    private final File _externalDir;
    
    
    public DraftStorageRecoveryOperation(File internalDir, File externalDir) {
        super();
        
        _internalDir = internalDir;
        _externalDir = externalDir;
    }

    @Override
    public void run() {
        final Set<DraftFile> drafts = new HashSet<DraftFile>();
        
        // Import old draft files
        {
            // The folder may not exist; listFiles then returns null, which _recoverFiles treats as
            // nothing to import.
            final File oldFilesDir = new File(Environment.getExternalStorageDirectory(), "/telmezo/");
            
            // The target differs from the source folder here, so a recovered file is renamed into
            // the draft's audio path under _externalDir.
            drafts.addAll(_recoverFiles(oldFilesDir, _externalDir, new OldDraftFilenameFilter()));
        }
        
        // Import any draft file with missing metadata
        {
            // Source and target are the same directory, so when the draft's audio path equals the
            // found file the move step is skipped and only the ".dat" is written.
            drafts.addAll(_recoverFiles(_internalDir, _internalDir, new MissingMetadataFilenameFilter()));
            drafts.addAll(_recoverFiles(_externalDir, _externalDir, new MissingMetadataFilenameFilter()));
        }
        
        // Notify success
        _notifySuccess(drafts);
    }
    
    /**
     * Returns an empty set for a null fromDir, a missing or unlistable directory, or no matching
     * files. Per-file failures are already absorbed by _recoverFile, so the catch here mainly
     * covers listing and filtering errors. Drafts gathered before such an error are still
     * returned.
     */
    private Set<DraftFile> _recoverFiles(File fromDir, File storageDir, FilenameFilter filter) {
        final Set<DraftFile> drafts = new HashSet<DraftFile>();
        
        if(fromDir != null) {
            try {
                // Look for audio draft files which are still to be imported
                final File[] files = fromDir.listFiles(filter);
                
                if(files != null && files.length != 0) {
                    for(File file : files) {
                        final DraftFile draft = _recoverFile(file, storageDir);
                        
                        // A null result means that file failed and was already logged, so it is
                        // just left out.
                        if(draft != null) 
                            drafts.add(draft);
                    }
                }
                   
            } catch(Exception exception) {
                _logger.error("Unexpected exception while recoverying draft files: " + exception.getMessage(), exception);
            }
        }
        
        return drafts;
    }
    
    /**
     * Returns null on any failure. prepare() runs synchronously and throws if the file can't be
     * opened as media, so undecodable files never produce a draft. The finally block releases the
     * player on both the success and the failure path.
     */
    private DraftFile _recoverFile(File srcAudioFile, File storageDir) {
        MediaPlayer player = null;
        
        try {
            player = new MediaPlayer();
            
            // Import draft
            player.setDataSource(srcAudioFile.getAbsolutePath());
            player.prepare();
            
            // getDuration is in milliseconds, the unit DraftUpload later uses for its encoding
            // estimate.
            long duration = player.getDuration();
            
            DraftFile draft = new DraftFile();
            draft.setDuration(duration);
            draft.setStorageDir(storageDir);
            // lastModified is milliseconds since the epoch, so the draft's creation time is the
            // file's last write, not the time of recovery.
            draft.setCreatedAt(srcAudioFile.lastModified());
            draft.setAudioFileExtension(FileUtil.getFileExtension(srcAudioFile));
            
            // Move audio draft file to our storage directory
            if(!srcAudioFile.equals(draft.getAudioFile())) {
                // renameTo reports failure by returning false rather than throwing; raising an
                // exception here sends it to the catch so the draft is not returned.
                if(!srcAudioFile.renameTo(draft.getAudioFile()))
                    throw new Exception("Unable to move file from " + srcAudioFile.getAbsolutePath() + " to " + draft.getAudioFile().getAbsolutePath());
            }
            
            // ownerOnly=false makes the moved audio readable by every user, not just the app.
            draft.getAudioFile().setReadable(true, false);
            
            // Save metadata file
            boolean res = FileUtil.writeFile(draft.getMetadataFile(), SerializationUtil.serializeByte(draft));
            
            // If this fails the audio has already been moved but has no ".dat". A later run's
            // missing-metadata pass picks it up only if the moved file's name matches that filter.
            if(!res)
                throw new Exception("Unable to save draft metadata file to " + draft.getMetadataFile().getAbsolutePath());
            
            return draft;
            
        } catch (Exception exception) {
            _logger.warn("Unable to import draft file " + srcAudioFile.getAbsolutePath() + " from old app storage: " + exception.getMessage(), exception);
            
        } finally {
            if(player != null) player.release();
        }
        
        return null;
    }
    
    /**
     * Accepts "draft_" files ending in ".mp3", ".amr" or ".mp4" whose ".dat" sibling is absent.
     * Dropping the last 4 characters removes the dot plus the three-letter extension, so
     * "draft_42.amr" is checked against "draft_42.dat".
     */
    private static class MissingMetadataFilenameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            if(name.startsWith("draft_") && (name.endsWith(".mp3") || name.endsWith(".amr") || name.endsWith(".mp4"))) {
                // Check if the metadata file doesn't exists
                final File metadataFile = new File(dir, name.substring(0, name.length() - 4).concat(".dat"));
                
                return ! metadataFile.exists();
            }
            
            return false;
        }
    }
    
    /**
     * Matches any ".amr" or ".mp4" name regardless of prefix; ".mp3" files in the legacy folder
     * are not picked up.
     */
    private static class OldDraftFilenameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".amr") || name.endsWith(".mp4");
        }
    }
}
