/*
 * Fronts the storage, upload, import and sample engines and publishes draft lifecycle events on
 * the bus. Methods that change storage run on the io scheduler and publish a DRAFT_STATE_CHANGE
 * added, updated or removed event only when the operation emits true; false is logged as a
 * warning, and errors are logged. Two bus subscriptions run on the main thread. On application
 * start, drafts recovered from storage are re-added. When an episode job completes its ENCODE step
 * for a draft whose upload state is DONE, that draft is deleted. Deleting first cancels any
 * unfinished import and the draft's sample generation.
 */
package com.telmezo.recording.draft;

import android.net.Uri;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftManager {

    // Logger
    private static final Logger LOGGER = LoggerFactory.getLogger(DraftManager.class);

    private static final Locale LOCALE = Locale.US;

    // Event bus
    private final EventBus _bus;

    // Drivers
    private final DraftStorageEngine _storage;
    private final DraftUploadEngine _uploader;
    private final DraftImportEngine _importer;
    private final DraftSamplesEngine _sampler;

    public DraftManager(EventBus bus, DraftStorageEngine storage, DraftUploadEngine uploader, DraftImportEngine importer, DraftSamplesEngine sampler) {
        _bus = bus;
        _storage = storage;
        _uploader = uploader;
        _importer = importer;
        _sampler = sampler;

        bus.queue(EventQueues.APPLICATION_STARTED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleApplicationStartedEvent());

        bus.queue(RecordingEventQueues.DRAFT_EPISODE_JOB_STEP_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDraftUploadCompleteEvent());
    }

    /**
     * Storage insert runs first; samples are saved only after it succeeds. With null samples the
     * chain emits true directly, so a successful insert alone triggers the added event. No
     * observeOn is applied, so the callbacks are not moved to the main thread.
     */
    public void addDraft(final Draft draft, final double[] samples) {
        _storage.addDraft(draft)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean inserted) {
                        // A failed insert becomes an error, so it reaches _onError rather than the
                        // duplicate-entry warning. That warning appears only when updateSamples
                        // emits false.
                        if (!inserted) {
                            return Observable.error(new IllegalStateException("Unable to add draft into the database"));
                        }

                        return null != samples
                                ? _sampler.updateSamples(draft, samples)
                                : Observable.just(true);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .subscribe(new DefaultObserver<Boolean>() {

                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.error(String.format(LOCALE, "Unable to add draft %s: %s", draft, error.getMessage()), error);
                    }

                    @Override
                    protected void _onNext(Boolean success) {
                        if (!success) {
                            LOGGER.warn(String.format(LOCALE, "Unable to add draft %s: duplicated entry", draft));
                            return;
                        }

                        LOGGER.info(String.format(LOCALE, "Draft %s added", draft));
                        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.added(draft));
                    }
                });
    }

    /**
     * Delegates through the importer to the transcoder, so this is true once the native libraries
     * have loaded.
     */
    public boolean canImportDrafts() {
        return _importer.canImport();
    }

    public void cancelUpload(Draft draft) {
        _uploader.cancelUpload(draft);
    }

    public Draft createDraft() {
        return _storage.createDraft();
    }

    /**
     * Deletion order matters: pending imports and sample generation are stopped before the stored
     * draft is removed.
     */
    public void deleteDraft(final Draft draft) {
        // For an unfinished import, cancelImport also publishes a removal and deletes the database
        // row before the storage deletion below runs.
        if (!draft.getImportState().isReady()) {
            _importer.cancelImport(draft);
        }

        _sampler.cancelGeneration(draft);

        _storage.deleteDraft(draft)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.error(String.format(LOCALE, "Unable to delete draft %s: %s", draft, error.getMessage()), error);
                    }

                    @Override
                    protected void _onNext(Boolean success) {
                        if (!success) {
                            LOGGER.warn(String.format(LOCALE, "Unable to delete draft %s", draft));
                            return;
                        }

                        LOGGER.info(String.format(LOCALE, "Draft %s deleted", draft));
                        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.removed(draft));
                    }
                });

    }

    /**
     * Only the subscription is moved to io; the caller decides which thread observes the samples.
     */
    public Observable getDraftSamples(Draft draft) {
        return _sampler.getSamples(draft)
                .subscribeOn(RxSchedulers.io());
    }

    /**
     * The new draft from storage goes straight to the importer, which stores it asynchronously. It
     * does not appear in the draft list until that insert succeeds.
     */
    public void importDraft(Uri uri) {
        Draft pendingImport = _storage.createDraft();

        _importer.importDraft(uri, pendingImport);
    }

    public boolean isUploading() {
        return _uploader.isUploading();
    }

    public Observable observeGenerationProgress(Draft draft) {
        return _sampler.observeGenerationProgress(draft);
    }

    public Observable observeImportProgress(Draft draft) {
        return _importer.observeImportProgress(draft);
    }

    public Observable observeUploadProgress(Draft draft) {
        return _uploader.observeUploadProgress(draft);
    }

    public void retryUpload(Draft draft) {
        _uploader.retryUpload(draft);
    }

    public void startUpload(Draft draft) {
        _uploader.startUpload(draft);
    }

    public void updateDraft(final Draft draft) {
        _storage.updateDraft(draft)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.error(String.format(LOCALE, "Unable to update draft %s: %s", draft, error.getMessage()), error);
                    }

                    @Override
                    protected void _onNext(Boolean success) {
                        if (!success) {
                            LOGGER.warn(String.format(LOCALE, "Unable to update draft %s", draft));
                            return;
                        }

                        LOGGER.info(String.format(LOCALE, "Draft %s updated", draft));
                        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                    }
                });

    }

    /**
     * Success publishes a generic updated event for the draft, not a samples-specific one.
     */
    public void updateDraftSamples(final Draft draft, double[] samples) {
        _sampler.updateSamples(draft, samples)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.error(String.format(LOCALE, "Unable to save samples of draft %s: %s", draft, error.getMessage()), error);
                    }

                    @Override
                    protected void _onNext(Boolean success) {
                        if (!success) {
                            LOGGER.warn(String.format(LOCALE, "Samples of draft %s NOT updated", draft));
                            return;
                        }

                        LOGGER.info(String.format(LOCALE, "Samples of draft %s updated", draft));
                        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                    }
                });

    }

    /* ------------------- HELPERS ------------------- */

    private class HandleApplicationStartedEvent extends DefaultConsumer<ApplicationStartedEvent> {
        @Override
        protected void _accept(ApplicationStartedEvent event) {
            // Each recovered draft goes through addDraft without samples, so it gets the same
            // insert and added-event handling as a new draft.
            _storage.recoverLostDrafts()
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultObserver<Draft>() {
                        @Override
                        protected void _onNext(Draft draft) {
                            LOGGER.info(String.format(LOCALE, "Recovered draft %d from audio file %s", draft.getDraftId(), draft.getAudioFile()));
                            addDraft(draft, null);
                        }
                    });
        }
    }

    private class HandleDraftUploadCompleteEvent extends DefaultConsumer<DraftEpisodeJobStepCompleteEvent> {
        @Override
        protected void _accept(DraftEpisodeJobStepCompleteEvent event) {
            // Only ENCODE step completions are acted on; every other step is ignored.
            if (!event.getStep().equals(DraftEpisodeJobStepCompleteEvent.Step.ENCODE)) {
                return;
            }

            // Delete the draft once its upload state is done
            if (Draft.UploadState.DONE.equals(event.getDraft().getUploadState())) {
                // deleteDraft also cancels sample generation for the draft before removing it from
                // storage.
                deleteDraft(event.getDraft());
            }
        }
    }
}
