/*
 * Hosts the post-recording screen as an activity. newIntent puts the just-recorded draft into the
 * launch intent, and onCreatePresenter reads it back to build a PostRecordingPresenter. onCreate
 * injects dependencies, fixes the orientation, sizes the window in landscape and sets up a toolbar
 * whose home button shows a delete icon. The presenter handles that button and the edit menu item
 * this activity inflates.
 */
package com.telmezo.android.studio.console.postrecording;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.models.Draft;

import javax.inject.Inject;

public class PostRecordingSummaryActivity extends BaseActivity {

    /**
     * Injected dependencies
     */
    @Inject FirebaseAnalyticsManager _analyticsManager;

    /**
     * Get draft that has just been recorded.
     */
    private Draft getDraft() {
        // Reads the same "draft" key that newIntent writes. It gives null if the activity was
        // started without that extra.
        return (Draft) getIntent().getSerializableExtra("draft");
    }

    /**
     * @return intent to launch this activity.
     */
    public static Intent newIntent(Context context, Draft draft) {
        Intent intent = new Intent(context, PostRecordingSummaryActivity.class);
        intent.putExtra("draft", draft);
        return intent;
    }

    @Override
    protected int _getContainerViewId() {
        return 0;
    }

    /**
     * @inherit
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected right after super.onCreate, so _analyticsManager is set before onStart uses it.
        Application.injector().inject(this);

        Resources resources = getResources();
        boolean isLandscape = resources.getBoolean(R.bool.is_landscape);

        // Set orientation
        blockFloatingActivityOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.post_recording_activity);

        // Set dialog size
        if (isLandscape) {
            // In landscape the window gets a fixed width from resources and the full height.
            getWindow().setLayout(resources.getDimensionPixelSize(R.dimen.editing_window_width), ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Action bar
        setSupportActionBar((Toolbar) findViewById(R.id.post_recording_actionbar));
        // Clearing the title leaves the toolbar without title text.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The home button shows a delete icon. The presenter treats android.R.id.home as a discard
        // request.
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_delete_white_24dp));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.popup_menu_post_recording, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Presenter onCreatePresenter() {
        // The presenter gets the draft from the launch intent.
        return new PostRecordingPresenter(getDraft());
    }

    /**
     * @inherit
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Logged on every start, including the return from the trim screen.
        _analyticsManager.trackScreenName("/create/post-recording");
    }

}
