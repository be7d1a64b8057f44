package com.telmezo.recording.draft;

import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.models.Draft;
import com.telmezo.recording.audio.samples.SamplesFileEditor;

import io.reactivex.Observable;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

/**
 * The drafts stored in the local database, and their samples files. Every call runs when
 * subscribed, on the subscriber's thread.
 */
public class DraftRepository {

    private final DatabaseManager _database;

    public DraftRepository(DatabaseManager database) {
        _database = database;
    }

    private DraftsTable _table() {
        return _database.getTable(DraftsTable.class);
    }

    /**
     * Emits false when no draft is stored under the draft's id.
     */
    public Observable<Boolean> deleteFromDatabase(final Draft draft) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return _table().delete(draft);
            }
        });
    }

    public Observable<Boolean> existDraftMatchingAudioFilename(final String filename) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return _table().existAudioFilename(filename);
            }
        });
    }

    /**
     * Fails with NoSuchElementException when no draft is stored under the id.
     */
    public Observable<Draft> getDraft(final long draftId) {
        return Observable.fromCallable(new Callable<Draft>() {
            @Override
            public Draft call() {
                Draft draft = _table().get(draftId);

                if (draft == null) {
                    throw new NoSuchElementException("Draft " + draftId + " not found");
                }

                return draft;
            }
        });
    }

    /**
     * A page of drafts, newest first, created before lastCreatedAt (the first page when null).
     */
    public Observable<List<Draft>> getDrafts(final String lastCreatedAt, final int size) {
        return Observable.fromCallable(new Callable<List<Draft>>() {
            @Override
            public List<Draft> call() {
                return _table().getPage(lastCreatedAt, size);
            }
        });
    }

    public Observable<List<Draft>> getDraftsWithoutSamples() {
        return Observable.fromCallable(new Callable<List<Draft>>() {
            @Override
            public List<Draft> call() {
                return _table().getWithoutSamples();
            }
        });
    }

    public Observable<double[]> getDraftSamples(final Draft draft) {
        return Observable.fromCallable(new Callable<double[]>() {
            @Override
            public double[] call() throws Exception {
                return new SamplesFileEditor(draft.getSamplesFile()).read();
            }
        });
    }

    /**
     * Emits false when a draft with the same id is already stored.
     */
    public Observable<Boolean> insertIntoDatabase(final Draft draft) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return _table().insert(draft);
            }
        });
    }

    public Observable<Boolean> updateDraftSamples(final Draft draft, final double[] samples) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new SamplesFileEditor(draft.getSamplesFile()).write(samples);
            }
        });
    }

    /**
     * Emits false when no draft is stored under the draft's id.
     */
    public Observable<Boolean> updateIntoDatabase(final Draft draft) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return _table().update(draft);
            }
        });
    }
}
