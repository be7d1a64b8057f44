package com.telmezo.recording.draft.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.DraftJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.exports.EpisodeExport;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.Subject;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks the draft as encoding, then checks the episode on the server every 5 seconds until it
 * reports READY or ERROR. Meanwhile it shows an estimated progress. This job cannot be aborted.
 */
public class DraftEpisodeEncode extends DraftEpisodeJob {

    private static final Logger LOGGER = LoggerFactory.getLogger(DraftEpisodeEncode.class);
    private final EpisodeRepository _repository;
    private final Subject _progressSubject;
    private Disposable _disposable;

    public DraftEpisodeEncode(
            User user,
            ApiToken accessToken,
            Draft draft,
            EventBus bus,
            EpisodeRepository repository,
            DraftRepository draftRepository,
            Subject progressSubject)
    {
        super(user, accessToken, draft, bus, draftRepository);

        _repository = repository;
        _progressSubject = progressSubject;
    }

    /**
     * Builds a consumer that starts a timer-driven progress estimate. It does nothing when no
     * progress subject was supplied. The timer subscription is kept in _disposable so the success
     * and error paths can stop it.
     */
    private Consumer<Draft> emitFakeProgress() {
        return new DefaultConsumer<>() {
            @Override
            protected void _accept(Draft draft) {
                if (_progressSubject == null) {
                    return;
                }

                // Estimate the encoding time as one thirtieth of the audio duration,
                // with a minimum time of 5 seconds.
                final long timeLeft = Math.max(5000, draft.getDuration() / 30);

                // Start emitting fake progress that can be used to show a progress bar until the real encoding
                // has been done.
                _disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, RxSchedulers.computation())
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long seconds) throws Exception {
                            // The interval index counts seconds; tick 3 becomes 3000 so it can be
                            // compared with timeLeft in milliseconds.
                            return 1000 * seconds;
                        }
                    })
                    .takeWhile(new Predicate<Long>() {
                        @Override
                        public boolean test(Long timeElapsed) throws Exception {
                            // The bound is inclusive: with timeLeft 5000, the values 0 to 5000 are
                            // emitted, six in all, and the last reports 5000 of 5000. After that
                            // the timer ends even if encoding is still running.
                            return timeElapsed <= timeLeft;
                        }
                    })
                    .map(new Function<Long, HttpUploadProgress>() {
                        @Override
                        public HttpUploadProgress apply(Long timeElapsed) throws Exception {
                            // Reuses the upload progress type, with elapsed and estimated total
                            // both in milliseconds.
                            return new HttpUploadProgress(timeElapsed, timeLeft);
                        }
                    })
                    .subscribe(new Consumer<HttpUploadProgress>() {
                        @Override
                        public void accept(HttpUploadProgress progress) throws Exception {
                            _progressSubject.onNext(progress);
                        }
                    });
            }
        };
    }

    /**
     * Rebuilds the job from a payload written by toPayload. It returns null when "draft" is
     * missing or cannot be decoded. Without a factory the progress subject is null, which turns
     * the estimated progress off.
     */
    public static DraftEpisodeEncode fromPayload(
            User user,
            ApiToken accessToken,
            JSONObject payload,
            EventBus bus,
            EpisodeRepository repository,
            DraftRepository draftRepository,
            JobProgressFactory progressFactory
    ) {
        try {
            Draft draft = DraftJsonParser.DECODER.decode(payload.getJSONObject("draft"));
            return new DraftEpisodeEncode(user, accessToken, draft, bus, repository, draftRepository,
                progressFactory == null ? null : progressFactory.getEncodingProgressSubject(draft));
        }
        catch (JSONException ex) {
            LOGGER.error("Error while creating from json payload: " + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Stores ENCODING_ERROR with the server's episode attached and passes that episode on, so
     * takeUntil sees the ERROR status and stops polling. No step-complete event is published on
     * this path.
     */
    private Observable<Episode> onEncodingError(final Episode episode) {
        return updateDraft(getDraft().setEpisode(episode).setUploadState(Draft.UploadState.ENCODING_ERROR))
            .map(new Function<Draft, Episode>() {
                @Override
                public Episode apply(Draft draft) throws Exception {
                    return episode;
                }
            })
            // Stop fake progress when encoding has finished.
            .doOnNext(new DefaultConsumer<>() {
                @Override
                protected void _accept(Episode episode) {
                    // The null check covers a timer that was never started because there is no
                    // progress subject, and a timer that was already disposed.
                    if (_disposable != null) {
                        _disposable.dispose();
                        _disposable = null;
                    }
                }
             });
    }

    /**
     * Stores DONE and publishes the ENCODE step event with the saved draft. It then passes the
     * episode on so takeUntil can stop polling.
     */
    private Observable<Episode> onEncodingSuccess(final Episode episode) {
        return updateDraft(getDraft().setEpisode(episode).setUploadState(Draft.UploadState.DONE))
            // Send the event to the event bus.
            .doOnNext(notifyJobCompletion(DraftEpisodeJobStepCompleteEvent.Step.ENCODE))
            .map(new Function<Draft, Episode>() {
                @Override
                public Episode apply(Draft draft) throws Exception {
                    return episode;
                }
            })
            // Stop fake progress when encoding has finished.
            .doOnNext(new DefaultConsumer<>() {
                @Override
                protected void _accept(Episode episode) {
                    if (_disposable != null) {
                        _disposable.dispose();
                        _disposable = null;
                    }
                }
            });
    }

    /**
     * Nothing to undo, matching canAbort() returning false.
     */
    @Override
    public Observable abort() {
        return Observable.empty();
    }

    @Override
    public boolean canAbort() {
        // We can't abort currently.
        return false;
    }

    @Override
    public Observable execute() {
        // Prepare the tick that will re-fetch the episode state and then
        // once it reach a terminal state, fire the completion and abort
        // the sequence itself.
        final int episodeId = getDraft().getEpisode().getEpisodeId();

        // Mark the draft as encoding.
        return updateDraft(getDraft().setUploadState(Draft.UploadState.ENCODING))
            // Emit a fake progress to show a progress bar until the real encoding has been done.
            .doOnNext(emitFakeProgress())
            // Interval (every 5 seconds).
            .flatMap(new Function<Draft, ObservableSource<Long>>() {
                @Override
                public ObservableSource<Long> apply(Draft draft) throws Exception {
                    // Starting at 0 means the first check is immediate. The interval never
                    // completes by itself; only takeUntil ends it.
                    return Observable.interval(0, 5000, TimeUnit.MILLISECONDS, RxSchedulers.computation());
                }
            })
            // Query the API to check if the job is complete
            .flatMap(new Function<Long, ObservableSource<Episode>>() {
                @Override
                public ObservableSource<Episode> apply(Long tick) throws Exception {
                    return _repository.getEpisode(episodeId, EnumSet.of(EpisodeExport.ALL));
                }
            })
            // If the encoding is complete, or with error, update the state of the draft and rely
            // on takeUntil() to interrupt the sequence.
            .flatMap(new Function<Episode, ObservableSource<Episode>>() {
                @Override
                public ObservableSource<Episode> apply(Episode episode) throws Exception {
                    if (episode.getEncodingStatus() == Episode.EncodingStatus.READY) {
                        return onEncodingSuccess(episode);
                    } else if (episode.getEncodingStatus() == Episode.EncodingStatus.ERROR) {
                        return onEncodingError(episode);
                    }

                    // Still encoding: pass the episode through unchanged so takeUntil checks it
                    // and polling continues.
                    return Observable.just(episode);
                }
            })
            // Interrupt the sequence when encoding is complete or with error.
            .takeUntil(new Predicate<Episode>() {
                @Override
                public boolean test(Episode episode) throws Exception {
                    // takeUntil still emits the terminal episode before completing, so the last
                    // draft emitted comes after the final state was stored.
                    switch (episode.getEncodingStatus()) {
                        case READY:
                        case ERROR:
                            return true;
                    }

                    return false;
                }
            })
            // Emit the current draft.
            .map(new Function<Episode, Draft>() {
                @Override
                public Draft apply(Episode episode) throws Exception {
                    // Each poll emits the job's draft, so subscribers receive one item per tick.
                    return getDraft();
                }
            })
            // Deal with (recoverable) API errors.
            .onErrorResumeNext(new Function<Throwable, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Throwable error) throws Exception {
                    // If is a recoverable error we won't update the draft state.
                    if (_isApiRecoverableError(error)) {
                        return Observable.error(error);
                    }
                    // Instead, for any other error, we should notify the user that something was wrong.
                    else {
                        return updateDraft(getDraft().setUploadState(Draft.UploadState.ENCODING_ERROR));
                    }
                }
            })
            // Stop fake progress when the job ends, fails or is disposed.
            .doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    if (_disposable != null) {
                        _disposable.dispose();
                        _disposable = null;
                    }
                }
            });
    }

    @Override
    public String getName() {
        return "encode";
    }

    @Override
    public JSONObject toPayload() {
        // Only the draft is stored; fromPayload gets the progress subject again from its factory.
        // Returns null if encoding fails.
        try {
            JSONObject payload = new JSONObject();
            payload.put("draft", DraftJsonParser.ENCODER.encode(getDraft()));
            return payload;
        }
        catch (JSONException ex) {
            LOGGER.error("Error while saving to json payload: " + ex.getMessage(), ex);
            return null;
        }
    }
}
