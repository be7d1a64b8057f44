/*
 * Runs a show's submission to a platform as two chained server calls. The requirement check runs
 * first, and the submit call starts only when that check allows it. Both calls run on the io
 * scheduler and deliver their results on the main thread, so every event is published from the
 * main thread and the optional callback also runs there. All events go out on the one distribution
 * queue through _publish.
 */
package com.telmezo.recording.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;
import com.telmezo.recording.events.SubmissionState;
import com.telmezo.recording.models.DistributionCheck;
import com.telmezo.recording.repositories.ShowDistributionRepository;

import io.reactivex.functions.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits shows to distribution platforms: the platform's requirements are checked first, then
 * the show is submitted. Each step is published on DISTRIBUTION_STATE_CHANGE, on the main thread.
 */
public class ShowDistributionManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShowDistributionManager.class);

    private final EventBus _bus;
    private final ShowDistributionRepository _repository;

    public ShowDistributionManager(EventBus bus, ShowDistributionRepository repository) {
        _bus = bus;
        _repository = repository;
    }

    /**
     * VALIDATING, then INVALID (with the checks) or VALIDATION_ERROR, or SUBMITTING, then
     * SUBMITTED (MANUAL where the creator finishes on the platform's own site) or
     * SUBMISSION_ERROR. onSubmitted, if any, also gets the submitted show.
     */
    public void distribute(final Show show, final DistributionPlatform platform, final Consumer<Show> onSubmitted) {
        // Published synchronously before the request is made, so listeners always see VALIDATING
        // before any result of the check.
        _publish(show, platform, SubmissionState.VALIDATING, null, null);

        _repository.check(show.getShowId(), platform)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<DistributionCheck>() {
                @Override
                protected void _onNext(DistributionCheck check) {
                    // A check that cannot be submitted ends the flow at INVALID and carries the
                    // check so listeners can show the unmet requirements. No submit request is
                    // made.
                    if (check.canSubmit()) {
                        // The second request starts only from inside the first one's result, so
                        // SUBMITTING always follows VALIDATING.
                        _submit(show, platform, onSubmitted);
                    } else {
                        _publish(show, platform, SubmissionState.INVALID, check, null);
                    }
                }

                @Override
                protected void _onError(Throwable e) {
                    LOGGER.error("Error while checking the show for " + platform.apiName() + ": " + e.getMessage(), e);
                    // A failed check ends the flow here: the error event carries the throwable and
                    // no submission is tried.
                    _publish(show, platform, SubmissionState.VALIDATION_ERROR, null, e);
                }
            });
    }

    private void _submit(final Show show, final DistributionPlatform platform, final Consumer<Show> onSubmitted) {
        // Published before the request so listeners can show progress while the submit call is in
        // flight.
        _publish(show, platform, SubmissionState.SUBMITTING, null, null);

        _repository.distribute(show.getShowId(), platform)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Show>() {
                @Override
                protected void _onNext(Show submitted) {
                    // The event carries the show the server returned, not the one passed in. For
                    // example, a submit to ITUNES ends as MANUAL, while a platform outside
                    // _isManual ends as SUBMITTED.
                    _publish(submitted, platform, _isManual(platform) ? SubmissionState.MANUAL : SubmissionState.SUBMITTED, null, null);
                    if (onSubmitted != null) {
                        // The callback runs only after the final state event has gone out.
                        // Exceptions it throws are caught and logged here, so they do not leave
                        // this observer.
                        try {
                            onSubmitted.accept(submitted);
                        } catch (Exception e) {
                            LOGGER.error("Error in the submission callback: " + e.getMessage(), e);
                        }
                    }
                }

                @Override
                protected void _onError(Throwable e) {
                    LOGGER.error("Error while submitting the show to " + platform.apiName() + ": " + e.getMessage(), e);
                    // The error event carries the show that was passed in, since no server copy
                    // came back.
                    _publish(show, platform, SubmissionState.SUBMISSION_ERROR, null, e);
                }
            });
    }

    /**
     * The platforms where the creator submits the feed on the platform's own site.
     */
    private static boolean _isManual(DistributionPlatform platform) {
        // Only these two constants count as manual. Any other platform that is submitted
        // successfully ends as SUBMITTED.
        return platform == DistributionPlatform.ITUNES || platform == DistributionPlatform.AMAZON;
    }

    private void _publish(Show show, DistributionPlatform platform, SubmissionState state, DistributionCheck check, Throwable error) {
        // A new event object is built for each step, so listeners never see an earlier event
        // change.
        _bus.publish(RecordingEventQueues.DISTRIBUTION_STATE_CHANGE, new DistributeShowStateChangeEvent(show, platform, state, check, error));
    }
}
