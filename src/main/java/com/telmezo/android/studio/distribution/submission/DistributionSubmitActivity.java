/*
 * Hosts the distribution submission flow as an activity. newIntent packs the show and platform as
 * extras under "show" and "platform", and both the presenter factory and the toolbar title read
 * them back from the launching intent. onCreatePresenter builds a DistributionSubmitPresenter from
 * them. onCreate locks the orientation according to a landscape resource flag, sets the window to
 * a fixed width in landscape, and titles the toolbar with the platform's public name.
 */
package com.telmezo.android.studio.distribution.submission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionSubmitActivityBinding;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;

public class DistributionSubmitActivity extends BaseActivity {

    /*
     * Activity attributes.
     */
    private DistributionSubmitActivityBinding _binding;


    /**
     * Helper method to create a new distribution submit activity.
     */
    static public Intent newIntent(Context context, Show show, DistributionPlatform platform) {
        // The keys must match the ones getPlatform and getShow read, and both values are read back
        // with getSerializableExtra, so they go in as Serializable extras.
        Intent intent = new Intent(context, DistributionSubmitActivity.class);
        intent.putExtra("show", show);
        intent.putExtra("platform", platform);
        return intent;
    }

    /*
     * Helpers.
     */
    private DistributionPlatform getPlatform() {
        // Returns null when the activity is started without this extra, and the title step in
        // onCreate then throws NullPointerException on publicName.
        return (DistributionPlatform) getIntent().getSerializableExtra("platform");
    }

    private Show getShow() {
        return (Show) getIntent().getSerializableExtra("show");
    }

    @Override
    protected int _getContainerViewId() {
        return 0;
    }

    /**
     * Create presenter.
     */
    @Override
    protected Presenter onCreatePresenter() {
        return new DistributionSubmitPresenter(getPlatform(), getShow());
    }

    /**
     * Handle activity creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after the base onCreate has finished.
        Application.injector().inject(this);

        boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);
        // Example: when is_landscape resolves to true the activity is locked to sensor landscape;
        // otherwise it is locked to portrait.
        blockFloatingActivityOrientation(
            isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );
        _binding = DistributionSubmitActivityBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());

        if (isLandscape) {
            // In landscape the width comes from the editing_window_width dimension and the height
            // matches the parent.
            getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.editing_window_width), WindowManager.LayoutParams.MATCH_PARENT);
        }

        setSupportActionBar(_binding.distributionActionbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar on the line
        // above, so this order is required.
        getSupportActionBar().setTitle(getString(2132017674, getPlatform().publicName()));
    }
}
