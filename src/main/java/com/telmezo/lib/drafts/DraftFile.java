package com.telmezo.lib.drafts;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmezo.data.models.Draft;
import com.telmezo.lib.waveform.WaveformUtil;

import java.io.File;
import java.io.Serializable;

import org.slf4j.LoggerFactory;

/**
 * DraftFile represents a recording file which has been stored on disk.
 */
public class DraftFile implements Parcelable, Serializable, Cloneable {
	
	/**
	 * The .dat metadata files are read back through Java serialization, so changing this value
	 * makes every existing draft fail to load. _storageDir is transient and is not stored; the
	 * loader sets it after reading.
	 */
	private static final long serialVersionUID = 1L;
	
	// Unique id (epoch seconds followed by a random number)
	private final long _uniqueId;
	
	// The folder where draft file is stored
	private transient File _storageDir;
	
	// The title of the draft
	private String _title;
	
	// The description of the draft
	private String _description;
	
	// Duration
	private long _duration;
	
	// Timestamp when the file has been created
	private long _createdAt;
	
	// The normalized waveform
	private double[] _waveform;
	
	// The list of tags for this draft
	private String[] _tags;
	
	// The audio file extension. If not set, "mp3" is used
	private String _audioFileExtension;
	
	public DraftFile() {
		// The generated id also names the audio and metadata files, so two drafts must never share
		// it.
		this(_generateUniqueId());
	}
	
	public DraftFile(long uniqueId) {
		_uniqueId = uniqueId;
		_createdAt = System.currentTimeMillis();
		_storageDir = null;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
	 * needs the same change on both sides.
	 */
	public DraftFile(Parcel in) {
		// Read unique id
		_uniqueId = in.readLong();
		
		// Read title
		_title = in.readString();
		
		// Read description
		_description = in.readString();
		
		// Read duration
		_duration = in.readLong();
		
		// Read created at
		_createdAt = in.readLong();
		
		// Read the waveform
		int lengthWaveform = in.readInt();
		// A length of -1 stands for a null array and 0 for an empty one. In both cases
		// writeToParcel writes no array data, so nothing more may be read.
		switch (lengthWaveform) {
			case -1:
				_waveform = null;
				break;
				
			case 0:
				_waveform = new double[0];
				break;
				
			default:
				_waveform = new double[lengthWaveform];
				in.readDoubleArray(_waveform);
				break;
		}
		
		// Read the tags
		int lengthTags = in.readInt();
		switch (lengthTags) {
			case -1:
				_tags = null;
				break;
				
			case 0:
				_tags = new String[0];
				break;
				
			default:
				_tags = new String[lengthTags];
				in.readStringArray(_tags);
				break;
		}
		
		// Read the audio file extension
		_audioFileExtension = in.readString();
		
		// Read storage dir
		String strStorageDir = in.readString();
		// The directory travels as an absolute path string, or null when it was never set.
		_storageDir = (strStorageDir != null) ? new File(strStorageDir) : null;
	}
	
	/**
	 * Return the unique identifier of this draft.
	 */
	public long getUniqueId() {
		return _uniqueId;
	}
	
	/**
	 * Return the name of the audio file of this draft, without the path.
	 * The returned file is the name of the file on the storage:
	 * 
	 * 	- audio/mp3 -> draft_{UNIQUE_ID}.mp3
	 */
	public String getAudioFilename() {
		// Audio and metadata files share the id prefix. For example, id 10042 with no extension
		// set gives "draft_10042.mp3".
		return "draft_" + _uniqueId + "." + getAudioFileExtension();
	}
	
	/**
	 * Return the absolute audio file
	 */
	public File getAudioFile() {
		// With a null storage dir, java.io.File treats the name alone as a relative path.
		return new File(getStorageDir(), getAudioFilename());
	}
	
	/**
	 * Set the audio file extension (eg. mp3)
	 */
	public void setAudioFileExtension(String audioFileExtension) {
		_audioFileExtension = audioFileExtension;
	}
	
	/**
	 * Return the audio file extension (eg. mp3)
	 */
	public String getAudioFileExtension() {
		return _audioFileExtension != null ? _audioFileExtension : "mp3";
	}
	
	/**
	 * Return the name of the metadata file of this draft, without the path.
	 * The returned file is the name of the file on the storage:
	 * 
	 * 	- draft_{UNIQUE_ID}.dat
	 */
	public String getMetadataFilename() {
		return "draft_" + _uniqueId + ".dat";
	}
	
	/**
	 * Return the absolute metadata file
	 */
	public File getMetadataFile() {
		return new File(getStorageDir(), getMetadataFilename());
	}
	
	/**
	 * Set the storage path.
	 */
	public void setStorageDir(File storageDir) {
		_storageDir = storageDir;
	}
	
	/**
	 * Return the storage path.
	 */
	public File getStorageDir() {
		return _storageDir;
	}
	
	/**
	 * Set the draft title.
	 */
	public void setTitle(String title) {
		_title = title;
	}
	
	/**
	 * Return the draft title.
	 */
	public String getTitle() {
		return _title;
	}
	
	/**
	 * Set the draft description.
	 */
	public void setDescription(String description) {
		_description = description;
	}
	
	/**
	 * Return the draft description.
	 */
	public String getDescription() {
		return _description;
	}
	
	/**
	 * Set the draft duration.
	 */
	public void setDuration(long duration) {
		_duration = duration;
	}
	
	/**
	 * Return the draft duration.
	 */
	public long getDuration() {
		return _duration;
	}
	
	/**
	 * Set the draft created timestamp (in milliseconds from UNIX epoch).
	 */
	public void setCreatedAt(long createdAt) {
		_createdAt = createdAt;
	}
	
	/**
	 * Return the draft created timestamp (in milliseconds from UNIX epoch).
	 */
	public long getCreatedAt() {
		return _createdAt;
	}
	
	/**
	 * Set the waveform samples.
	 */
	public void setWaveform(double[] waveform) {
		_waveform = waveform;
	}
	
	/**
	 * Return the waveform samples.
	 */
	public double[] getWaveform() {
		if (_waveform == null) {
			// A missing waveform is filled in and kept, so this getter never returns null. A later
			// writeToParcel then writes the generated array instead of -1.
			_waveform = WaveformUtil.generateSyn(870);
		}
		return _waveform;
	}
	
	/**
	 * Return a list of tags (may be null if not set).
	 */
	public String[] getTags() {
		return _tags;
	}
	
	/**
	 * Set a list of tags (may be null if not used).
	 */
	public void setTags(String[] tags) {
		_tags = tags;
	}
	
	/**
	 * Return the bitmask indicating the set of special object types marshalled by the Parcelable
	 */
	public int describeContents() {
		return 0;
	}
	
    /**
     * Write the file content into the provided Parcel
     */
    public void writeToParcel(Parcel out, int flags) {
    	// Write unique id
    	out.writeLong(_uniqueId);
    	
    	// Write title
    	out.writeString(_title);
    	
    	// Write description
    	out.writeString(_description);
    	
    	// Write duration
    	out.writeLong(_duration);
    	
    	// Write created at
    	out.writeLong(_createdAt);
    	
    	// Write the waveform
		out.writeInt(_waveform != null ? _waveform.length : -1);
		// An empty array writes only its length 0. This matches the reader's case 0, which skips
		// readDoubleArray.
		if (_waveform != null && _waveform.length > 0) {
			out.writeDoubleArray(_waveform);
		}
    	
    	// Write the tags
		out.writeInt(_tags != null ? _tags.length : -1);
		if (_tags != null && _tags.length > 0) {
			out.writeStringArray(_tags);
		}
		
		// Write the audio file extension
		out.writeString(_audioFileExtension);
		
		// Write storage dir
		out.writeString(_storageDir != null ? _storageDir.getAbsolutePath() : null);
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Equality uses only the unique id. The manager's HashSet relies on this to find, replace
    	// and remove drafts whose other fields differ.
    	return obj instanceof DraftFile && _uniqueId == ((DraftFile)obj)._uniqueId;
    }
    
    /**
     * The same recording as the Draft the player and the publish screen take: same id, audio file,
     * title, description, duration and tags.
     */
    public Draft toDraft() {
    	return new Draft(_uniqueId)
    		.setStorageDir(getStorageDir() != null ? getStorageDir().getPath() : null)
    		.setAudioFilename(getAudioFilename())
    		.setAudioFileExtension(getAudioFileExtension())
    		.setTitle(getTitle())
    		.setDescription(getDescription())
    		.setDuration(getDuration())
    		.setTags(getTags());
    }

    @Override
    public DraftFile clone() {
    	DraftFile clone = null;
    	try {
    		// Object.clone copies fields shallowly, so the clone shares the waveform and tags
    		// arrays. Null is returned if cloning throws.
    		clone = (DraftFile)super.clone();
    	} catch (Exception e) {
    		LoggerFactory.getLogger(DraftFile.class).error("Unable to clone " + getClass().getName() + ": " + e.getMessage());
    	}
    	return clone;
    }
    
	  @Override
	  public int hashCode() {
	    // Keeps the low 32 bits of the id, which is consistent with equals because equal ids give
	    // equal hashes.
	    return (int)_uniqueId;
	  }
	
    /**
     * Creates a new Parcelable class instance by reading from a Parcel
     */
    public static final Parcelable.Creator<DraftFile> CREATOR = new Parcelable.Creator<DraftFile>() {
        public DraftFile createFromParcel(Parcel in) {
            return new DraftFile(in);
        }

        public DraftFile[] newArray(int size) {
            return new DraftFile[size];
        }
    };
    
    /**
     * Generate a unique draft id
     */
    private static long _generateUniqueId() {
		long now = System.currentTimeMillis() / 1000;
		int random = (int)(Math.random() * 1000000);
		// Decimal concatenation of epoch seconds and 0..999999 with no padding. For example,
		// now=100 and random=42 give 10042. Ten digits plus at most six fit in a long.
		return Long.parseLong("" + now + "" + random);
    }
}
