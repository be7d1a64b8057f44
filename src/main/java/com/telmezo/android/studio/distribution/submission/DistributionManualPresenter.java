/*
 * Guides manual submission for platforms where the user submits the feed through an external page.
 * Each helper switches on the platform. ITUNES and AMAZON each get a submission URL, a message and
 * a main action text. Only ITUNES also gets an account name and a visible auto-discovery notice,
 * and its secondary button logs MISSING_ACCOUNT and moves the parent DistributionSubmitPresenter
 * to CREATE_ACCOUNT. Other platforms get nulls, a hidden notice and a secondary button that
 * finishes the presenter. The main button logs MANUAL_SUBMISSION and opens the submission URL when
 * one exists.
 */
package com.telmezo.android.studio.distribution.submission;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStepManualBinding;
import com.telmezo.android.studio.distribution.DistributionResource;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.recording.managers.ShowDistributionManager;

import javax.inject.Inject;

public class DistributionManualPresenter extends Presenter {

    /*
     * Presenter attributes.
     */
    private DistributionPlatform _platform;
    private Show _show;
    private Analytics _analytics;

    /*
     * View attributes.
     */
    DistributionStepManualBinding _binding;

    /*
     * Injected dependencies.
     */
    @Inject ShowDistributionManager _distributionManager;


    /**
     * Class constructor.
     */
    public DistributionManualPresenter(DistributionPlatform platform, Show show) {
        _show = show;
        _platform = platform;
        // Injected after the fields are set, so _distributionManager is available once
        // construction returns.
        Application.injector().inject(this);
    }

    /*
     * Helpers.
     */
    private String _getAccountName() {
        // Only ITUNES has a fixed account name; null for every other platform makes
        // _getSecondaryActionText fall back to its generic string.
        switch (_platform) {
            case ITUNES:
                return "Apple ID";
            default:
                return null;
        }
    }

    private String _getExternalSubmissionUrl() {
        switch (_platform) {
            case ITUNES:
                // Passes the base address and a one-entry map, with submitfeed mapped to the
                // show's RSS feed URL, to UrlUtil.buildUrl, so the result depends on the show.
                return UrlUtil.buildUrl(
                    "https://podcastsconnect.apple.com/my-podcasts/new-feed",
                    ObjectUtil.mapStrings("submitfeed", _show.getRssFeedUrl())
                );

            case AMAZON:
                // AMAZON uses one fixed address that carries no show data.
                return "https://artists.amazonmusicbackstage.com/c/a/5xHPZBtokicG9FI5BM8A2P";

            default:
                // Null here makes openExternalSubmissionURL only log the event.
                return null;
        }
    }

    private String _getMainAction() {
        switch (_platform) {
            case ITUNES:
                return getResources().getString(2132017652);
            case AMAZON:
                return getResources().getString(2132017651);
            default:
                return null;
        }
    }

    private String _getMainMessage() {
        switch (_platform) {
            case ITUNES:
                return getResources().getString(2132017655);
            case AMAZON:
                return getResources().getString(2132017654);
            default:
                return null;
        }
    }

    /**
     * Returns a different listener per platform. The ITUNES listener requires the presenter
     * listener to be a DistributionSubmitPresenter, or the cast throws when it is clicked.
     */
    private View.OnClickListener _getSecondaryActionListener() {
        switch (_platform) {
            case ITUNES:
                return v -> {
                    // _analytics is read when the button is clicked, so it is already assigned
                    // even though this listener is attached before onViewCreated creates it.
                    _analytics.log(Analytics.DistributionEvent.MISSING_ACCOUNT, _platform);
                    ((DistributionSubmitPresenter) getPresenterListener()).moveToState(DistributionFlowState.CREATE_ACCOUNT);
                };

            default:
                // Every platform other than ITUNES simply closes this step.
                return v -> finish();
        }
    }

    private String _getSecondaryActionText() {
        String accountName = _getAccountName();

        // Example: for ITUNES the account name is non-null, so the format string is used with that
        // name as its argument; for AMAZON the name is null, so the plain string resource is used
        // with no argument.
        return accountName == null
            ? getResources().getString(2132017180)
            : getResources().getString(2132017650, accountName);
    }

    /**
     * True only for ITUNES; it decides whether the additional message is shown.
     */
    private boolean _hasAutoDiscovery() {
        switch (_platform) {
            case ITUNES:
                return true;
            default:
                return false;
        }
    }

    private void _updateView() {
        _binding.distributionManualImage.setImageResource(DistributionResource.getPlatformDrawable(_platform));
        _binding.distributionManualSubtitle.setText(getResources().getString(2132017656, _platform.publicName()));
        _binding.distributionManualMessage.setText(_getMainMessage());
        _binding.distributionManualMainButton.setText(_getMainAction());
        // The text is always set, even when the next line hides the view.
        _binding.distributionManualAdditionalMessage.setText(getResources().getString(2132017653, _platform.publicName()));
        _binding.distributionManualAdditionalMessage.setVisibility(_hasAutoDiscovery() ? View.VISIBLE : View.GONE);
        _binding.distributionManualSecondaryButton.setText(_getSecondaryActionText());
        _binding.distributionManualSecondaryButton.setOnClickListener(_getSecondaryActionListener());
    }
    /*
     * Event handlers.
     */
    void openExternalSubmissionURL() {
        // Logged before the URL lookup, so the event is recorded even when no page is opened.
        _analytics.log(Analytics.DistributionEvent.MANUAL_SUBMISSION, _platform);

        String url = _getExternalSubmissionUrl();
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

        _binding = DistributionStepManualBinding.bind(((ContentFrameLayout) view).getChildAt(0));
        _binding.distributionManualMainButton.setOnClickListener(v -> openExternalSubmissionURL());
        _updateView();

        // Created after _updateView; the listeners it attached read _analytics only when clicked.
        _analytics = new Analytics(getContext());
    }

    /**
     * Track screen.
     */
    @Override
    public void onViewVisible() {
        super.onViewVisible();
        _analytics.track(Analytics.DistributionScreen.MANUAL, _platform, getBaseActivity());
    }
};
