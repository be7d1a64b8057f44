/*
 * Runs a multi-step flow that submits one show to one distribution platform, with at most one step
 * view visible at a time. It builds a fixed set of child step presenters, binds the activity
 * layout, restores any saved step, and then subscribes to distribution state events on the bus.
 * Each event goes to every step presenter first and is then mapped onto a flow step. When no step
 * was restored, it picks the first step from the show's data or starts distribution at once. On
 * finish it returns the show to the caller only if the flow reached the done step.
 */
package com.telmezo.android.studio.distribution.submission;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.CompositePresenter;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionSubmitActivityBinding;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;
import com.telmezo.recording.managers.ShowDistributionManager;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistributionSubmitPresenter extends CompositePresenter {

    private final static Logger LOGGER = LoggerFactory.getLogger(DistributionSubmitPresenter.class);

    /**
     * Bound in onViewCreated; _setState reads it, so no step change can be applied before the view
     * is bound.
     */
    DistributionSubmitActivityBinding _binding;

    private Show _show;
    private DistributionPlatform _platform;
    /**
     * Null until a step is first set; onViewCreated reads null as "no step chosen yet" and
     * onBackPressed treats it as handled.
     */
    private DistributionFlowState _state;
    /**
     * Created in onViewCreated and disposed in onDestroyView, so bus events stop reaching a
     * destroyed view.
     */
    private Disposable _subscription;

    @Inject EventBus _bus;
    @Inject ShowDistributionManager _distributionManager;

    public DistributionSubmitPresenter(DistributionPlatform platform, Show show) {
        _show = show;
        _platform = platform;
        // Fills _bus and _distributionManager, which stay null until this runs.
        Application.injector().inject(this);
    }

    private void _setState(DistributionFlowState state) {
        // Skips an unchanged step, so repeated events such as two VALIDATING in a row cause no
        // extra logging or visibility work.
        if (_state == state) return;

        LOGGER.debug("changing state from " + _state + " to " + state);

        _state = state;
        // Each step view is visible only when it matches the new state and GONE otherwise; moving
        // to WARNING, for example, leaves only distributionStepWarning shown.
        _binding.distributionStepAgreement.getRoot().setVisibility(state == DistributionFlowState.AGREEMENT ? View.VISIBLE : View.GONE);
        _binding.distributionStepWarning.getRoot().setVisibility(state == DistributionFlowState.WARNING ? View.VISIBLE : View.GONE);
        _binding.distributionStepProcessing.getRoot().setVisibility(state == DistributionFlowState.IN_PROGRESS ? View.VISIBLE : View.GONE);
        _binding.distributionStepError.getRoot().setVisibility(state == DistributionFlowState.GENERIC_ERROR ? View.VISIBLE : View.GONE);
        _binding.distributionStepChecks.getRoot().setVisibility(state == DistributionFlowState.FAILED_CHECKS ? View.VISIBLE : View.GONE);
        _binding.distributionStepManual.getRoot().setVisibility(state == DistributionFlowState.MANUAL_FORM ? View.VISIBLE : View.GONE);
        _binding.distributionStepDone.getRoot().setVisibility(state == DistributionFlowState.DONE ? View.VISIBLE : View.GONE);
        _binding.distributionStepCreateAccount.getRoot().setVisibility(state == DistributionFlowState.CREATE_ACCOUNT ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear scan that matches platforms by identity and returns null when the show has no entry
     * for this platform.
     */
    private ShowDistribution getCurrentDistribution() {
        for (ShowDistribution o : _show.getDistributions()) {
            if (o.getPlatform() == _platform) {
                return o;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread because of observeOn in onViewCreated. Step presenters receive each
     * event before _show or the visible step is changed.
     */
    private class HandleSubmissionStateEvent extends DefaultConsumer<DistributeShowStateChangeEvent> {
        @Override protected void _accept(DistributeShowStateChangeEvent event) {
            for (Presenter presenter : _getPresenters()) {
                if (presenter instanceof DistributionStepPresenter) {
                    ((DistributionStepPresenter) presenter).handleDistributionStateEvent(event);
                }
            }

            // Keeps the newest show from the event; a null show leaves the previous one, so finish
            // still has a show to return.
            if (event.getShow() != null) {
                _show = event.getShow();
            }

            // States not listed here leave the current step unchanged.
            switch (event.getState()) {
                case VALIDATING:
                case SUBMITTING:
                    _setState(DistributionFlowState.IN_PROGRESS);
                    break;

                case VALIDATION_ERROR:
                case SUBMISSION_ERROR:
                    _setState(DistributionFlowState.GENERIC_ERROR);
                    break;

                case MANUAL:
                    _setState(DistributionFlowState.MANUAL_FORM);
                    break;

                case INVALID:
                    _setState(DistributionFlowState.FAILED_CHECKS);
                    break;

                case SUBMITTED:
                    _setState(DistributionFlowState.DONE);
                    break;
            }
        }
    }

    /**
     * The agreement presenter gets the distribution found at creation time, which is null if the
     * show has no entry for this platform.
     */
    @Override protected Presenter[] _createPresenters() {
        return new Presenter[] {
            new DistributionAgreementPresenter(_platform, _show, getCurrentDistribution()),
            new DistributionWarningPresenter(_platform, _show),
            new DistributionChecksPresenter(_platform),
            new DistributionManualPresenter(_platform, _show),
            new DistributionCreateAccountPresenter(_platform),
            new DistributionErrorPresenter(_platform, _show),
            new DistributionDonePresenter(_platform, _show)
        };
    }

    /**
     * Only a flow that reached DONE returns the latest show under the "show" extra with RESULT_OK;
     * any other step, including none, reports RESULT_CANCELED.
     */
    @Override public void finish() {
        if (_state == DistributionFlowState.DONE) {
            getBaseActivity().getIntent().putExtra("show", _show);
            getBaseActivity().setResult(Activity.RESULT_OK, getBaseActivity().getIntent());
        }
        else {
            getBaseActivity().setResult(Activity.RESULT_CANCELED);
        }

        super.finish();
    }

    public void moveToState(DistributionFlowState state) {
        _setState(state);
    }

    /**
     * The five steps listed first return false. A null state, IN_PROGRESS and any unlisted step
     * return true. CREATE_ACCOUNT returns to the manual form instead of leaving. DONE finishes
     * with a result.
     */
    @Override public boolean onBackPressed()
    {
        if (this._state == null) return true;

        switch (this._state) {
            case WARNING:
            case AGREEMENT:
            case GENERIC_ERROR:
            case MANUAL_FORM:
            case FAILED_CHECKS:
                return false;

            case CREATE_ACCOUNT:
                _setState(DistributionFlowState.MANUAL_FORM);

                return true;

            case DONE:
                // Close the page on "Done" page
                // if the user taps "Close" or is backing the page
                finish();

                return true;

            default:
                return true;
        }
    }

    @Override public void onDestroyView(BaseActivity activity) {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    /**
     * Saves the current step for onViewCreated to restore after recreation; a null step is stored
     * as null and ignored on restore.
     */
    @Override public void onSaveInstanceState(BaseActivity activity, Bundle bundle) {
        super.onSaveInstanceState(activity, bundle);
        bundle.putSerializable("flow_state", _state);
    }

    @Override public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Expects the root to be a ContentFrameLayout whose first child is the submit layout; any
        // other root fails the cast.
        ContentFrameLayout layout = (ContentFrameLayout)view;

        _binding = DistributionSubmitActivityBinding.bind(layout.getChildAt(0));

        // A restored step makes _state non-null, so the first-step choice below is skipped and the
        // flow resumes where it was.
        if (savedInstanceState != null && savedInstanceState.getSerializable("flow_state") != null) {
            _setState((DistributionFlowState) savedInstanceState.getSerializable("flow_state"));
        }

        _subscription = _bus
            .queue(RecordingEventQueues.DISTRIBUTION_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleSubmissionStateEvent());

        // First-step choice: an agreement message wins over the duplication warning, so a show
        // with both starts at AGREEMENT. This path requires a distribution entry for this
        // platform, since its result is dereferenced.
        if (_state == null) {
            DistributionFlowState moveTo;

            if (getCurrentDistribution().getAgreementMessage() != null) {
                moveTo = DistributionFlowState.AGREEMENT;
            }
            else if (_show.getDistributionsDuplicationWarning()) {
                moveTo = DistributionFlowState.WARNING;
            }
            else {
                // With nothing to confirm, distribution starts at once and _state stays null until
                // a bus event sets it, for example VALIDATING moves to IN_PROGRESS.
                _distributionManager.distribute(_show, _platform, null);
                return;
            }

            _setState(moveTo);
        }
    }

}
