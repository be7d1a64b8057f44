package com.telmezo.recording.draft;

import android.media.MediaPlayer;

import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.storage.StorageManager;
import com.telmezo.lib.storage.StorageType;
import com.telmezo.lib.storage.StorageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Save, get or delete draft files.
 */
public class DraftStorageEngine {
	private static final Logger LOGGER = LoggerFactory.getLogger(DraftStorageEngine.class);

	private static class AudioFilenameFilter implements FilenameFilter {
		public boolean accept(File directory, String fileName) {
			return fileName.endsWith(".mp3");
		}
	}

	// Dependencies
	private final DraftRepository _repository;
	private final UserConfig _userConfig;
	private final StorageManager _storage;

	public DraftStorageEngine(DraftRepository draftProvider, StorageManager storage, UserConfig userConfig) {
		_repository = draftProvider;
		_userConfig = userConfig;
		_storage = storage;
	}

	/**
	 * Add a draft to the database.
	 */
	public Observable addDraft(Draft draft) {
		return _repository.insertIntoDatabase(draft);
	}

	/**
	 * Create draft.
	 */
	public Draft createDraft() {
		// Prepare draft
		Draft draft = new Draft();
		draft.setCreatedAt(FormatUtil.formatISODateTimeUTC(new Date()));
		draft.setStorageDir(getStoragePath());

		LOGGER.info("Created new draft file: " + draft.getDraftId());

		return draft;
	}

	/**
	 * Delete a draft removing it from storage and db.
	 */
	public Observable deleteDraft(final Draft draft) {
		return _repository
			.deleteFromDatabase(draft)
			.doOnNext(new DefaultConsumer<Boolean>() {
				protected void _accept(Boolean ok) {
					if (!ok) {
						return;
					}

					// If on transaction is successful we can proceed
					// deleting audio, image and samples files
					_deleteFile(draft.getAudioFile());
					_deleteFile(draft.getImageFile());
					_deleteFile(draft.getSamplesFile());
				}
			});
	}

	/**
	 * Recover the drafts lost (ie. they are on the storage but not in the database).
	 */
	public Observable recoverLostDrafts() {
		LOGGER.debug("Recovering lost drafts");

		return Observable
			// Get available storages
			.fromArray(_storage.getAllStorages())

			// Get audio files for each storage
			.flatMap(new Function<File, ObservableSource<File>>() {
				@Override
				public ObservableSource<File> apply(File storage) {
					// List files matching the audio filter
					File[] files = storage.listFiles(new AudioFilenameFilter());

					if (files != null) {
						return Observable.fromArray(files);
					} else {
						return Observable.empty();
					}
				}
			})

			// Do not take files already recorded in the database
			.flatMap(new Function<File, ObservableSource<File>>() {
				@Override
				public ObservableSource<File> apply(final File file) {
					return _repository
						.existDraftMatchingAudioFilename(file.getName())
						.flatMap(new Function<Boolean, ObservableSource<File>>() {
							@Override
							public ObservableSource<File> apply(Boolean exists) {
								if (exists) {
									return Observable.empty();
								} else {
									return Observable.just(file);
								}
							}
						});
				}
			})

			// Recover each orphan draft
			.flatMap(new Function<File, ObservableSource<Draft>>() {
				@Override
				public ObservableSource<Draft> apply(final File file) {
					return Observable
						.create(new ObservableOnSubscribe<Draft>() {
							@Override
							public void subscribe(ObservableEmitter<Draft> emitter) throws Exception {
								LOGGER.info("Recovering file " + file);

								emitter.onNext(_recoverDraft(file));
								emitter.onComplete();
							}
						})

						// Delete file if unable to recover it
						.doOnError(new DefaultConsumer<Throwable>() {
							protected void _accept(Throwable throwable) {
								LOGGER.warn("Unable to recover file " + file.getName() + " error: " + throwable.getMessage());
								_deleteFile(file);
							}
						})

						// Otherwise just skip it
						.onErrorResumeNext(Observable.empty());
				}
			})

			// Compute the work off the UI thread
			.subscribeOn(RxSchedulers.io());
	}

	/**
	 * Update a draft.
	 */
	public Observable updateDraft(Draft draft) {
		return _repository.updateIntoDatabase(draft);
	}

	/**
	 * Get the storage path.
	 */
	private String getStoragePath() {
		// Get the most suitable storage type picking a new one if needed
		StorageType type = _userConfig.getPreferredStorage();

		if (type == null) {
			type = StorageUtil.getBestStorageType();
		}

		return _storage.getStorage(type).getAbsolutePath();
	}

	/**
	 * Delete a file if it exists (null-safe).
	 */
	private void _deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}

		file.delete();
	}

	/**
	 * Recover a draft given the audio file.
	 */
	private Draft _recoverDraft(File file) throws Exception {
		// Get duration
		int duration = 0;
		MediaPlayer player = null;

		try {
			player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());
			player.prepare();

			duration = player.getDuration();
		}
		catch(Exception e) {
			throw new Exception("Unable to read file duration (" + e.getMessage() + ")");
		}
		finally {
			if (player != null) {
				player.release();
			}
		}

		// Make readable by other users. The "ownerOnly" parameter is false
		file.setReadable(true, false);

		// Recover the draft
		Draft draft = new Draft();
		draft.setStorageDir(file.getParent());
		draft.setCreatedAtDate(new Date(file.lastModified()));
		draft.setAudioFilename(file.getName());
		draft.setImageFilename(null);
		draft.setSamplesFilename(null);
		draft.setDuration(duration);

		return draft;
	}
}
