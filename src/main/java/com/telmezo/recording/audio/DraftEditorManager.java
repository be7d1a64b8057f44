package com.telmezo.recording.audio;

import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FileUtil;
import com.telmezo.data.util.FunctionalUtil;
import com.telmezo.data.util.ThreadUtil.DefaultThreadFactory;
import com.telmezo.recording.audio.mpegtool.MPEGFramesEditor;
import com.telmezo.recording.audio.samples.SamplesFileEditor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A manager to safely edit a draft. It keeps different versions of the draft,
 * and allow to selected to which version of the draft reset.
 */
public class DraftEditorManager {

    public enum Operation {
        DELETE, TRIM
    }

    /**
     * This class is the actual element holding informations about a draft, it contains both the
     * draft and the samples for a specific version of the draft's file.
     */
    private static final class DraftVersion {
        /**
         * Each history step pairs a draft with its samples, so undo and redo can restore both
         * without reading files again.
         */
        private final Draft _draft;
        private final double[] _samples;

        DraftVersion(final Draft draft, final double[] samples) {
            _draft = draft;
            _samples = samples;
        }
        
        public Draft getDraft() { return _draft; } 
        public double[] getSamples() { return _samples; }
    }

    public static final class DraftChange {

        public enum State {
            PROCESSING, UPDATED, COMMITTED, RESET, ERROR
        }

        /**
         * PROCESSING changes sent before work starts carry a null draft and null samples. Progress
         * runs from 0 to 1, and 1 means the operation finished.
         */
        private final State _state;
        private final Draft _draft;
        private final double[] _samples;
        private final double _progress;

        public DraftChange(State state, Draft draft, double[] samples, double progress) {
            _state = state;
            _draft = draft;
            _samples = samples;
            _progress = progress;
        }

        public Draft getDraft() { return _draft; }
        public double[] getSamples() { return _samples; }
        public State getState() { return _state; }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DraftEditorManager.class);

    private final ArrayList<DraftVersion> _versions = new ArrayList<>();
    /**
     * A BehaviorSubject replays the latest change to new subscribers, so a late observer still
     * gets the current state, whether that is PROCESSING or the last result.
     */
    private final Subject _subject = BehaviorSubject.create().toSerialized();
    /**
     * All work runs on one background thread, so operations run one at a time in the order they
     * were queued. Each operation therefore sees the history left by the one before it, and the
     * first version is always registered before any edit, commit, undo or redo runs.
     */
    private final Scheduler _scheduler = RxSchedulers.from(
        Executors.newSingleThreadExecutor(new DefaultThreadFactory("draft_editor"))
    );

    private final File _folder;
    private final Scheduler.Worker _worker;

    /**
     * This is an index into _versions. It stays -1 until the first version is registered, and from
     * then on it stays within the list bounds. Index 0 is always the original draft.
     */
    private int _current; // The current version of the draft

    public DraftEditorManager(final Draft draft, final File folder) {
        _worker = _scheduler.createWorker();
        _folder = folder;
        _current = -1;

        // New versions are written into this folder, so it must exist before the first edit runs.
        if(! folder.exists()) { folder.mkdirs(); }

        // Notify the processing state
        _subject.onNext(new DraftChange(DraftChange.State.PROCESSING, null, null, 0.01));

        // Create the first version in background
        _worker.schedule(new CreateFirstVersionOperation(draft));
    }

    /**
     * Check if the draft has a next version to redo.
     */
    public boolean canRedo() {
        synchronized (_versions) {
            // Versions after _current exist only after an undo. For example, with 3 versions and
            // _current at 1, redo is possible.
            return _current + 1 < _versions.size();
        }
    }

    /**
     * Check if the draft has a previous version to undo to.
     */
    public boolean canUndo() {
        synchronized (_versions) {
            // Index 0 is the original draft, so undo never goes past it.
            return _current > 0;
        }
    }

    /**
     * Mark the current version has the version to commit, any previous or next version
     * will be discarded.
     */
    public void commit() {
        // Notify the processing state
        _subject.onNext(new DraftChange(DraftChange.State.PROCESSING, null, null, 0.01));

        // Add the operation to commit the current version to the queue
        _worker.schedule(new CommitVersionOperation());
    }

    /**
     * Edit the draft, generating a new version.
     */
    public void edit(Operation operation, double start, double end) {
        // Notify the processing state
        _subject.onNext(new DraftChange(DraftChange.State.PROCESSING, null, null, 0.01));

        // Add the operation to create the new version to the queue
        _worker.schedule(new CreateNewVersionOperation(operation, start, end));

    }

    /**
     * Check if the draft has some editing changes and so it has been dirted.
     * N.B. this flag doesn't get set to false again if some changes are undo.
     */
    public boolean isDirty() {
        synchronized (_versions) {
            return _versions.size() > 1;
        }
    }

    /**
     * Get an observable to be notified whenever the draft changes due to some
     * editing operation.
     */
    public Observable observeDraftChanges() {
        return _subject;
    }

    /**
     * Get back to the next version of the draft.
     */
    public void redo() {
        // The target index is computed from _current when the queued operation runs, and it is
        // checked against the history there.

        // Notify the processing state
        _subject.onNext(new DraftChange(DraftChange.State.PROCESSING, null, null, 0.01));

        // Add the operation to select the next version to the queue
        _worker.schedule(new SelectVersionOperation(1));
    }

    /**
     * Reset the draft to the original one. Any change will be lost.
     */
    public void reset() {
        // Notify the processing state
        _subject.onNext(new DraftChange(DraftChange.State.PROCESSING, null, null, 0.01));

        // Add the operation to discard the versions to the queue
        _worker.schedule(new DiscardVersionsOperation());
    }

    /**
     * Get back to the previous version of the draft.
     */
    public void undo() {
        // The target index is computed from _current when the queued operation runs, and it is
        // checked against the history there.
        
        // Notify the processing state
        _subject.onNext(new DraftChange(DraftChange.State.PROCESSING, null, null, 0.01));

        // Add the operation to select the previous version to the queue
        _worker.schedule(new SelectVersionOperation(-1));
    }

    private class CommitVersionOperation extends DefaultRunnable {

        @Override
        protected void _run() {
            DraftVersion original;
            DraftVersion updated;
            List<DraftVersion> discarded;

            // Generate a list of versions to be discarded
            synchronized (_versions) {
                original = _versions.get(0);
                updated = _versions.get(_current);
                // The original and committed versions map to null so they are left out of the
                // files deleted below.
                discarded = FunctionalUtil.map(_versions, new FunctionalUtil.ObjectMapper<DraftVersion, DraftVersion>() {
                    @Override
                    public DraftVersion getValue(DraftVersion version) {
                        if(original == version) { return null; }
                        if(updated == version) { return null; }
                        return version;
                    }
                });
            }

            // Delete audio and samples files of the discarded version
            for (DraftVersion version: discarded) {
                FileUtil.safeDelete(version.getDraft().getAudioFile());
                FileUtil.safeDelete(version.getDraft().getSamplesFile());
            }

            // Rename the current version to the original one (actually overriding audio and
            // samples files of the original version). In this way, we keep reference to the
            // draft which was originally committed.

            updated.getDraft().getAudioFile().renameTo(original.getDraft().getAudioFile());
            // The committed files take over the original's paths. The attributes below are then
            // changed so the draft points at those paths.
            updated.getDraft().getSamplesFile().renameTo(original.getDraft().getSamplesFile());

            // Update the attributes
            updated.getDraft()
                .setStorageDir(original.getDraft().getStorageDir())
                .setAudioFilename(original.getDraft().getAudioFilename())
                .setSamplesFilename(original.getDraft().getSamplesFilename());

            // Finally update the versions
            synchronized (_versions) {
                // The history collapses to one version, so canUndo, canRedo and isDirty all return
                // false afterwards.
                _versions.clear();
                _versions.add(updated);
                _current = 0;
            }

            // Notify about changes
            _subject.onNext(new DraftChange(
                DraftChange.State.COMMITTED, updated.getDraft(),
                updated.getSamples(), 1));
        }
    }

    private class CreateFirstVersionOperation extends DefaultRunnable {
        private final Draft _draft;

        CreateFirstVersionOperation(final Draft draft) {
            _draft = draft;
        }
         
        @Override
        protected void _run() {
            // Get the samples
            double[] samples;
            try {
                // If the samples file cannot be read, an empty array is used instead. The version
                // is still registered and _current becomes 0, so later operations have something
                // to index.
                samples = new SamplesFileEditor(_draft.getSamplesFile()).read();
            } catch (Exception ex) {
                samples = new double[0];    // Fallback to an empty var
            }

            // Register the version
            synchronized (_versions) {
                _versions.add(new DraftVersion(_draft, samples));
                _current = 0;
            }

            // Notify about version added
            _subject.onNext(new DraftChange(
                DraftChange.State.UPDATED, _draft, samples, 1));
        }
    }

    private class CreateNewVersionOperation extends DefaultRunnable {
        private final Operation _operation;
        private final double _start;
        private final double _end;

        CreateNewVersionOperation(final Operation operation, final double start, final double end) {
            _operation = operation;
            _start = start;
            _end = end;
        }

        private long _editAudio(
            final Operation operation,
            final String inputFilename,
            final long start,
            final long end,
            final String outputFilename,
            final MPEGFramesEditor.ProgressListener listener
        ) throws IOException {
            // Get MPEG frames editor
            final MPEGFramesEditor editor = new MPEGFramesEditor(inputFilename);

            // Process file based on the kind of requested operation
            switch (operation) {
                case TRIM:
                    return editor.trimRange(start, end, outputFilename, listener);
                case DELETE:
                    return editor.deleteRange(start, end, outputFilename, listener);
                default:
                    throw new IllegalArgumentException("Operation not supported: " + operation);
            }
        }

        private double[] _editSamples(
            final Operation operation,
            final String inputFilename,
            final double start,
            final double end,
            final String outputFilename
        ) throws JSONException {
            // Process file based on the kind of requested operation
            switch (operation) {
                case TRIM:
                    return SamplesFileEditor.trimRange(inputFilename, start, end, outputFilename);
                case DELETE:
                    return SamplesFileEditor.deleteRange(inputFilename, start, end, outputFilename);
                default:
                    throw new IllegalArgumentException("Operation not supported: " + operation);
            }
        }

        @Override
        protected void _run() {
            DraftVersion reference;
            List<DraftVersion> discarded;

            // Generate a list of versions to be discarded and a get the reference version
            synchronized (_versions) {
                reference = _versions.get(_current);
                // Versions after _current are the redo branch, and a new edit replaces them.
                discarded = _versions.subList(_current + 1, _versions.size());
            }

            // Generate paths where to store the new versions of audio and samples file
            final String inputAudioFilename = reference.getDraft().getAudioFile().getAbsolutePath();
            final String inputSamplesFilename = reference.getDraft().getSamplesFile().getAbsolutePath();

            // The audio file and the samples file share one random name stem. This keeps the pair
            // together and away from other versions' files in the folder.
            final String tmpFilename = UUID.randomUUID().toString();
            final String outputAudioFilename = tmpFilename + "." + reference.getDraft().getAudioFileExtension();
            final String outputAudioFilepath = new File(_folder, outputAudioFilename).getAbsolutePath();

            final String outputSamplesFilename = tmpFilename + "." + reference.getDraft().getSamplesFileExtension();
            final String outputSamplesFilepath = new File(_folder, outputSamplesFilename).getAbsolutePath();

            // Convert input start and end values from a fraction of the duration to
            // absolute positions, taking into account approximation
            final long startFrame = (long)Math.floor(reference.getDraft().getDuration() * _start);
            final long endFrame = (long)Math.ceil(reference.getDraft().getDuration() * _end);

            LOGGER.debug("Trimming file " + inputAudioFilename + " to " + outputAudioFilepath);

            try {
                // Edit audio
                final long duration = _editAudio(_operation,
                    inputAudioFilename, startFrame, endFrame,
                    outputAudioFilepath,
                    new MPEGFramesEditor.ProgressListener() {
                        @Override
                        public void onExtractProgress(long position, long duration) {
                            // Progress is the fraction of the input processed so far. It is sent
                            // along with the reference version, which is still the visible one.
                            _subject.onNext(new DraftChange(
                                DraftChange.State.PROCESSING,
                                reference.getDraft(),
                                reference.getSamples(),
                                (double)position / (double)duration));
                        }
                    }
                );

                // Edit samples
                final double[] samples = _editSamples(_operation,
                    inputSamplesFilename, _start, _end,
                    outputSamplesFilepath);

                // Update references to new version
                final Draft draft = new Draft(reference.getDraft())
                        .setStorageDir(_folder.getAbsolutePath())
                        .setAudioFilename(outputAudioFilename)
                        .setSamplesFilename(outputSamplesFilename)
                        .setDuration(duration);

                // Delete discarded versions
                for (DraftVersion version: discarded) {
                    FileUtil.safeDelete(version.getDraft().getAudioFile());
                    FileUtil.safeDelete(version.getDraft().getSamplesFile());
                }

                // Update the history keeping track of only past versions and
                // adding the new one
                synchronized (_versions) {
                    // Removing from the end keeps the lower indices valid while the redo branch is
                    // dropped.
                    for (int i = _versions.size() - 1; i > _current; i--) {
                        _versions.remove(i);
                    }
                    _versions.add(new DraftVersion(draft, samples));
                    // The new version becomes the current one, and it is always the last entry.
                    _current++;
                }

                // Notify about version added
                _subject.onNext(new DraftChange(
                    DraftChange.State.UPDATED, draft, samples, 1));
            } catch (Exception ex) {
                LOGGER.error("Unable to creare new version: " + ex.getMessage(), ex);

                // Notify about processing error
                _subject.onNext(new DraftChange(
                    DraftChange.State.ERROR,
                    reference.getDraft(),
                    reference.getSamples(), 1));
            }

        }
    }

    private class DiscardVersionsOperation extends DefaultRunnable {

        @Override
        protected void _run() {
            DraftVersion original;
            List<DraftVersion> discarded;

            // Generate a list of versions to be discarded
            synchronized (_versions) {
                // Only the original version survives. All others have their files deleted and are
                // removed from the history.
                original = _versions.get(0);
                discarded = FunctionalUtil.map(_versions, new FunctionalUtil.ObjectMapper<DraftVersion, DraftVersion>() {
                    @Override
                    public DraftVersion getValue(DraftVersion version) {
                        return original == version ? null : version;
                    }
                });
            }

            // Delete audio and samples files of the discarded version
            for (DraftVersion version: discarded) {
                FileUtil.safeDelete(version.getDraft().getAudioFile());
                FileUtil.safeDelete(version.getDraft().getSamplesFile());
            }

            // Finally update the versions
            synchronized (_versions) {
                _versions.clear();
                _versions.add(original);
                _current = 0;
            }

            // Notify about version changes (selected)
            _subject.onNext(new DraftChange(
                DraftChange.State.RESET, original.getDraft(),
                original.getSamples(), 1));
        }
    }

    private class SelectVersionOperation extends DefaultRunnable {

        private final int _offset;

        SelectVersionOperation(final int offset) {
            _offset = offset;
        }

        @Override
        protected void _run() {
            DraftVersion version;

            // Update the selected version
            synchronized (_versions) {
                // No files are touched here, only the current index moves by the given offset,
                // and only when the target lies within the history.
                final int selected = _current + _offset;
                if (selected >= 0 && selected < _versions.size()) { _current = selected; }
                version = _versions.get(_current);
            }

            // Notify about version changes (selected)
            _subject.onNext(new DraftChange(
                DraftChange.State.UPDATED, version.getDraft(),
                version.getSamples(), 1));
        }
    }
}
