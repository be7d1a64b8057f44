/*
 * Shows the trimming screen for one draft. The draft arrives through the Intent built by newIntent
 * and is handed, together with a working folder, to a TrimPresenter. onCreate locks the
 * orientation, sizes the window in landscape and sets up the action bar with a back button and no
 * title.
 */
package com.telmezo.android.studio.trimming;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.TrimActivityBinding;
import com.telmezo.data.models.Draft;

import java.io.File;

public class TrimActivity extends BaseActivity {

    TrimActivityBinding _binding;

    @Override
    protected int _getContainerViewId() {
        // No container view id is given; the layout comes from the binding that onCreate sets as
        // the content view.
        return 0;
    }

    private Draft getDraft() {
        // Reads the draft stored under the same "draft" key that newIntent writes; the result is
        // null if the activity was started without that extra.
        return (Draft) getIntent().getSerializableExtra("draft");
    }

    public static Intent newIntent(Context context, Draft draft) {
        Intent intent = new Intent(context, TrimActivity.class);
        intent.putExtra("draft", draft);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();

        boolean isLandscape = resources.getBoolean(R.bool.is_landscape);
        blockFloatingActivityOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        _binding = TrimActivityBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());
        if (isLandscape) {
            // In landscape the window is narrowed to the editing_window_width dimension and keeps
            // its full height.
            getWindow().setLayout(resources.getDimensionPixelSize(R.dimen.editing_window_width), WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Apply ActionBar
        setSupportActionBar(_binding.trimActionbar);
        getSupportActionBar().setTitle(null);

        // Automatically show the "Back" button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.popup_menu_trimming, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected Presenter onCreatePresenter() {
        // The presenter works in a draft_editor folder under the external cache directory.
        return new TrimPresenter(getDraft(), new File(getExternalCacheDir(), "draft_editor"));
    }
}
