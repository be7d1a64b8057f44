/*
 * Shows the error step of a distribution and lets the user retry. Each state event that carries an
 * error sets the error text. It picks, in order, a fixed string when airplane mode is on, then the
 * error's own message, then a fixed fallback string. Retry calls distribute on the injected
 * ShowDistributionManager again with the same show and platform, and requests no state change
 * itself.
 */
package com.telmezo.android.studio.distribution.submission;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStepErrorBinding;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.util.NetworkUtil;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.managers.ShowDistributionManager;

import javax.inject.Inject;

public class DistributionErrorPresenter extends Presenter implements DistributionStepPresenter {

    /*
     * Presenter attributes.
     */
    private DistributionPlatform _platform;
    private Show _show;

    /*
     * View attributes.
     */
    DistributionStepErrorBinding _binding;

    /*
     * Injected dependencies.
     */
    @Inject ShowDistributionManager _distributionManager;


    /**
     * Class constructor.
     */
    public DistributionErrorPresenter(DistributionPlatform platform, Show show) {
        _show = show;
        _platform = platform;
        // Injected after the fields are set, so the retry handler has a manager to call.
        Application.injector().inject(this);
    }

    /**
     * Handle distribution state change.
     */
    @Override
    public void handleDistributionStateEvent(DistributeShowStateChangeEvent event) {
        String message = null;

        // Error message not available
        if (event.getError() == null) return;

        // Airplane mode is on
        if (NetworkUtil.isAirplaneMode(getContext())) {
            message = getResources().getString(2132017185);
        }

        // Error message from the server
        else if (event.getError().getMessage() != null) {
            message = event.getError().getMessage();
        }

        // Unknown error message
        else {
            message = getResources().getString(2132017186);
        }

        // Set error message
        _binding.distributionErrorText.setText(message);
    }

    void onRetryClick() {
        // Repeats the same call the agreement step makes on its direct path, with null as the
        // third argument.
        _distributionManager.distribute(_show, _platform, null);
    }

    /**
     * Handle fragment creation.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _binding = DistributionStepErrorBinding.bind(((ContentFrameLayout) view).getChildAt(0));
        _binding.distributionRetryButton.setOnClickListener(v -> onRetryClick());
    }
};
