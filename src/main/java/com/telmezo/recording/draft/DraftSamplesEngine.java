package com.telmezo.recording.draft;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.draft.jobs.DraftSamplesGeneration;
import com.telmezo.recording.events.DraftImportJobStateChangeEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jobs rebuilt from a stored payload get this engine passed in at creation, so they can reach the
 * progress subject for their draft.
 */
public class DraftSamplesEngine implements DraftSamplesGeneration.JobProgressFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(DraftSamplesEngine.class);
	/**
	 * A fixed locale keeps the numbers in log messages formatted the same whatever the device
	 * locale is.
	 */
	private static final Locale LOCALE = Locale.ENGLISH;

	// Dependencies
	private final EventBus _bus;
	private final DraftRepository _repository;
	private final QueuesManager _queues;

	// Progress subjects, for each active sampling job
	private final HashMap<Long /* draft ID */, BehaviorSubject> _progressSubjects;

	// Samples generation queue
	private final Queue _queue;

	public DraftSamplesEngine (EventBus bus, DraftRepository draftRepository, QueuesManager queues) {
		// Store dependencies
		_bus = bus;
		_repository = draftRepository;
		_queues = queues;

		// Init progress subjects map
		_progressSubjects = new HashMap<Long, BehaviorSubject>();

		// Setup samples generation queue
		_queue = new Queue.Builder("draft_samples")
			.backgroundActive(true)
			.networkRequired(false)
			.factory(new JobFactory() {
				@Override
				public Job create(String type, User user, ApiToken token, JSONObject payload) {
					// Create a sample generation job
					if ("generate_samples".equals(type)) {
						return DraftSamplesGeneration.fromPayload(payload, bus, draftRepository, DraftSamplesEngine.this);
					}
					else {
						// Any job type other than "generate_samples" gets no job from this
						// factory.
						return null;
					}
				}
			})
			.build();

		// Register the samples generation queue
		_queues.registerQueue(_queue);

		// When the application is started, generate samples (if any missing)
		bus.queue(EventQueues.APPLICATION_STARTED)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultConsumer<ApplicationStartedEvent>() {
				protected void _accept(ApplicationStartedEvent event) {
					_generateMissingSamples();
				}
			});

		// Automatically generate samples when a draft gets added
		bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultConsumer<DraftStateChangeEvent>() {
				protected void _accept(DraftStateChangeEvent event) {
					// Should we generate samples?
					boolean addedState = event.getState() == DraftStateChangeEvent.State.ADDED;
					// Samples are generated on ADDED only if the import is ready and no samples
					// file exists yet. Drafts whose import completes later are handled by the
					// import-completion subscriber below.
					boolean importReadyState = event.getDraft().getImportState().isReady();
					boolean samplesGenerated = event.getDraft().getSamplesFile() != null;

					if (addedState && importReadyState && !samplesGenerated) {
						generateSamples(event.getDraft());
					}
				}
			});

		// Automatically generate samples when a draft import completes
		bus.queue(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultConsumer<DraftImportJobStateChangeEvent>() {
				protected void _accept(DraftImportJobStateChangeEvent event) {
					// In case of error, we can't generate samples, so we just skip it
					if (event.getState() != DraftImportJobStateChangeEvent.State.SUCCESS) {
						// Any state other than SUCCESS means the audio may be incomplete, so no
						// samples are generated.
						return;
					}

					// We've got everything we need to generate samples
					generateSamples(event.getDraft());
				}
			});
	}

	/**
	 * Retrieve the list of existing drafts missing samples and start their generation (if possible).
	 */
	private void _generateMissingSamples() {
		_repository
			// Get drafts without samples
			.getDraftsWithoutSamples()

			// Map from a list of drafts to an Observable emitting a single draft
			.flatMap(new Function<List<Draft>, ObservableSource<Draft>>() {
				@Override
				public ObservableSource<Draft> apply(List<Draft> drafts) {
					// An empty list emits no drafts, so nothing is queued.
					return Observable.fromIterable(drafts);
				}
			})

			// Skip draft not imported
			.filter(new Predicate<Draft>() {
				@Override
				public boolean test(Draft draft) {
					return draft.getImportState().isReady();
				}
			})

			// Execute on i/o thread and observe on the main thread
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())

			// Generate samples for missing drafts
			.subscribe(new DefaultObserver<Draft>() {
				@Override
				protected void _onNext(Draft draft) {
					LOGGER.debug(String.format(LOCALE,
						"Found draft without samples. Generate them now (draft: %d)",
						draft.getDraftId()
					));

					generateSamples(draft);
				}

				@Override
				protected void _onError(Throwable throwable) {
					LOGGER.warn(String.format(LOCALE,
						"Unable to get drafts without samples: %s",
						throwable.getMessage()
					), throwable);
				}
			});
	}

	/**
	 * Get (or create) a BehaviorSubject of progress updates, giving the draft audio recording ID.
	 */
	private synchronized BehaviorSubject _getProgress(long draftId) {
		// Synchronized because the job, UI observers and event handlers may all ask for a subject.
		// Each draft ID maps to a single subject, created on first request. A BehaviorSubject
		// replays the latest progress to late subscribers.
		BehaviorSubject progress = _progressSubjects.get(draftId);

		if (progress == null) {
			progress = BehaviorSubject.create();
			_progressSubjects.put(draftId, progress);
		}

		return progress;
	}

	/**
	 * Cancel samples generation for a given draft.
	 */
	public void cancelGeneration(Draft draft) {
		// This job only identifies the queued one. It carries the draft ID but no files and no
		// progress subject.
		_queues.removeJob(_queue, new DraftSamplesGeneration(draft.getDraftId(), null, null, _bus, _repository, null));
	}

	/**
	 * Generate samples for a given draft.
	 */
	public void generateSamples(Draft draft) {
		LOGGER.info(String.format(LOCALE, "Start generating samples for draft %d", draft.getDraftId()));

		File file = null;
		// An existing samples filename is reused, so regenerating writes to the same file.
		// Otherwise the suggested name is used.
		String filename = draft.getSamplesFilename();

		// If not already set, use the suggested filename
		if (filename == null) {
			filename = draft.getSuggestedSamplesFilename();
		}

		// Generate the full path
		file = new File(draft.getStorageDir(), filename);

		// Get the samples worker, while registering the progress subject
		DraftSamplesGeneration job = new DraftSamplesGeneration(
			draft.getDraftId(),
			draft.getAudioFile(),
			file,
			_bus,
			_repository,
			_getProgress(draft.getDraftId())
		);

		// Add the job to the queue
		_queues.addJob(_queue, job);
	}

	public Subject getProgressSubject(long draftId) {
		return _getProgress(draftId);
	}

	/**
	 * Get the draft samples.
	 */
	public Observable getSamples(Draft draft) {
		if (draft.getSamplesFile() == null) {
			LOGGER.warn(String.format(LOCALE, "Unable to get samples of draft %s: sample file is null", draft));
			// With no samples file this completes without emitting anything. updateSamples instead
			// emits false.
			return Observable.empty();
		}

		return _repository.getDraftSamples(draft);
	}

	/**
	 * Observe the current progress of ongoing generation.
	 */
	public Observable observeGenerationProgress(Draft draft) {
		return _getProgress(draft.getDraftId());
	}

	/**
	 * Update the draft samples.
	 */
	public Observable updateSamples(Draft draft, double[] samples) {
		if (draft.getSamplesFile() == null) {
			LOGGER.warn(String.format(LOCALE, "Unable to update samples of draft %s: sample file is null", draft));
			return Observable.just(false);
		}

		return _repository.updateDraftSamples(draft, samples);
	}

}
