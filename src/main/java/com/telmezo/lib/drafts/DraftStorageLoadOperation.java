/*
 * Builds the set of stored drafts by scanning an internal and an external folder for draft
 * metadata files, deserializing each into a DraftFile and keeping it only if its audio file sits
 * in the same folder. run merges both folders and reports through the StorageOperation success or
 * failure notification; only a failure on the internal folder fails the whole load, while an
 * unreadable external folder or a bad single file is just left out.
 */
package com.telmezo.lib.drafts;

import com.telmezo.lib.storage.StorageOperation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftStorageLoadOperation extends StorageOperation<Set<DraftFile>> {

	private final Logger _logger = LoggerFactory.getLogger(DraftStorageLoadOperation.class);
	private final File _internalDir;
	private final File _externalDir;

	public DraftStorageLoadOperation(File internalDir, File externalDir) {
		_internalDir = internalDir;
		_externalDir = externalDir;
	}

	@Override
	public void run() {
		// Load from internal directory
		Set<DraftFile> drafts = _loadFromStorage(_internalDir);
		// A null internal folder also lands here, since _loadFromStorage returns null for a null
		// folder.
		if (drafts == null) {
			_notifyFailure();
			return;
		}

		// Load from external directory
		Set<DraftFile> externalDrafts = _loadFromStorage(_externalDir);
		if (externalDrafts != null) {
			// Drafts are equal by unique id, so when the same id is in both folders HashSet.addAll
			// keeps the internal copy and skips the external one.
			drafts.addAll(externalDrafts);
		}

		// Notify success
		_notifySuccess(drafts);
	}

	/**
	 * Load drafts from storage.
	 */
	private Set<DraftFile> _loadFromStorage(File dir) {
		if (dir == null) {
			return null;
		}

		Set<DraftFile> drafts = null;
		try {
			File[] metadataFiles = dir.listFiles(new DraftStorageFilenameFilter());
			// listFiles returns null when the folder is not a directory or cannot be read;
			// throwing turns that into a failed folder rather than an empty one.
			if (metadataFiles == null) {
				throw new Exception("Unable to list files");
			}

			// Load all metadata files
			drafts = new HashSet<DraftFile>(metadataFiles.length);
			for (File file : metadataFiles) {
				DraftFile draft = _loadFromFile(dir, file);
				// A file that fails to load comes back null and is skipped, so one bad draft
				// doesn't fail the folder.
				if (draft != null) {
					drafts.add(draft);
				}
			}

		} catch (Exception e) {
			drafts = null;
			_logger.error(String.format("Unable to load draft files from storage %s: %s", dir.getAbsolutePath(), e.getMessage()), e);
		}
		return drafts;
	}

	/**
	 * Load a single draft from a metadata file located on the storage
	 */
	private DraftFile _loadFromFile(File dir, File file) {
		DraftFile draft = null;

		RandomAccessFile randomAccessFile = null;
		try {
			byte[] b = new byte[(int) file.length()];

			// Read file
			randomAccessFile = new RandomAccessFile(file, "r");
			randomAccessFile.readFully(b);

			// Deserialize
			draft = (DraftFile) _deserializeDraft(b);
			// The storage folder is transient in DraftFile and not serialized, so it must be set
			// from the folder the file was found in before the audio path can be built.
			draft.setStorageDir(dir);

			// Ensure the audio file exists
			if (!draft.getAudioFile().exists()) {
				draft = null;
				throw new Exception("audio file does not exist");
			}
		} catch (Exception e) {
			draft = null;
			_logger.warn(String.format("Unable to load file %s from storage: %s", file.getAbsolutePath(), e.getMessage()), e);
		}

		// Close the file
		finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch(Exception e) {
					// Ignore it
				}
			}
		}

		return draft;
	}

	/**
	 * Deserialize draft metadata, accepting only the types a DraftFile is made of
	 */
	private static Object _deserializeDraft(byte[] b) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Only the types of DraftFile's non-primitive serialized fields are let through;
				// any other class in the stream stops reading with InvalidClassException, which
				// _loadFromFile catches and logs, skipping that file.
				if (!DraftFile.class.getName().equals(name)
						&& !String.class.getName().equals(name)
						&& !double[].class.getName().equals(name)
						&& !String[].class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unexpected class in draft metadata");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Unexpected proxy class in draft metadata");
			}
		};
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * FilenameFilter accepting only metadata files
	 */
	private static class DraftStorageFilenameFilter implements FilenameFilter {

		/**
		 * Matches whole names such as draft_1234.dat, the form getMetadataFilename produces.
		 */
		private final Pattern _pattern = Pattern.compile("draft_.*\\.dat");

		public DraftStorageFilenameFilter() { }

		@Override
		public boolean accept(File dir, String filename) {
			Matcher matcher = _pattern.matcher(filename);
			return matcher.matches();
		}
	}

}
