/*
 * Drives each draft episode through three background queues in turn: create, then upload, then
 * encode. startUpload persists a PENDING state and enqueues the create job, and a bus listener
 * reacts to each step-completion event by enqueuing the next job. When encoding completes, the
 * listener drops the draft's progress subjects. Per-draft BehaviorSubjects, kept in two maps keyed
 * by draft id and shared with the upload and encode jobs through the progress factory interface,
 * carry progress that observeUploadProgress folds into one 0-99 scale. cancelUpload and
 * retryUpload change the draft's upload state optimistically, publish it, and undo it when
 * persisting fails.
 */
package com.telmezo.recording.draft;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.draft.jobs.DraftEpisodeCreate;
import com.telmezo.recording.draft.jobs.DraftEpisodeEncode;
import com.telmezo.recording.draft.jobs.DraftEpisodeJob;
import com.telmezo.recording.draft.jobs.DraftEpisodeUpload;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the progress factory so that jobs rebuilt from queue payloads look up the same
 * per-draft subjects that the step listener hands to newly built jobs.
 */
public class DraftUploadEngine implements DraftEpisodeJob.JobProgressFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(DraftUploadEngine.class);
    private static final Locale LOCALE = Locale.US;

    private final EventBus _bus;
    private final DraftRepository _draftRepository;
    private final EpisodeRepository _episodeRepository;
    private final UserManager _userManager;
    private final QueuesManager _queues;
    /**
     * Maps a draft id to the BehaviorSubject carrying its upload progress; the map uses raw types,
     * so entries are cast on read, and it is touched only through the synchronized accessors
     * below.
     */
    private final HashMap _uploadProgressSubjects;
    /**
     * Encoding counterpart of the upload map; a draft's entries leave both maps only when its
     * encode step completes.
     */
    private final HashMap _encodeProgressSubjects;
    private final Queue _queueCreate;
    private final Queue _queueUpload;
    private final Queue _queueEncode;

    /**
     * Wires the whole pipeline at construction; the queues and the step listener live as long as
     * the engine, and no method here unregisters or unsubscribes them.
     */
    public DraftUploadEngine(EventBus bus, EpisodeRepository episodeRepository, DraftRepository draftRepository, QueuesManager queues, UserManager userManager) {

        _bus = bus;
        _episodeRepository = episodeRepository;
        _draftRepository = draftRepository;
        _queues = queues;
        _userManager = userManager;

        _uploadProgressSubjects = new HashMap();
        _encodeProgressSubjects = new HashMap();

        // The factory rebuilds a job from its JSON payload only for the "create" source tag, and
        // any other tag yields null; the upload and encode queues below follow the same pattern
        // with their own tags.
        _queueCreate = new Queue.Builder("draft_create").
                backgroundActive(true).
                factory(new JobFactory() {
                    @Override
                    public Job create(String source, User owner, ApiToken apiToken, JSONObject json) {

                        if ("create".equals(source)) {
                            return DraftEpisodeCreate.fromPayload(owner, apiToken, json, bus, episodeRepository, draftRepository);
                        }

                        return null;
                    }
                }).
                build();

        _queueUpload = new Queue.Builder("draft_upload").
                backgroundActive(true).
                factory(new JobFactory() {
                    @Override
                    public Job create(String source, User owner, ApiToken apiToken, JSONObject json) {

                        if ("upload".equals(source)) {
                            // DraftUploadEngine.this passes the engine, not the anonymous factory,
                            // as the rebuilt job's progress factory.
                            return DraftEpisodeUpload.fromPayload(owner, apiToken, json, bus, episodeRepository, draftRepository, DraftUploadEngine.this);
                        }

                        return null;
                    }
                }).
                build();

        _queueEncode = new Queue.Builder("draft_encode").
                backgroundActive(true).
                factory(new JobFactory() {
                    @Override
                    public Job create(String source, User owner, ApiToken apiToken, JSONObject json) {

                        if ("encode".equals(source)) {
                            return DraftEpisodeEncode.fromPayload(owner, apiToken, json, bus, episodeRepository, draftRepository, DraftUploadEngine.this);
                        }

                        return null;
                    }
                }).
                build();

        queues.registerQueue(_queueCreate);
        queues.registerQueue(_queueUpload);
        queues.registerQueue(_queueEncode);

        // Move each draft to the next job step once the current one completes
        bus.queue(RecordingEventQueues.DRAFT_EPISODE_JOB_STEP_CHANGE).
                observeOn(RxSchedulers.mainThread()).
                subscribe(new DefaultConsumer<DraftEpisodeJobStepCompleteEvent>() {
                    @Override
                    protected void _accept(DraftEpisodeJobStepCompleteEvent event) {

                        Draft draft = event.getDraft();
                        User user = event.getUser();
                        ApiToken apiToken = event.getApiToken();

                        // Events are handled on the main thread. CREATE leads to an upload job and
                        // UPLOAD to an encode job, each built for the event's user and token and
                        // given the draft's existing or new subject, so observers subscribed
                        // before the step started keep receiving values.
                        switch (event.getStep()) {
                            case CREATE:
                                LOGGER.info(String.format(LOCALE, "[draft %s] Creation completed. Move draft to upload step", draft.getDraftId()));
                                _queues.addJob(_queueUpload, new DraftEpisodeUpload(
                                        user,
                                        apiToken,
                                        draft,
                                        _bus,
                                        _episodeRepository,
                                        _draftRepository,
                                        _getUploadProgress(draft)));
                                break;

                            case UPLOAD:
                                LOGGER.info(String.format(LOCALE, "[draft %s] Upload completed. Move draft to encode step", draft.getDraftId()));
                                _queues.addJob(_queueEncode, new DraftEpisodeEncode(
                                        user,
                                        apiToken,
                                        draft,
                                        _bus,
                                        _episodeRepository,
                                        _draftRepository,
                                        _getEncodeProgress(draft)));
                                break;

                            case ENCODE:
                                LOGGER.info(String.format(LOCALE, "[draft %s] Encoding completed.", draft.getDraftId()));
                                // Only the map entries go; a later progress lookup or
                                // observeUploadProgress call for this draft creates fresh, empty
                                // subjects.
                                _removeDraftProgress(draft);
                                break;
                        }
                    }
                });
    }

    /**
     * Returns the draft's encode subject, creating and storing one on first request so every
     * caller for a draft id gets the same instance until _removeDraftProgress; synchronized so the
     * check-then-put on the HashMap cannot interleave.
     */
    private synchronized BehaviorSubject _getEncodeProgress(Draft draft) {

        BehaviorSubject subject = (BehaviorSubject) _encodeProgressSubjects.get(draft.getDraftId());

        if (subject == null) {
            subject = BehaviorSubject.create();
            _encodeProgressSubjects.put(draft.getDraftId(), subject);
        }

        return subject;
    }

    /**
     * Upload counterpart of _getEncodeProgress, with the same lazy creation and locking.
     */
    private synchronized BehaviorSubject _getUploadProgress(Draft draft) {

        BehaviorSubject subject = (BehaviorSubject) _uploadProgressSubjects.get(draft.getDraftId());

        if (subject == null) {
            subject = BehaviorSubject.create();
            _uploadProgressSubjects.put(draft.getDraftId(), subject);
        }

        return subject;
    }

    /**
     * Locks the same monitor as both getters, so a removal cannot interleave with a lazy creation.
     */
    private synchronized void _removeDraftProgress(Draft draft) {
        _uploadProgressSubjects.remove(draft.getDraftId());
        _encodeProgressSubjects.remove(draft.getDraftId());
    }

    /**
     * Cancelling is allowed only from a running or error state. The draft shows NONE at once, the
     * change is persisted, and only a persistence error restores the earlier state.
     */
    public void cancelUpload(final Draft draft) {

        if (!draft.getUploadState().isRunning() && !draft.getUploadState().isError()) {

            LOGGER.warn(String.format(LOCALE, "Unable to cancel upload of draft %d: invalid upload state %s", draft.getDraftId(), draft.getUploadState()));
            return;

        } else {

            // Captured before the optimistic change so that both the revert and the queue-removal
            // check see the state the draft had on entry.
            final Draft.UploadState currentState = draft.getUploadState();

            // Update the UI with a temporary optimistic state
            draft.setUploadState(Draft.UploadState.NONE);

            _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));

            // Update the cached copy
            _draftRepository.updateIntoDatabase(draft).
                    subscribeOn(RxSchedulers.io()).
                    observeOn(RxSchedulers.mainThread()).
                    subscribe(new DefaultObserver() {
                        @Override
                        protected void _onError(Throwable error) {

                            LOGGER.error("Unable to cancel draft upload: " + error.getMessage(), error);

                            // Revert the optimistic state update
                            draft.setUploadState(currentState);
                            _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                        }
                    });

            // Remove draft from upload queue
            if (currentState.isRunning()) {
                // Only a running draft has queued work to drop; an errored one just returns to
                // NONE. The jobs passed here are newly built with the currently logged user and
                // token, not the instances that were enqueued.
                _queues.removeJob(_queueCreate, new DraftEpisodeCreate(_userManager.getLoggedUser(), _userManager.getApiToken(), draft, _bus, _episodeRepository, _draftRepository));
                _queues.removeJob(_queueUpload, new DraftEpisodeUpload(_userManager.getLoggedUser(), _userManager.getApiToken(), draft, _bus, _episodeRepository, _draftRepository, null));
            }

        }
    }

    /**
     * Factory hook for jobs; returns the same lazily created subject that the step listener uses
     * for this draft.
     */
    @Override
    public Subject getEncodingProgressSubject(Draft draft) {
        return _getEncodeProgress(draft);
    }

    @Override
    public Subject getUploadingProgressSubject(Draft draft) {
        return _getUploadProgress(draft);
    }

    /**
     * True while any of the three queues reports running, so a draft in any step counts as
     * uploading.
     */
    public boolean isUploading() {
        return _queues.isQueueRunning(_queueCreate) ||
                _queues.isQueueRunning(_queueUpload) ||
                _queues.isQueueRunning(_queueEncode);
    }

    /**
     * Merges both subjects, which as BehaviorSubjects replay their latest value, so a late
     * subscriber gets current progress at once. Example: a percentage of 0.4 maps to 20 of 100
     * while uploading and to 50 + 19 = 69 of 100 while encoding, since the long cast truncates
     * 19.6.
     */
    public Observable observeUploadProgress(final Draft draft) {

        // Upload and encoding are subsequent, so we need to map their progress to a final progress
        // (which is basically 50% upload and 50% encoding)
        return Observable.merge(
                getUploadingProgressSubject(draft).map(new Function<HttpUploadProgress, HttpUploadProgress>() {
                    @Override
                    public HttpUploadProgress apply(HttpUploadProgress progress) {

                        // Ensure the upload progress will be 0 - 50%
                        long completed = (long) (progress.getPercentage() * 50F);
                        // A percentage of 1.0 brings the upload part to 50; the encode part uses
                        // 49, so the combined value peaks at 99 and never reports 100.
                        long total = 100;

                        return new HttpUploadProgress(completed, total);
                    }
                }),

                getEncodingProgressSubject(draft).map(new Function<HttpUploadProgress, HttpUploadProgress>() {
                    @Override
                    public HttpUploadProgress apply(HttpUploadProgress progress) {

                        // Shift the encoding progress after the upload part (50 - 99%)
                        long completed = (long) (progress.getPercentage() * 49F);
                        long total = 100;

                        return new HttpUploadProgress(50 + completed, total);
                    }
                })
        );
    }

    /**
     * Only an errored draft can be retried; its state is reset to NONE and the same draft object
     * is passed on, which is the one state startUpload accepts.
     */
    public void retryUpload(Draft draft) {

        if (!draft.getUploadState().isError()) {
            LOGGER.warn(String.format(LOCALE, "Unable to retry upload of draft %d: invalid upload state %s", draft.getDraftId(), draft.getUploadState()));
            return;
        }

        startUpload(draft.setUploadState(Draft.UploadState.NONE));
    }

    public void startUpload(final Draft draft) {

        // Rejects any draft not in NONE, so a repeated call while PENDING or running is logged and
        // ignored rather than enqueuing a second create job.
        if (draft.getUploadState() != Draft.UploadState.NONE) {
            LOGGER.warn(String.format(LOCALE, "Unable to start upload of draft %d: invalid upload state %s", draft.getDraftId(), draft.getUploadState()));
            return;
        }

        LOGGER.info(String.format(LOCALE, "Start uploading draft %d", draft.getDraftId()));

        // Update the UI with a temporary optimistic state
        draft.setUploadState(Draft.UploadState.PENDING);

        // Publishing before the database write makes the UI show PENDING at once; the subscriber
        // below settles the outcome.
        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));

        // Update the cached copy
        _draftRepository.updateIntoDatabase(draft).
                subscribeOn(RxSchedulers.io()).
                observeOn(RxSchedulers.mainThread()).
                subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    protected void _onError(Throwable error) {

                        LOGGER.error("Unable to add draft to upload queue: " + error.getMessage(), error);

                        // Revert the optimistic state update
                        draft.setUploadState(Draft.UploadState.NONE);
                        _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                    }

                    @Override
                    protected void _onNext(Boolean value) {

                        // The create job is enqueued only when the write reports true, and a false
                        // result is handled like an error by restoring NONE. The job takes the
                        // user and token the user manager holds at this moment.
                        if (value) {

                            _queues.addJob(_queueCreate, new DraftEpisodeCreate(_userManager.getLoggedUser(), _userManager.getApiToken(), draft, _bus, _episodeRepository, _draftRepository));

                        } else {

                            // Revert the optimistic state update
                            draft.setUploadState(Draft.UploadState.NONE);
                            _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                        }
                    }
                });
    }
}
