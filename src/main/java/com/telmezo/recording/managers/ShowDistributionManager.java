package com.telmezo.recording.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;
import com.telmezo.recording.events.SubmissionState;
import com.telmezo.recording.models.DistributionCheck;
import com.telmezo.recording.repositories.ShowDistributionRepository;

import io.reactivex.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits a show to a distribution platform: the platform's checks first, then the submission.
 * Each step is published on DISTRIBUTION_STATE_CHANGE (see SubmissionState).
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
     * A check already passed skips validation; with none, the platform's checks run first and an
     * unmet one stops at INVALID. A platform the server leaves unsubmitted after the request must
     * be submitted by hand (MANUAL).
     */
    public void distribute(final Show show, final DistributionPlatform platform, DistributionCheck check) {
        Observable<DistributionCheck> checked;
        if (check != null) {
            checked = Observable.just(check);
        } else {
            _publish(show, platform, SubmissionState.VALIDATING, null, null);
            checked = _repository.check(show.getShowId(), platform);
        }

        checked
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<DistributionCheck>() {
                @Override
                protected void _onNext(DistributionCheck result) {
                    if (!result.canSubmit()) {
                        _publish(show, platform, SubmissionState.INVALID, result, null);
                    } else {
                        _submit(show, platform, result);
                    }
                }

                @Override
                protected void _onError(Throwable error) {
                    LOGGER.warn("Distribution check of show {} on {} failed", show.getShowId(), platform, error);
                    _publish(show, platform, SubmissionState.VALIDATION_ERROR, null, error);
                }
            });
    }

    private void _submit(final Show show, final DistributionPlatform platform, final DistributionCheck check) {
        _publish(show, platform, SubmissionState.SUBMITTING, check, null);

        _repository.distribute(show.getShowId(), platform)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Show>() {
                @Override
                protected void _onNext(Show updated) {
                    _publish(updated, platform, _isSubmitted(updated, platform) ? SubmissionState.SUBMITTED : SubmissionState.MANUAL, check, null);
                }

                @Override
                protected void _onError(Throwable error) {
                    LOGGER.warn("Distribution of show {} on {} failed", show.getShowId(), platform, error);
                    _publish(show, platform, SubmissionState.SUBMISSION_ERROR, check, error);
                }
            });
    }

    private static boolean _isSubmitted(Show show, DistributionPlatform platform) {
        if (show.getDistributions() == null) {
            return false;
        }

        for (ShowDistribution distribution : show.getDistributions()) {
            if (distribution.getPlatform() == platform) {
                return distribution.getStatus() != ShowDistribution.Status.NOT_SUBMITTED;
            }
        }
        return false;
    }

    private void _publish(Show show, DistributionPlatform platform, SubmissionState state, DistributionCheck check, Throwable error) {
        _bus.publish(RecordingEventQueues.DISTRIBUTION_STATE_CHANGE, new DistributeShowStateChangeEvent(show, platform, state, check, error));
    }
}
