/*
 * Base class shared by the draft episode jobs: it holds the draft, event bus and draft repository,
 * keys each job by the draft's id, and gives subclasses two building blocks to chain inside
 * execute. updateDraft persists a draft, turns a false store result into an error, and only then
 * publishes a state-change event; notifyJobCompletion builds a consumer that publishes a
 * step-complete event for whatever draft flows through it. Undo is a no-op, and retry is decided
 * only by the inherited recoverable-API-error check.
 */
package com.telmezo.recording.draft.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

abstract public class DraftEpisodeJob extends Job {

    private final Draft _draft;
    private final EventBus _bus;
    private final DraftRepository _repository;

    public DraftEpisodeJob(
        User user,
        ApiToken accessToken,
        Draft draft,
        EventBus bus,
        DraftRepository repository
    ) {
        super(user, accessToken);

        _draft = draft;
        _bus = bus;
        _repository = repository;
    }

    public Draft getDraft() {
        return _draft;
    }

    @Override
    public String getKey() {
        // The key depends only on the draft id, so the upload and encode jobs of draft 42 both
        // report "draft_42".
        return "draft_" + _draft.getDraftId();
    }

    @Override
    public String getOppositeName() {
        return null;
    }

    @Override
    public Observable undo() {
        return Observable.empty();
    }

    protected Consumer<Draft> notifyJobCompletion(final DraftEpisodeJobStepCompleteEvent.Step step) {
        return new DefaultConsumer<Draft>() {
            @Override
            protected void _accept(Draft draft) {
                // The event carries the draft emitted by the stream, together with this job's user
                // and token.
                _bus.publish(RecordingEventQueues.DRAFT_EPISODE_JOB_STEP_CHANGE,
                    new DraftEpisodeJobStepCompleteEvent(step, draft, getUser(), getApiToken()));
            }
        };
    }

    @Override
    public boolean shouldRetry(Throwable error) {
        // Only errors the inherited check classifies as recoverable API errors are retried; every
        // other error ends the job.
        return _isApiRecoverableError(error);
    }

    protected Observable<Draft> updateDraft(final Draft draft) {
        return Observable.just(draft)
            .flatMap(new Function<Draft, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Draft draft) throws Exception {
                    return _repository.updateIntoDatabase(draft);
                }
            })
            .map(new Function<Boolean, Draft>() {
                @Override
                public Draft apply(Boolean state) throws Exception {
                    // A false result becomes a RuntimeException so the stream fails instead of
                    // emitting a draft that was never saved; the state-change event below is then
                    // not published.
                    if (!state) {
                        throw new RuntimeException("Unable to update draft state on database");
                    }

                    return draft;
                }
            })
            // Send the event to the event bus.
            .doOnNext(new DefaultConsumer<>() {
                @Override
                protected void _accept(Draft draft) {
                    // Published only after the draft was saved, so listeners never see a state the
                    // database lacks.
                    _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                }
            });
    }

    /**
     * Each getter supplies an optional progress subject for one draft; the subclasses' fromPayload
     * pass null when no factory is given.
     */
    public interface JobProgressFactory {
        Subject getUploadingProgressSubject(Draft draft);
        Subject getEncodingProgressSubject(Draft draft);
    }
}
