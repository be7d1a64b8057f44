package com.telmezo.recording.events;

import com.telmezo.data.bus.EventQueue;

/**
 * The event queues of the recording side (drafts, imports, uploads, distribution).
 */
public abstract class RecordingEventQueues {

	/**
	 * Draft added, updated or removed.
	 */
	public static final EventQueue DRAFT_STATE_CHANGE = new EventQueue();

	/**
	 * Draft import job started, succeeded, failed or cancelled.
	 */
	public static final EventQueue DRAFT_IMPORT_JOB_STATE_CHANGE = new EventQueue();

	/**
	 * Draft episode job step (create, upload, encode) completed.
	 */
	public static final EventQueue DRAFT_EPISODE_JOB_STEP_CHANGE = new EventQueue();

	/**
	 * Show distribution submission state change.
	 */
	public static final EventQueue DISTRIBUTION_STATE_CHANGE = new EventQueue();
}
