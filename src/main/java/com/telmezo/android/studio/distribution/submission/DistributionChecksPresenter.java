/*
 * Shows why a distribution to a platform failed validation. On a state event whose state is
 * INVALID, it rebuilds a list with one text row per SingleCheck, and each row is inflated from a
 * success or failure layout according to the check's status. The title is formatted with the
 * platform's publicName. The dismiss button finishes the presenter, and visibility is tracked as
 * the FAILED screen. handleDistributionStateEvent writes to the binding, so events must arrive
 * only after onViewCreated has bound the view.
 */
package com.telmezo.android.studio.distribution.submission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStepChecksBinding;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.events.SubmissionState;
import com.telmezo.recording.models.DistributionCheck;
import com.telmezo.recording.models.SingleCheck;

public class DistributionChecksPresenter extends Presenter implements DistributionStepPresenter {

    /*
     * Presenter attributes.
     */
    private final DistributionPlatform _platform;
    private Analytics _analytics;

    /*
     * View attributes.
     */
    DistributionStepChecksBinding _binding;


    /**
     * Class constructor.
     */
    public DistributionChecksPresenter(DistributionPlatform platform) {
        _platform = platform;
    }

    /**
     * Replaces the list contents with one row per check. A null container or a null list leaves
     * the existing rows untouched, while an empty list clears the rows and adds none.
     */
    private void hydrate(DistributionCheck checks) {
        // Do nothing if unable to get checks
        if (checks == null || checks.getChecks() == null) {
            return;
        }

        // Clean up existing checks (if any)
        _binding.distributionChecksList.removeAllViews();

        // Create the new checks
        for (SingleCheck item : checks.getChecks()) {
            _binding.distributionChecksList.addView(_createCheckTextView(item));
        }
    }

    /*
     * Helper methods.
     */
    private TextView _createCheckTextView(SingleCheck check) {
        // Example: a check whose status is true gets the success item layout, and one whose status
        // is false gets the failure item layout.
        int layoutId = check.getStatus() ? R.layout.distribution_check_item_success : R.layout.distribution_check_item_failure;
        // Inflated without a parent; hydrate attaches the row to the list afterwards.
        TextView checkView = (TextView) getBaseActivity().getLayoutInflater().inflate(layoutId, null);

        checkView.setText(check.getName());

        return checkView;
    }

    /**
     * Handle distribution state change.
     */
    @Override
    public void handleDistributionStateEvent(DistributeShowStateChangeEvent distribution) {
        // Events in any state other than INVALID are ignored and leave the list as it is.
        if (distribution.getState() != SubmissionState.INVALID) return;

        // Show the checks result
        if (distribution.getCheck() != null) {
            // hydrate null-checks again; this outer check only skips the call when the event
            // carries no check object.
            hydrate(distribution.getCheck());
        }
    }

    void onDismissClick() {
        finish();
    }

    /**
     * Handle fragment creation.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _binding = DistributionStepChecksBinding.bind(((ContentFrameLayout) view).getChildAt(0));
        // The title is a format string resource that takes the platform's public name as its
        // single argument.
        _binding.distributionChecksTitle.setText(getResources().getString(2132017647, _platform.publicName()));
        _binding.distributionChecksDismissButton.setOnClickListener(v -> onDismissClick());

        // Created after the binding; onViewVisible uses it, so the view must be created before it
        // becomes visible.
        _analytics = new Analytics(getContext());
    }

    /**
     * Track screen.
     */
    @Override
    public void onViewVisible() {
        super.onViewVisible();
        _analytics.track(Analytics.DistributionScreen.FAILED, _platform, getBaseActivity());
    }
};
