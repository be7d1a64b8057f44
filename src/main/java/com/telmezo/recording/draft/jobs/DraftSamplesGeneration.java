/*
 * Extracts audio samples from a draft's audio file, writes them to a samples file, then records
 * that file's name on the stored draft and announces the change on the event bus. execute wraps
 * the blocking extraction in an Observable that emits the samples file name once, and that name is
 * flat-mapped into the database update. Extractor progress is forwarded to an optional subject.
 * The job survives as a JSON payload of the draft id and both absolute file paths, and undo clears
 * the samples filename on the draft.
 */
package com.telmezo.recording.draft.jobs;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.recording.audio.AudioSimpleProgress;
import com.telmezo.recording.audio.samples.SamplesExtractor;
import com.telmezo.recording.audio.samples.SamplesFileEditor;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftSamplesGeneration extends Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(DraftAudioImport.class);
    private final long _draftId;
    private final File _audioFile;
    private final File _samplesFile;
    private final EventBus _bus;
    private final DraftRepository _repository;
    private final Subject _progress;

    public DraftSamplesGeneration(
        long draftId,
        File audioFile,
        File samplesFile,
        EventBus bus,
        DraftRepository repository,
        Subject progress
    ) {
        // The job is built with no user or token; nothing in it reads them.
        super(null, null);
        _draftId = draftId;
        _audioFile = audioFile;
        _samplesFile = samplesFile;
        _bus = bus;
        _repository = repository;
        _progress = progress;
    }

    private Consumer<AudioSimpleProgress> forwardProgress() {
        return new DefaultConsumer<>() {
            @Override
            protected void _accept(AudioSimpleProgress progress) {
                // The subject is null when fromPayload had no progress factory, so progress is
                // then dropped.
                if (_progress != null) {
                    _progress.onNext(progress);
                }
            }
        };
    }

    public static DraftSamplesGeneration fromPayload(
        JSONObject payload,
        EventBus bus,
        DraftRepository repository,
        JobProgressFactory progressFactory) {

        try {
            // A missing key makes getLong or getString throw JSONException, which is logged below
            // and turns into a null job that callers must handle.
            long draftId = payload.getLong("draft_id");
            String audioFilePath = payload.getString("audio_file_path");
            String samplesFilePath = payload.getString("samples_file_path");

            // The progress subject is looked up by draft id; a null factory means no progress is
            // reported.
            return new DraftSamplesGeneration(draftId, new File(audioFilePath), new File(samplesFilePath), bus, repository,
                progressFactory != null ? progressFactory.getProgressSubject(draftId) : null);
        }
        catch (JSONException ex) {
            LOGGER.error("Error while creating from json payload: " + ex.getMessage(), ex);
            return null;
        }
    }

    private Observable<Draft> updateDraftWithSamplesFilename(final String filename) {
        // The draft is reloaded by id instead of held in a field, so only the samples filename is
        // changed on the currently stored record.
        return _repository.getDraft(_draftId)
            .flatMap(new Function<Draft, ObservableSource<Draft>>() {
                @Override
                public ObservableSource<Draft> apply(final Draft draft) throws Exception {
                    // Update on database.
                    return _repository.updateIntoDatabase(draft.setSamplesFilename(filename))
                        .map(new Function<Boolean, Draft>() {
                            @Override
                            public Draft apply(Boolean state) throws Exception {
                                // As in DraftEpisodeJob.updateDraft, a false store result becomes
                                // an error, so the state-change event below is skipped.
                                if (!state) {
                                    throw new RuntimeException("Unable to update draft state on database");
                                }

                                return draft;
                            }
                        });
                }
            })
            // Send the event to the event bus.
            .doOnNext(new DefaultConsumer<>() {
                @Override
                protected void _accept(Draft draft) {
                    // Published only after the save succeeded.
                    _bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(draft));
                }
            });
    }

    @Override
    public Observable abort() {
        return null;
    }

    @Override
    public boolean canAbort() {
        return true;
    }

    @Override
    public Observable execute() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws JSONException {
                // A new extractor is built on each subscription, so subscribing twice runs the
                // whole extraction twice.
                final SamplesExtractor helper = new SamplesExtractor(_audioFile);

                // Cancellation support.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        helper.abort();
                    }
                });

                LOGGER.debug("Extracting samples from file " + _audioFile.getAbsolutePath());
                // Extraction runs synchronously on the subscribing thread and returns once it
                // finishes or is aborted through the cancellable above.
                helper.extract(forwardProgress());

                // Exit right now if we've been asked to cancel.
                if (emitter.isDisposed()) {
                    // A disposed subscriber gets nothing: no samples file is written, no name is
                    // emitted and the draft is not updated.
                    return;
                }

                LOGGER.info("Samples extraction successful of draft " + _draftId);

                // Unset the cancellation listener (at this point it's too late to cancel).
                emitter.setCancellable(null);

                // Store the samples in the file.
                SamplesFileEditor editor = new SamplesFileEditor(_samplesFile);
                // The samples file is written before the name is emitted, so the draft only ever
                // points to a file that was already stored.
                editor.write(helper.getSamples());

                // Return the filename.
                emitter.onNext(_samplesFile.getName());
                // A single emission followed by completion means the draft update below runs
                // exactly once per successful extraction.
                emitter.onComplete();
            }
        })
        .flatMap(new Function<String, ObservableSource<Draft>>() {
           @Override
           public ObservableSource<Draft> apply(String filename) throws Exception {
                // The bare file name, not the path, is stored on the draft: a samples file at
                // /a/b/c.bin stores "c.bin".
                return updateDraftWithSamplesFilename(filename);
            }
        });
    }

    @Override
    public String getKey() {
        // Same key format as DraftEpisodeJob, so this job shares its key with the upload and
        // encode jobs of the same draft.
        return "draft_" + _draftId;
    }

    @Override
    public String getName() {
        return "generate_samples";
    }

    @Override
    public String getOppositeName() {
        return null;
    }

    @Override
    public boolean shouldRetry(Throwable error) {
        // Extraction failures are never retried.
        return false;
    }

    @Override
    public JSONObject toPayload() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("draft_id", _draftId);
            // Absolute paths are saved so fromPayload rebuilds File objects that point to the same
            // files wherever the job is restored.
            payload.put("audio_file_path", _audioFile.getAbsolutePath());
            payload.put("samples_file_path", _samplesFile.getAbsolutePath());

            return payload;
        }
        catch (JSONException ex) {
            LOGGER.error("Error while saving to json payload: " + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Undo only clears the filename on the draft record; the samples file itself stays on disk.
     */
    @Override
    public Observable undo() {
        // Remove the samples file from the draft.
        return updateDraftWithSamplesFilename(null);
    }

    /**
     * This factory is keyed by draft id only and is a separate type from
     * DraftEpisodeJob.JobProgressFactory.
     */
    public interface JobProgressFactory {
        Subject getProgressSubject(long draftId);
    }
}
