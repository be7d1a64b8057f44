/*
 * Imports audio files into drafts through a dedicated "draft_import" job queue. importDraft names
 * the draft and its audio file, marks it PENDING and stores it. After a successful insert it
 * publishes an added event and enqueues a DraftAudioImport job bound to a progress subject for
 * that draft. The subjects live in a map keyed by draft id; they are created on first request and
 * dropped when a job-state event reports a final state. cancelImport reverses the flow: it
 * publishes a removal, deletes the database row and removes the queued job. The engine also passes
 * itself to jobs rebuilt from stored payloads.
 */
package com.telmezo.recording.draft;

import android.content.Context;
import android.net.Uri;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FileUriUtil;
import com.telmezo.data.util.FileUtil;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.jobs.DraftAudioImport;
import com.telmezo.recording.events.DraftImportJobStateChangeEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftImportEngine implements DraftAudioImport.JobProgressFactory {

    // Logger
    private static final Logger LOGGER = LoggerFactory.getLogger(DraftImportEngine.class);

    /**
     * A fixed locale keeps log formatting of ids independent of the device settings.
     */
    private static final Locale LOCALE = Locale.US;

    // Event bus
    private final EventBus _bus;

    // Drivers
    private final DraftRepository _repository;
    private final AudioTranscoderManager _transcoder;

    // Internal state
    private final QueuesManager _queues;
    private final Queue _queue;
    private final Context _context;
    /**
     * Maps draft id to BehaviorSubject. It is touched only through the two synchronized helpers,
     * so all access holds the engine's lock.
     */
    private final HashMap _progressSubjects;

    public DraftImportEngine(EventBus bus, DraftRepository repository, AudioTranscoderManager transcoder, QueuesManager queues, Context context) {
        _bus = bus;
        _repository = repository;
        _transcoder = transcoder;
        _queues = queues;
        _context = context;
        _progressSubjects = new HashMap();
        // The queue runs without network and in the background. Its factory rebuilds only "import"
        // jobs and returns null for any other type.
        _queue = new Queue.Builder("draft_import")
                .networkRequired(false)
                .backgroundActive(true)
                .factory(new JobFactory() {
                    @Override
                    public Job create(String type, User user, ApiToken token, JSONObject payload) {
                        if ("import".equals(type)) {
                            return DraftAudioImport.fromPayload(payload, bus, repository, transcoder, context, DraftImportEngine.this);
                        }

                        return null;
                    }
                })
                .build();

        queues.registerQueue(_queue);

        // Dropping the subject on a final job state keeps the map from growing. A later progress
        // request for that draft gets a fresh subject with no value.
        bus.queue(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<DraftImportJobStateChangeEvent>() {
                    @Override
                    protected void _accept(DraftImportJobStateChangeEvent event) {
                        Draft draft = event.getDraft();

                        if (event.getState().isFinal()) {
                            _removeImporterProgress(draft);
                        }
                    }
                });
    }

    /**
     * BehaviorSubject replays its latest value, so an observer that subscribes mid-import sees the
     * current progress at once. The job and any observers share one subject because both go
     * through this lookup.
     */
    private synchronized Subject _getImporterProgress(Draft draft) {
        BehaviorSubject subject = (BehaviorSubject) _progressSubjects.get(draft.getDraftId());

        if (null == subject) {
            subject = BehaviorSubject.create();

            _progressSubjects.put(draft.getDraftId(), subject);
        }

        return subject;
    }

    private synchronized void _removeImporterProgress(Draft draft) {
        _progressSubjects.remove(draft.getDraftId());
    }

    public boolean canImport() {
        return _transcoder.isReady();
    }

    /**
     * Drafts whose import state is ready have nothing left to cancel, so the call only logs a
     * warning.
     */
    public void cancelImport(Draft draft) {
        if (draft.getImportState().isReady()) {
            LOGGER.warn(String.format(LOCALE, "Unable to cancel import of draft %d: invalid import state %s", draft.getDraftId(), draft.getImportState()));
            return;
        }

        // Move out the draft from the pending list
        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.removed(draft));

        // Delete the draft from the database
        _repository.deleteFromDatabase(draft)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver() {

                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.error("Unable to cancel draft import: " + error.getMessage(), error);
                    }
                });

        // Remove the job from the queue
        DraftAudioImport reference = new DraftAudioImport(null, draft, _bus, _repository, _transcoder, _context, null);

        _queues.removeJob(_queue, reference);
    }

    public Subject getImportProgressSubject(Draft draft) {
        return _getImporterProgress(draft);
    }

    public void importDraft(final Uri uri, final Draft draft) {
        LOGGER.info(String.format(LOCALE, "Start ingesting file %s as draft %s", uri.toString(), draft.getDraftId()));

        // Try to get the original filename
        String originalFilename = FileUriUtil.getOriginalFilename(_context, uri);
        // Without an original name or a detectable extension, the extension falls back to "tmp";
        // for draft id 42 the audio file becomes imported_42_audio.tmp. The title may still be
        // null.
        String extension = (null != originalFilename) ? FileUtil.getFileExtension(new File(originalFilename)) : null;

        if (null == extension) {
            extension = "tmp";
        }

        draft.setTitle(originalFilename)
                .setAudioFilename("imported_" + draft.getDraftId() + "_audio." + extension)
                .setImportState(Draft.ImportState.PENDING);

        // The job is enqueued only from the insert callback, so it never runs for a draft that
        // failed to reach the database.
        _repository.insertIntoDatabase(draft)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.error(String.format("Unable to add draft %s: %s", draft, error.getMessage()), error);
                    }

                    @Override
                    protected void _onNext(Boolean success) {
                        // A false insert result is treated as a duplicate: it logs a warning, and
                        // no event or job follows.
                        if (!success) {
                            LOGGER.warn(String.format("Unable to add draft %s: duplicated entry", draft));
                            return;
                        }

                        LOGGER.info(String.format("Draft %s added", draft));

                        // Notify new pending episode
                        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.added(draft));

                        // Add the import job to the queue
                        _queues.addJob(_queue, new DraftAudioImport(uri, draft, _bus, _repository, _transcoder, _context, _getImporterProgress(draft)));
                    }
                });

    }

    /**
     * Calling this creates the subject if none exists yet, the same as getImportProgressSubject.
     */
    public Observable observeImportProgress(Draft draft) {
        return getImportProgressSubject(draft);
    }
}
