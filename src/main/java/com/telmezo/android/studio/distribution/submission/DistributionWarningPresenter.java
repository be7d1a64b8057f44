/*
 * Shows the duplicate-submission warning step of the submission flow, with the platform's image
 * and texts, and offers a help link or a way to continue. Continuing logs a duplicate-submission
 * analytics event and starts distribution for the same show and platform. Views, click handlers
 * and analytics are set up in onViewCreated, and a screen view is tracked whenever the step
 * becomes visible.
 */
package com.telmezo.android.studio.distribution.submission;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStepWarningBinding;
import com.telmezo.android.studio.distribution.DistributionResource;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.recording.managers.ShowDistributionManager;

import javax.inject.Inject;

public class DistributionWarningPresenter extends Presenter {

    private Show _show;
    /**
     * Created in onViewCreated; onContinueClick and onViewVisible use it, so they rely on the view
     * having been created.
     */
    private Analytics _analytics;
    private DistributionPlatform _platform;

    DistributionStepWarningBinding _binding;

    @Inject ShowDistributionManager _distributionManager;

    public DistributionWarningPresenter(DistributionPlatform platform, Show show) {
        _show = show;
        _platform = platform;
        Application.injector().inject(this);
    }

    void onContinueClick() {
        _analytics.log(Analytics.DistributionEvent.DUPLICATE_SUBMISSION, _platform);
        // Passes the same null third argument as the parent flow's direct start, so continuing
        // here submits just as it would with no warning shown.
        _distributionManager.distribute(_show, _platform, null);
    }

    void onLearnMoreClick() {
        // The help link comes from a string resource, so it can vary with resource configuration.
        NavigationHelper.openGenericUrl(getContext(), getResources().getString(R.string.label_learn_more_link));
    }

    @Override public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        ContentFrameLayout layout = (ContentFrameLayout) view;

        _binding = DistributionStepWarningBinding.bind(layout.getChildAt(0));

        _binding.distributionLearnmoreButton.setOnClickListener(v -> onLearnMoreClick());
        _binding.distributionContinueButton.setOnClickListener(v -> onContinueClick());

        _binding.distributionWarningImage.setImageResource(DistributionResource.getPlatformDrawable(_platform));
        // Each text resource is a format string that takes the platform's public name as its only
        // argument.
        _binding.distributionWarningTitle.setText(String.format(getResources().getString(R.string.distribution_warning_title), _platform.publicName()));
        _binding.distributionWarningFirstMessage.setText(String.format(getResources().getString(R.string.distribution_warning_first_message), _platform.publicName()));
        _binding.distributionWarningSecondMessage.setText(String.format(getResources().getString(R.string.distribution_warning_second_message), _platform.publicName()));

        _analytics = new Analytics(getContext());
    }

    @Override public void onViewVisible() {
        super.onViewVisible();

        // Tracks a screen view each time the step becomes visible, not only once.
        _analytics.track(Analytics.DistributionScreen.WARNING, _platform, getBaseActivity());
    }

}
