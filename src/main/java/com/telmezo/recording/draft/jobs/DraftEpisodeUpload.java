package com.telmezo.recording.draft.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.EpisodeChanges;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.DraftJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the draft's media, image and publish dates to its existing episode and marks the draft
 * UPLOADED. On a non-recoverable HTTP error it deletes the episode and reverts the draft.
 */
public class DraftEpisodeUpload extends DraftEpisodeJob {

    private static final Logger LOGGER = LoggerFactory.getLogger(DraftEpisodeUpload.class);
    private final EpisodeRepository _repository;
    private final Subject _progress;

    public DraftEpisodeUpload(
        User user,
        ApiToken accessToken,
        Draft draft,
        EventBus bus,
        EpisodeRepository repository,
        DraftRepository draftRepository,
        Subject progress
    ) {
        super(user, accessToken, draft, bus, draftRepository);

        _repository = repository;
        _progress = progress;
    }

    /**
     * An auto-publish date takes precedence: when it is set, publishedAt is not sent. Audio is
     * always sent, and the image only when present.
     */
    private Map createParams() {
        // Updates the episode params depending on the draft state.
        EpisodeChanges changes = new EpisodeChanges();

        if (getDraft().getPublishedAt() != null && getDraft().getAutoPublishedAt() == null) {
            changes.addPublishedAt(getDraft().getPublishedAt());
        }

        if (getDraft().getAutoPublishedAt() != null) {
            changes.addAutoPublishedAt(getDraft().getAutoPublishedAt());
        }

        changes.addMedia(getDraft().getAudioFile());

        if (getDraft().getImageFile() != null) {
            changes.addImage(getDraft().getImageFile());
        }

        return changes.getChanges();
    }

    private Consumer<HttpUploadProgress> forwardProgress() {
        return new DefaultConsumer<>() {
            @Override
            protected void _accept(HttpUploadProgress progress) {
                if (_progress != null) {
                    _progress.onNext(progress);
                }
            }
        };
    }

    /**
     * Returns null when "draft" is missing or cannot be decoded. Without a factory the progress
     * subject is null.
     */
    public static DraftEpisodeUpload fromPayload(
            User user,
            ApiToken accessToken,
            JSONObject payload,
            EventBus bus,
            EpisodeRepository repository,
            DraftRepository draftRepository,
            JobProgressFactory progressFactory) {
        try {
            Draft draft = DraftJsonParser.DECODER.decode(payload.getJSONObject("draft"));
            return new DraftEpisodeUpload(user, accessToken, draft, bus, repository, draftRepository,
                progressFactory == null ? null : progressFactory.getUploadingProgressSubject(draft));
        }
        catch (JSONException ex) {
            LOGGER.error("Error while creating from json payload: " + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Deletes the server episode, then clears it from the draft and stores the given state and
     * message.
     */
    private Observable<Draft> revertToState(final Draft.UploadState state, final String errorMessage) {
        return Observable.just(getDraft())
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(final Draft draft) throws Exception {
                    // Get the episode id.
                    Episode episode = draft.getEpisode();

                    // Delete the episode.
                    return _repository.deleteEpisode(episode.getEpisodeId())
                        .map(new Function<Void, Draft>() {
                            @Override
                            public Draft apply(Void unused) throws Exception {
                                return draft;
                            }
                        })
                        .defaultIfEmpty(draft);
                }
            })
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Draft draft) throws Exception {
                    return updateDraft(draft.setEpisode(null).setUploadState(state).setUploadErrorMessage(errorMessage));
                }
            });
    }

    /**
     * Deletes the episode and returns the draft to NONE with no error message.
     */
    @Override
    public Observable abort() {
        // If the job was aborted while was uploading, we have to revert to pre-upload state.
        return revertToState(Draft.UploadState.NONE, null);
    }

    @Override
    public boolean canAbort() {
        // While the job is uploading we can abort it.
        return true;
    }

    @Override
    public Observable execute() {
        // Mark the draft as uploading.
        // From now on the user is not allowed to update the episode details from the UI.
        return updateDraft(getDraft().setUploadState(Draft.UploadState.UPLOADING))
            // Send the draft to the API.
            .flatMap(new Function<Draft, ObservableSource<Episode>>() {
                @Override
                public ObservableSource<Episode> apply(Draft draft) throws Exception {
                    Episode episode = draft.getEpisode();

                    // Send the draft to the API.
                    return _repository.editEpisode(episode.getEpisodeId(), createParams(), forwardProgress());
                }
            })
            // Update the draft state into database (mark as uploaded).
            .flatMap(new Function<Episode, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Episode episode) throws Exception {
                    // Keeps the episode returned by the server, so later steps read its current id
                    // and fields.
                    return updateDraft(getDraft().setEpisode(episode).setUploadState(Draft.UploadState.UPLOADED));
                }
            })
            // Send the event to the event bus.
            .doOnNext(notifyJobCompletion(DraftEpisodeJobStepCompleteEvent.Step.UPLOAD))
            // Depending on the error, change the state of the draft.
            .onErrorResumeNext(new Function<Throwable, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Throwable error) throws Exception {
                    // If is a recoverable error, or not an HTTP error, we won't update the draft state.
                    if (_isApiRecoverableError(error) || !(error instanceof HttpError)) {
                        return Observable.error(error);
                    }
                    // Let's check if the upload has failed because overquota, as it needs a particular handling.
                    else if (((HttpError) error).getStatusCode() == 402) {
                        return revertToState(Draft.UploadState.UPLOADING_ERROR_OVERQUOTA, null);
                    }
                    // Instead, for any other error, we should notify the user that something was wrong.
                    else {
                        // The HTTP error message is stored on the draft so it can be shown.
                        return revertToState(Draft.UploadState.UPLOADING_ERROR, ((HttpError) error).getMessage());
                    }
                }
            });
    }

    @Override
    public String getName() {
        return "upload";
    }

    @Override
    public JSONObject toPayload() {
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
