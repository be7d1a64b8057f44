/*
 * Floating screen that shows the status of one show on one distribution platform. newIntent packs
 * the show and the ShowDistribution as serializable extras. onCreate fixes the orientation,
 * inflates the layout, sizes the window and titles the toolbar with the platform's public name.
 * onCreatePresenter then hands both extras to DistributionStatusPresenter, which fills in and
 * wires the views.
 */
package com.telmezo.android.studio.distribution.status;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStatusActivityBinding;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;

public class DistributionStatusActivity extends BaseActivity {
    private DistributionStatusActivityBinding _binding;

    /**
     * This reads the extra that newIntent stores under "platform". If the activity is started
     * without it, the result is null and titling the toolbar in onCreate throws.
     */
    private ShowDistribution getDistribution() {
        return (ShowDistribution) getIntent().getSerializableExtra("platform");
    }

    private Show getShow() {
        return (Show) getIntent().getSerializableExtra("show");
    }

    public static Intent newIntent(Context context, Show show, ShowDistribution distribution) {
        Intent intent = new Intent(context, DistributionStatusActivity.class);
        intent.putExtra("show", show);
        intent.putExtra("platform", distribution);

        return intent;
    }

    @Override
    protected int _getContainerViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject manage classes
        Application.injector().inject(this);

        // Create the layout
        boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);
        // The is_landscape boolean resource picks the requested orientation: sensor-driven
        // landscape when true, fixed portrait otherwise.
        blockFloatingActivityOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        _binding = DistributionStatusActivityBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());

        // Adjusts the container window size
        if (isLandscape) {
            // In landscape the window is narrowed to the editing window width but keeps the full
            // height.
            int width = getResources().getDimensionPixelSize(R.dimen.editing_window_width);
            getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Set toolbar
        setSupportActionBar(_binding.distributionActionbar);
        getSupportActionBar().setTitle(getString(2132017674, getDistribution().getPlatform().publicName()));
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new DistributionStatusPresenter(getDistribution(), getShow());
    }
}
