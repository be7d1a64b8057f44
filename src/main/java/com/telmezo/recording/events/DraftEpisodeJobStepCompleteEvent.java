package com.telmezo.recording.events;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.User;

/**
 * A step of a draft's episode job (create, upload, encode) completed. It carries the user and
 * token the job ran with, so the next step runs with them too.
 */
public class DraftEpisodeJobStepCompleteEvent {

	public enum Step {
		CREATE, UPLOAD, ENCODE
	}

	private final Step _step;
	private final Draft _draft;
	private final User _user;
	private final ApiToken _apiToken;

	public DraftEpisodeJobStepCompleteEvent(final Step step, final Draft draft, final User user, final ApiToken apiToken) {
		_step = step;
		_draft = draft;
		_user = user;
		_apiToken = apiToken;
	}

	public ApiToken getApiToken() {
		return _apiToken;
	}

	public Draft getDraft() {
		return _draft;
	}

	public Step getStep() {
		return _step;
	}

	public User getUser() {
		return _user;
	}
}
