/*
 * execute turns a start revision (0 when _full, else the repository's stored one) into a
 * SyncResult through getChanges, and _apply writes that result into the local database with
 * blocking calls before the same SyncResult is emitted. _apply sorts each change into added,
 * removed or (stored, new) pairs, saves the revision last and passes the three lists to the
 * subclass. The job can't be aborted and has nothing to undo. A failure is retried only for
 * network errors or server statuses of 500 and up.
 */
package com.telmezo.data.queues.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.SyncResult;
import com.telmezo.data.models.User;
import com.telmezo.data.sync.SyncableModel;
import com.telmezo.data.sync.SyncableRepository;
import com.telmezo.data.util.Pair;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a user's remote changes to a syncable repository. It asks for the changes after the
 * stored revision (after 0 for a full sync, which first empties the local store), inserts,
 * updates or deletes each changed model, then stores the revision the server returned.
 */
public abstract class AbstractApplyRemoteJob extends Job {

    private final EventBus _eventBus;
    private final SyncableRepository _repository;
    private final PreferencesManager _preferences;
    /**
     * True for a full sync; it also changes the key and is stored in the payload under "full".
     */
    private final boolean _full;

    public AbstractApplyRemoteJob(User user, ApiToken apiToken, EventBus eventBus, SyncableRepository repository, PreferencesManager preferences, boolean full) {
        super(user, apiToken);

        _eventBus = eventBus;
        _repository = repository;
        _preferences = preferences;
        _full = full;
    }

    /**
     * Throws JSONException when "full" is missing or not a boolean; reads what _flagToPayload
     * wrote.
     */
    protected static boolean flagFromPayload(JSONObject payload) throws JSONException {
        return payload.getBoolean("full");
    }

    protected void _flagToPayload(JSONObject json) throws JSONException {
        json.put("full", _full);
    }

    public boolean isFull() {
        return _full;
    }

    /**
     * Called once the changes and the revision are stored. Updated entries are pairs of the stored
     * model and the model after the update.
     */
    protected abstract void _onJobCompleted(EventBus eventBus, PreferencesManager preferences, List added, List updated, List removed);

    @Override
    public Observable execute() {
        final int userId = getUser().getUserId();
        // Starting from 0 asks for every change, which a full sync needs because _apply empties
        // the user's store first.
        Observable<Long> revision = _full ? Observable.just(0L) : _repository.getRevision(userId);

        return revision
            .flatMap(new Function<Long, Observable<SyncResult>>() {
                @Override
                public Observable<SyncResult> apply(Long fromRevision) {
                    return _repository.getChanges(userId, fromRevision, getApiToken());
                }
            })
            .map(new Function<SyncResult, SyncResult>() {
                @Override
                public SyncResult apply(SyncResult result) {
                    // A repository failure thrown here ends the stream with that error, and the
                    // revision is then left unsaved.
                    _apply(userId, result);
                    return result;
                }
            });
    }

    /**
     * Runs on the queue's io thread, so the repository calls wait for their result.
     */
    private void _apply(int userId, SyncResult result) {
        List added = new ArrayList();
        List updated = new ArrayList();
        List removed = new ArrayList();

        if (_full) {
            // Truncating before the loop keeps the inserts below from being wiped.
            _repository.truncate(userId).blockingSubscribe();
        }

        for (SyncableModel change : (List<SyncableModel>) result.getChanges()) {
            List stored = (List) _repository.getFromDatabase(userId, change.getId()).toList().blockingGet();

            if (change.getDeletedAt() != null) {
                // A deletion of a model that is not stored locally does nothing and is not
                // reported in removed.
                if (!stored.isEmpty()) {
                    _repository.deleteFromDatabase(userId, change.getId()).blockingSubscribe();
                    removed.add(stored.get(0));
                }
            } else if (stored.isEmpty()) {
                added.addAll((List) _repository.insertIntoDatabase(userId, change).toList().blockingGet());
            } else {
                for (Object model : (List) _repository.updateIntoDatabase(userId, change).toList().blockingGet()) {
                    // Each emitted model is paired with the first stored one, the state before the
                    // update.
                    updated.add(new Pair(stored.get(0), model));
                }
            }
        }

        // Saved only after every change is applied, so a run that fails midway leaves the old
        // revision and the next incremental run asks for the same changes again.
        _repository.saveRevision(userId, result.getRevision()).blockingSubscribe();

        _onJobCompleted(_eventBus, _preferences, added, updated, removed);
    }

    @Override
    public String getKey() {
        // User 7 gives "user_7", or "user_7_full" for a full sync, so the two kinds stay apart.
        return "user_" + getUser().getUserId() + (_full ? "_full" : "");
    }

    @Override
    public String getOppositeName() {
        return null;
    }

    @Override
    public boolean canAbort() {
        return false;
    }

    @Override
    public Observable abort() {
        return Observable.empty();
    }

    @Override
    public Observable undo() {
        return Observable.empty();
    }

    @Override
    public boolean shouldRetry(Throwable error) {
        // For example, an HttpError with status 503 or an IOException is retried, while a 404 is
        // not.
        return _isApiRecoverableError(error);
    }
}
