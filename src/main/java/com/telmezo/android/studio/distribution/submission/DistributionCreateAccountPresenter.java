/*
 * Presents a step that offers to create an account on the target platform. Only ITUNES has an
 * account-creation URL, a message and a button text; every other platform gets null for all three.
 * The click handler logs a CREATE_ACCOUNT analytics event and opens the page through
 * NavigationHelper only when a URL exists. The texts are filled once, in onViewCreated.
 */
package com.telmezo.android.studio.distribution.submission;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStepCreateAccountBinding;
import com.telmezo.data.models.DistributionPlatform;

public class DistributionCreateAccountPresenter extends Presenter {

    /*
     * Presenter attributes.
     */
    private DistributionPlatform _platform;
    private Analytics _analytics;

    /*
     * View attributes.
     */
    private DistributionStepCreateAccountBinding _binding;


    /**
     * Class constructor.
     */
    public DistributionCreateAccountPresenter(DistributionPlatform platform) {
        _platform = platform;
    }

    /*
     * Helpers.
     */
    private String _getCreateAccountUrl() {
        // Returns a fixed account-creation URL for ITUNES and null for any other platform; with
        // null, the click handler does nothing beyond logging.
        switch (_platform) {
            case ITUNES:
                return "https://appleid.apple.com/account";
            default:
                return null;
        }
    }

    private String _getMainAction() {
        switch (_platform) {
            case ITUNES:
                return getResources().getString(2132017648);
            default:
                return null;
        }
    }

    private String _getMainMessage() {
        switch (_platform) {
            case ITUNES:
                return getResources().getString(2132017649);
            default:
                return null;
        }
    }

    /**
     * For platforms other than ITUNES both texts are set to null, which a TextView shows as empty.
     */
    private void _updateView() {
        _binding.distributionManualExtraMessage.setText(_getMainMessage());
        _binding.distributionManualExtraMainButton.setText(_getMainAction());
    }

    /**
     * Create new account on the target platform.
     */
    void onCreateAccountClick() {
        // Logged before the URL lookup, so the event is recorded even when no page is opened.
        _analytics.log(Analytics.DistributionEvent.CREATE_ACCOUNT, _platform);

        String url = _getCreateAccountUrl();
        if (url != null) {
            NavigationHelper.openGenericUrl(getContext(), url);
        }
    }

    /**
     * Handle fragment creation.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _binding = DistributionStepCreateAccountBinding.bind((((ContentFrameLayout) view).getChildAt(0)));
        // The listener reads _analytics at click time, not when it is set, so assigning _analytics
        // later in this method still works for any click that happens after onViewCreated returns.
        _binding.distributionManualExtraMainButton.setOnClickListener(v -> onCreateAccountClick());
        _updateView();

        _analytics = new Analytics(getContext());
    }
};
