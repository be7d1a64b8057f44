/*
 * Creates the remote episode for a draft as a queued job. execute persists the draft as CREATING,
 * sends the draft's fields to EpisodeRepository.createEpisode, then persists the returned episode
 * with state CREATED and reports completion of the CREATE step. An HTTP failure that is not a
 * recoverable API error rolls the draft back to CREATING_ERROR, and abort rolls it back to NONE;
 * both paths first delete the remote episode if the draft has one. The JSON payload holds only the
 * draft, and the caller of fromPayload supplies the user and token again.
 */
package com.telmezo.recording.draft.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.EpisodeChanges;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.DraftJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftEpisodeCreate extends DraftEpisodeJob {
    private static final Logger LOGGER = LoggerFactory.getLogger(DraftEpisodeCreate.class);

    private final EpisodeRepository _repository;

    public DraftEpisodeCreate(User user,
            ApiToken token,
            Draft draft,
            EventBus bus,
            EpisodeRepository repository,
            DraftRepository DraftRepository) {
            
        super(user, token, draft, bus, DraftRepository);

        _repository = repository;
    }

    /**
     * Builds the create request from the draft and adds only fields that are set. Title,
     * description, tags and visibility are added when non-null, the show when its id is positive,
     * autoshares when non-empty, and the hidden flag only when true. Explicit is always added, so
     * a false value is sent as well.
     */
    private Map createParams() {
        EpisodeChanges changes = new EpisodeChanges();

        if(getDraft().getTitle() != null) {
            changes.addTitle(getDraft().getTitle());
        }

        if(getDraft().getShowId() > 0) {
            changes.addShow(getDraft().getShowId());
        }

        if(getDraft().getDescription() != null) {
            changes.addDescription(getDraft().getDescription());
        }

        if(getDraft().getTags() != null) {
            changes.addTags(getDraft().getTags());
        }

        if(getDraft().getVisibility() != null) {
            changes.addVisibility(getDraft().getVisibility());
        }

        if(getDraft().isIhrHidden()) {
            changes.addIhrHidden(getDraft().isIhrHidden());
        }

        changes.addExplicit(getDraft().isExplicit());

        if(getDraft().getAutoshares() != null && getDraft().getAutoshares().length > 0) {
            changes.addAutoshares(getDraft().getAutoshares());
        }

        return changes.getChanges();
    }

    /**
     * Rebuilds the job from the "draft" key written by toPayload. Returns null if that key is
     * missing or malformed.
     */
    public static DraftEpisodeCreate fromPayload(
            User user,
            ApiToken token,
            JSONObject payload,
            EventBus bus,
            EpisodeRepository repository,
            DraftRepository DraftRepository) {
        try {
            Draft draft = DraftJsonParser.DECODER.decode(payload.getJSONObject("draft"));

            return new DraftEpisodeCreate(
                user, token, draft, bus, repository, DraftRepository);
        } catch (JSONException e) {
            LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Undoes creation by deleting the draft's episode remotely when it has one, then clearing the
     * episode, setting the given upload state and error message, and persisting the draft.
     * defaultIfEmpty keeps the draft flowing when deleteEpisode completes without emitting, as an
     * RxJava 2 Void stream must. A failed delete ends the stream with that error and skips the
     * database update.
     */
    private Observable revertToState(final Draft.UploadState state, final String errorMessage) {
        return Observable
            .just(getDraft())
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(final Draft draft) {
                    final Episode episode = draft.getEpisode();

                    if (episode == null) {
                        return Observable.just(draft);
                    }

                    return _repository
                        .deleteEpisode(episode.getEpisodeId())
                        .map(new Function<Void, Draft>() {
                            @Override
                            public Draft apply(Void empty) {
                                return draft;    
                            }
                        })
                        .defaultIfEmpty(draft);
                }
            })
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Draft draft) {
                    return updateDraft(draft.setEpisode(null).setUploadState(state).setUploadErrorMessage(errorMessage));
                }
            });
    }

    /**
     * Abort deletes any created episode and returns the draft to NONE with no error message.
     */
    @Override
    public Observable abort() {
        return revertToState(Draft.UploadState.NONE, null);
    }

    @Override
    public boolean canAbort() {
        return true;
    }

    @Override
    public Observable execute() {
        // CREATING is persisted before the API call, so the stored draft shows creation in
        // progress while the request runs.
        return updateDraft(getDraft().setUploadState(Draft.UploadState.CREATING))
            .flatMap(new Function<Draft, ObservableSource<Episode>>() {
                @Override
                public ObservableSource<Episode> apply(Draft draft) {
                    // The incoming draft is ignored, because createParams reads getDraft()
                    // directly.
                    return _repository.createEpisode(createParams());
                }
            })
            .flatMap(new Function<Episode, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Episode episode) {
                    // Stores the returned episode on the draft, which is how revertToState later
                    // finds it to delete.
                    return updateDraft(getDraft().setEpisode(episode).setUploadState(Draft.UploadState.CREATED));
                }
            })
            .doOnNext(notifyJobCompletion(DraftEpisodeJobStepCompleteEvent.Step.CREATE))
            .onErrorResumeNext(new Function<Throwable, ObservableSource<Draft>>() {
                // Recoverable API errors and non-HTTP errors are rethrown unchanged. Any other
                // HttpError is absorbed by rolling back to CREATING_ERROR with the HTTP message,
                // so the job completes normally with the draft in an error state.
                @Override
                public ObservableSource<Draft> apply(Throwable error) {
                    // Propagate recoverable API errors as they are
                    if (_isApiRecoverableError(error)) {
                        return Observable.error(error);
                    }

                    // Set the draft into an error state if the episode creation failed with an HTTP error
                    if (error instanceof HttpError) {
                        HttpError httpError = (HttpError) error;
                        return revertToState(Draft.UploadState.CREATING_ERROR, httpError.getMessage());
                    }

                    return Observable.error(error);
                }
            });
    }

    @Override
    public String getName() {
        return "create";
    }

    /**
     * Only the draft is stored. The user, token, bus and repositories come back through
     * fromPayload's arguments.
     */
    @Override
    public JSONObject toPayload() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("draft", DraftJsonParser.ENCODER.encode(getDraft()));
            return payload;
        } catch (JSONException e) {
            LOGGER.error("Error while saving to json payload: " + e.getMessage(), e);
            return null;
        }    
    }
}
