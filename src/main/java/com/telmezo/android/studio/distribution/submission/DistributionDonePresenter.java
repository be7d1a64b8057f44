/*
 * Shows the final confirmation step after a submission. It displays the platform image, plus a
 * subtitle and a message that are each formatted with the platform's public name, and a dismiss
 * button that finishes the presenter. Views are looked up by id rather than through a binding, and
 * visibility is tracked as the SUBMITTED screen.
 */
package com.telmezo.android.studio.distribution.submission;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.distribution.DistributionResource;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;

public class DistributionDonePresenter extends Presenter {

    /*
     * Presenter attributes.
     */
    private final DistributionPlatform _platform;
    private Analytics _analytics;

    /*
     * View attributes.
     */
    ImageView _recapImage;
    TextView _recapSubtitleText;
    TextView _recapMessageText;


    /**
     * Class constructor.
     */
    public DistributionDonePresenter(DistributionPlatform platform, Show show) {
        _platform = platform;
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
        // findViewById returns null when an id is missing, and the setters below would then throw
        // NullPointerException, so the layout must contain all four ids.
        _recapImage = view.findViewById(R.id.distribution_step_done_image);
        _recapSubtitleText = view.findViewById(R.id.distribution_step_done_subtitle);
        _recapMessageText = view.findViewById(R.id.distribution_step_done_message);

        _recapImage.setImageResource(DistributionResource.getPlatformDrawable(_platform));
        // Both texts come from format string resources that take the platform's public name as
        // their single argument.
        _recapSubtitleText.setText(getResources().getString(2132017659, _platform.publicName()));
        _recapMessageText.setText(getResources().getString(2132017658, _platform.publicName()));
        view.findViewById(R.id.distribution_step_done_dismiss_button).setOnClickListener(v -> onDismissClick());

        // Created last; onViewVisible uses it, so visibility tracking must follow onViewCreated.
        _analytics = new Analytics(getContext());
    }

    /**
     * Track screen.
     */
    @Override
    public void onViewVisible() {
        super.onViewVisible();
        _analytics.track(Analytics.DistributionScreen.SUBMITTED, _platform, getBaseActivity());
    }
};
