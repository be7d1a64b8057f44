/*
 * Imports an audio file from a Uri into a draft as a queued job. execute persists the draft as
 * IMPORTING and publishes a started event, downloads the file into the draft's storage directory,
 * transcodes it to mp3 when the transcoder asks for it, then persists IMPORTED and publishes
 * success. Progress goes to an optional Subject on a 200-unit scale: a timed fake ramp fills the
 * first 40 units during the download, and real transcoder progress fills the rest. The ramp's
 * subscription is kept in _disposable, which download, abort and undo all use to stop it.
 * toPayload and fromPayload turn the job into JSON and back so it can be stored and rebuilt.
 */
package com.telmezo.recording.draft.jobs;

import android.content.Context;
import android.net.Uri;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.parsers.DraftJsonParser;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FileUtil;
import com.telmezo.recording.audio.AudioSimpleProgress;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.events.DraftImportJobStateChangeEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftAudioImport extends Job {
    private static final Logger LOGGER = LoggerFactory.getLogger(DraftAudioImport.class);
    private static final Locale LOCALE = Locale.ENGLISH;

    private final Uri _uri;
    private final Draft _draft;
    private final EventBus _bus;
    private final DraftRepository _repository;
    private final AudioTranscoderManager _transcoder;
    private final Context _context;
    /**
     * Optional progress sink that may be null, in which case both fake and transcode progress are
     * skipped. Every value sent to it has a total of 200.
     */
    private final Subject<AudioSimpleProgress> _progress;

    /**
     * Subscription of the running fake download ramp. emitFakeDownloadProgress sets it, and
     * clearFakeDownloadProgress disposes and nulls it, so it is non-null only while a ramp may
     * still be ticking.
     */
    private Disposable _disposable;

    public DraftAudioImport(
            Uri uri,
            Draft draft,
            EventBus bus,
            DraftRepository repository,
            AudioTranscoderManager transcoder,
            Context context,
            Subject<AudioSimpleProgress> progress) {
        super(null, null);

        _uri = uri;
        _draft = draft;
        _bus = bus;
        _repository = repository;
        _transcoder = transcoder;
        _context = context;
        _progress = progress;
    }

    /**
     * Stops the fake download ramp if one is running. Nulling the field makes repeated calls from
     * download, abort and undo harmless.
     */
    private Consumer<Draft> clearFakeDownloadProgress() {
        return new DefaultConsumer<Draft>() {
            @Override
            protected void _accept(Draft draft) {
                if(_disposable != null) {
                    _disposable.dispose();
                    _disposable = null;
                }
            }
        };
    }

    /**
     * Emits the same draft after the file at uri has been downloaded into the draft's storage
     * directory and renamed to its audio file. The fake ramp starts before the blocking download
     * and is cleared after it, so only the timed ramp reports progress while downloading. A
     * download IOException reaches the stream as onError and skips the clear here; abort and undo
     * also clear the ramp.
     */
    private Observable<Draft> download(final Uri uri, Draft draft) {
        return Observable
            .just(draft)
            .doOnNext(emitFakeDownloadProgress())
            .map(new Function<Draft, Draft>() {
                @Override
                public Draft apply(Draft draft) throws IOException {
                    LOGGER.info(String.format(LOCALE, "[draft %d] Downloading file from %s", draft.getDraftId(), uri));

                    File temp = FileUtil.downloadToDir(
                            _context, uri, new File(draft.getStorageDir()));

                    LOGGER.debug(String.format(LOCALE, "[draft %d] Moving file to final destination", draft.getDraftId()));
                    // Renaming puts the downloaded file at getAudioFile(), which is where
                    // transcode reads its input.
                    temp.renameTo(draft.getAudioFile());

                    LOGGER.info(String.format(LOCALE, "[draft %d] Download successful for file %s", draft.getDraftId(), temp.getAbsolutePath()));
                    return draft;
                }
            })
            .doOnNext(clearFakeDownloadProgress());
    }

    /**
     * Starts a timer on the computation scheduler that fakes download progress. It ticks every 500
     * ms and turns tick n into n*500 elapsed ms out of 10000; for example, tick 3 gives
     * AudioSimpleProgress(1500, 10000). takeWhile stops after 21 values (0 through 10000), so the
     * ramp tops out after ten seconds even if the download is still running.
     */
    private Consumer<Draft> emitFakeDownloadProgress() {
        return new DefaultConsumer<Draft>() {
            @Override
            protected void _accept(Draft draft) {
                if (_progress == null) {
                    return;
                }

                final long MAX_TIME = 10000;
                final long STEP_INTERVAL = 500;

                _disposable = Observable
                    .interval(0L, STEP_INTERVAL, TimeUnit.MILLISECONDS, RxSchedulers.computation())
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long current) {
                            return current * STEP_INTERVAL;
                        }
                    })
                    .takeWhile(new Predicate<Long>() {
                        @Override
                        public boolean test(Long current) {
                            return current <= MAX_TIME;
                        }
                    })
                    .map(new Function<Long, AudioSimpleProgress>() {
                        @Override
                        public AudioSimpleProgress apply(Long current) {
                            return new AudioSimpleProgress(current, MAX_TIME);
                        }
                    })
                    .subscribe(forwardDownloadProgress());
            }
        };
    }

    /**
     * Rescales a ramp value onto the shared 200-unit scale by multiplying its percentage by 40, so
     * the download fills only the first 40 units. No null check is needed here because
     * emitFakeDownloadProgress subscribes this only when _progress is set.
     */
    private Consumer<AudioSimpleProgress> forwardDownloadProgress() {
        return new DefaultConsumer<AudioSimpleProgress>() {
            @Override
            protected void _accept(AudioSimpleProgress progress) {
                _progress.onNext(new AudioSimpleProgress((int)(progress.getPercentage() * 40), 200));
            }
        };
    }

    /**
     * Maps transcoder progress onto units 40 to 200 of the shared scale by scaling the percentage
     * by 160 and adding 40, so it picks up where the download ramp stops. It checks _progress
     * itself because execute always passes it to transcode.
     */
    private Consumer<AudioSimpleProgress> forwardTranscodeProgress() {
        return new DefaultConsumer<AudioSimpleProgress>() {
            @Override
            protected void _accept(AudioSimpleProgress progress) {
                if (_progress == null) {
                    return;
                }
                _progress.onNext(new AudioSimpleProgress(40 + (int)(progress.getPercentage() * 160), 200));
            }
        };
    }

    /**
     * Rebuilds a job saved by toPayload from its "draft" and "uri" keys. The progress Subject is
     * not in the payload, so it is fetched again from progressFactory, or left null when there is
     * no factory. Returns null if either key is missing or malformed.
     */
    public static DraftAudioImport fromPayload(JSONObject payload,
            EventBus bus,
            DraftRepository repository,
            AudioTranscoderManager transcoder,
            Context context,
            JobProgressFactory progressFactory) {
        try {
            Draft draft = DraftJsonParser.DECODER.decode(payload.getJSONObject("draft"));
            Uri uri = Uri.parse(payload.getString("uri"));
            
            return new DraftAudioImport(
                uri,
                draft,
                bus, 
                repository, 
                transcoder, 
                context, 
                ((progressFactory == null) ? null : progressFactory.getImportProgressSubject(draft))
            );
        } catch (JSONException e) {
            LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Runs the transcoder synchronously on subscribe and emits the draft once, with its duration
     * set and, if a transcode ran, its audio filename changed to the .mp3 name. Any failure,
     * including a file the transcoder cannot open, goes to onError. The finally block closes the
     * transcoder on every path, including the early returns.
     */
    private Observable<Draft> transcode(final Draft draft, final Consumer<AudioSimpleProgress> progress) {
        return Observable.create(new ObservableOnSubscribe<Draft>() {
            @Override
            public void subscribe(ObservableEmitter<Draft> emitter) {
                final File inputFile = draft.getAudioFile();

                try {
                    if (! _transcoder.open(inputFile)) {
                        throw new IllegalStateException("Unable to open file " + inputFile.getAbsolutePath());
                    }

                    if (_transcoder.shouldTranscode()) {
                        // Swaps the extension for .mp3, so "take.m4a" becomes "take.mp3". A
                        // filename without a dot makes substring throw, and the catch turns that
                        // into onError.
                        String outputName = draft.getAudioFilename().substring(0, draft.getAudioFilename().lastIndexOf(".")).concat(".mp3");
                        // The output is written to the cache directory first, so the draft's
                        // directory only receives a finished file.
                        File outputTmpFile = new File(_context.getCacheDir(), outputName);
                        File outputFile = new File(draft.getStorageDir(), outputName);

                        LOGGER.debug(String.format(LOCALE, "[draft %d] Transcoding file %s to %s", draft.getDraftId(), inputFile.getAbsolutePath(), outputFile.getAbsolutePath()));

                        // While transcoding runs, disposing the stream aborts the transcoder
                        // through CancellableTranscoder.
                        emitter.setCancellable(new CancellableTranscoder());

                        // Removes any leftover output from an earlier run before writing.
                        outputTmpFile.delete();

                        // Bail out if the emitter has been disposed before the transcoding could start
                        if (emitter.isDisposed()) {
                            return;
                        }

                        // A false result after a dispose counts as an abort rather than a failure,
                        // so it falls through to the disposed check below instead of throwing.
                        if (! _transcoder.transcode(outputTmpFile, progress) && ! emitter.isDisposed()) {
                            throw new IllegalStateException("Unable to re-encode file " + inputFile.getAbsolutePath());
                        }

                        // Bail out if the emitter has been disposed during the transcoding process
                        if (emitter.isDisposed()) {
                            outputTmpFile.delete();
                            return;
                        }

                        // The remaining steps only move files, so disposal should no longer call
                        // abort on the transcoder.
                        emitter.setCancellable(null);

                        // Delete the original audio file
                        if (! inputFile.delete()) {
                            outputTmpFile.delete();
                            throw new IllegalStateException("Unable to delete original audio file " + inputFile.getAbsolutePath());
                        }

                        // Move the output file to its final destination
                        if (! FileUtil.copy(outputTmpFile, outputFile)) {
                            outputTmpFile.delete();
                            throw new IllegalStateException("Unable to move re-encoded audio file from " + outputTmpFile.getAbsolutePath() + " to " + outputFile.getAbsolutePath());
                        }

                        // Delete the temporary file
                        outputTmpFile.delete();

                        LOGGER.info(String.format(LOCALE, "[draft %d] Transcoding successful", draft.getDraftId()));
                        // The draft is pointed at the new file only after the original is deleted
                        // and the copy has succeeded.
                        draft.setAudioFilename(outputName);
                    }

                    // Duration is read from the opened transcoder whether or not a transcode ran,
                    // so a file that is not re-encoded still gets its duration.
                    draft.setDuration(_transcoder.getDuration());

                    emitter.onNext(draft);
                    emitter.onComplete();
                } catch (Throwable error) {
                    LOGGER.error("Unable to transcode draft " + draft.getDraftId(), error);
                    emitter.onError(error);
                } finally {
                    _transcoder.close();
                }
            }

            // Connects Rx disposal to the transcoder's abort.
            class CancellableTranscoder implements Cancellable {
                @Override
                public void cancel() {
                    _transcoder.abort();
                }
            }
        });
    }

    /**
     * Persists the draft through the repository and fails the stream with a RuntimeException when
     * the update reports false. On success it publishes a DRAFT_STATE_CHANGE event carrying the
     * draft and emits updatedDraft itself.
     */
    private Observable<Draft> updateDraft(final Draft updatedDraft) {
        return Observable
            .just(updatedDraft)
            .flatMap(new Function<Draft, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Draft draft) {
                    return _repository.updateIntoDatabase(updatedDraft);
                }
            })
            .map(new Function<Boolean, Draft>() {
                @Override
                public Draft apply(Boolean updated) {
                    if (! updated) {
                        throw new RuntimeException("Unable to update draft state on database");
                    }

                    return updatedDraft;
                }
            })
            .doOnNext(new DefaultConsumer<Draft>() {
                @Override
                protected void _accept(Draft draft) {
                    _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                }
            });
    }

    /**
     * Stops the fake ramp and publishes an abort event without writing to the database, unlike
     * undo, which stores the ERROR state.
     */
    @Override
    public Observable abort() {
        return Observable
            .just(_draft)
            .doOnNext(clearFakeDownloadProgress())
            .doOnNext(new DefaultConsumer<Draft>() {
                @Override
                protected void _accept(Draft draft) {
                    _bus.publish(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE, DraftImportJobStateChangeEvent.abort(draft));
                }
            });
    }

    @Override
    public boolean canAbort() {
        return true;
    }

    /**
     * The IMPORTING state is persisted and announced before any file work, and IMPORTED is
     * persisted only after transcode emits. A failure at any step therefore ends the stream with
     * an error before the success event is published.
     */
    @Override
    public Observable execute() {
        return updateDraft(_draft.setImportState(Draft.ImportState.IMPORTING))
            .doOnNext(new DefaultConsumer<Draft>() {
                @Override
                protected void _accept(Draft draft) {
                    _bus.publish(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE,
                        DraftImportJobStateChangeEvent.started(draft));
                }
            })
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Draft draft) {
                    return download(_uri, draft);
                }
            })
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Draft draft) {
                    return transcode(draft, forwardTranscodeProgress());
                }
            })
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(Draft draft) {
                    return updateDraft(draft.setImportState(Draft.ImportState.IMPORTED));
                }
            })
            .doOnNext(new DefaultConsumer<Draft>() {
                    @Override
                    protected void _accept(Draft draft) {
                        _bus.publish(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE,
                            DraftImportJobStateChangeEvent.success(draft));
                    }
            });
    }

    /**
     * The key is built from the draft id, so two imports of the same draft share a key.
     */
    @Override
    public String getKey() {
        return "draft_" + _draft.getDraftId();
    }

    @Override
    public String getName() {
        return "import";
    }

    @Override
    public String getOppositeName() {
        return null;
    }

    @Override
    public boolean shouldRetry(Throwable error) {
        return false;
    }

    /**
     * Stores only uri and draft, the two keys that fromPayload reads back. Returns null if
     * encoding fails.
     */
    @Override
    public JSONObject toPayload() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("uri", _uri.toString());
            payload.put("draft", DraftJsonParser.ENCODER.encode(_draft));
            return payload;
        } catch (JSONException e) {
            LOGGER.error("Error while saving to json payload: " + e.getMessage(), e);
            return null;
        }    
    }

    /**
     * Stores ERROR in the database, stops the fake ramp and publishes a failure event, in that
     * order. If the database update fails, the ramp is not cleared here and no event is sent.
     */
    @Override
    public Observable undo() {
        return updateDraft(_draft.setImportState(Draft.ImportState.ERROR))
            .doOnNext(clearFakeDownloadProgress())
            .doOnNext(new DefaultConsumer<Draft>() {
                @Override
                protected void _accept(Draft draft) {
                    _bus.publish(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE, DraftImportJobStateChangeEvent.failure(draft));
                }
            });
    }

    /**
     * Supplies the progress Subject for a draft when a job is rebuilt from its payload.
     */
    public static interface JobProgressFactory {
        public Subject<AudioSimpleProgress> getImportProgressSubject(Draft draft);
    }
}
