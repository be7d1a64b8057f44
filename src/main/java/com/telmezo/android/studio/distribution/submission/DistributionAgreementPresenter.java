/*
 * Drives the agreement step of a distribution flow. It shows the platform's image and the
 * agreement message taken from the ShowDistribution, and it keeps the continue button disabled
 * until the checkbox is ticked. On continue, when the show reports duplicated distributions, it
 * hands control back to the parent DistributionSubmitPresenter by moving it to the WARNING state.
 * Otherwise it calls the injected ShowDistributionManager to distribute the show to the platform
 * at once. The binding and the analytics object are only created in onViewCreated, so the click
 * handlers and onViewVisible depend on that having run first.
 */
package com.telmezo.android.studio.distribution.submission;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStepAgreementBinding;
import com.telmezo.android.studio.distribution.DistributionResource;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.recording.managers.ShowDistributionManager;

import javax.inject.Inject;

public class DistributionAgreementPresenter extends Presenter {

    /*
     * Presenter attributes.
     */
    private DistributionPlatform _platform;
    private Show _show;
    private ShowDistribution _showDistribution;
    private Analytics _analytics;

    /*
     * View attributes.
     */
    DistributionStepAgreementBinding _binding;

    /*
     * Injected dependencies.
     */
    @Inject ShowDistributionManager _distributionManager;


    /**
     * Class constructor.
     */
    public DistributionAgreementPresenter(DistributionPlatform platform, Show show, ShowDistribution showDistribution) {
        _show = show;
        _showDistribution = showDistribution;
        _platform = platform;
        // Injection runs after the fields are assigned, so _distributionManager is set before any
        // click handler can call distribute.
        Application.injector().inject(this);
    }

    private String _getMessage() {
        return _showDistribution.getAgreementMessage();
    }

    void onCheckChanged() {
        // The button's enabled state follows the checkbox on every change, so unticking the box
        // disables continue again.
        _binding.distributionAgreementContinueButton.setEnabled(_binding.distributionAgreementCheck.isChecked());
    }

    void onContinueClick() {
        // If any duplicated episode, show
        // warning confirmation
        if (_show.getDistributionsDuplicationWarning()) {
            // Precondition: the presenter listener must be a DistributionSubmitPresenter,
            // otherwise this cast throws ClassCastException.
            DistributionSubmitPresenter submitPresenter = (DistributionSubmitPresenter) getPresenterListener();
            submitPresenter.moveToState(DistributionFlowState.WARNING);
        }

        // Otherwise, start distribution
        // right away
        else {
            // This path only starts the distribution, with null as the third argument, and
            // requests no flow state change.
            _distributionManager.distribute(_show, _platform, null);
        }
    }

    /**
     * Handle fragment creation.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // The view passed in must be a ContentFrameLayout whose first child is the inflated step
        // layout, because the binding is made from that child.
        _binding = DistributionStepAgreementBinding.bind(((ContentFrameLayout) view).getChildAt(0));
        _binding.distributionAgreementImage.setImageResource(DistributionResource.getPlatformDrawable(_platform));
        _binding.distributionAgreementMessage.setText(_getMessage());
        _binding.distributionAgreementContinueButton.setOnClickListener(v -> onContinueClick());
        // Starts disabled so continue cannot be pressed before the checkbox is first ticked;
        // onCheckChanged enables it afterwards.
        _binding.distributionAgreementContinueButton.setEnabled(false);
        _binding.distributionAgreementCheck.setOnCheckedChangeListener((button, isChecked) -> onCheckChanged());

        // Created after the binding, and onViewVisible dereferences it, so visibility tracking
        // must follow onViewCreated.
        _analytics = new Analytics(getContext());
    }

    /**
     * Track screen.
     */
    @Override
    public void onViewVisible() {
        super.onViewVisible();
        _analytics.track(Analytics.DistributionScreen.AGREEMENT, _platform, getBaseActivity());
    }
};
