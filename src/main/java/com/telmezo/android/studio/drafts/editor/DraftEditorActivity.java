/*
 * Hosts the draft editor screen. newIntent puts the Draft into the intent as the "draft" extra,
 * and onCreatePresenter reads it back to build a DraftEditorPresenter. onCreate injects
 * dependencies, locks the orientation and, on landscape configurations, narrows the window to a
 * fixed width, then installs a toolbar with no title or up button. onStart reports the screen
 * name, and the options menu supplies the done action that the presenter responds to.
 */
package com.telmezo.android.studio.drafts.editor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.models.Draft;

public class DraftEditorActivity extends BaseActivity {

    // Members
    // --------------------------------------------------------------------------------------------

    FirebaseAnalyticsManager _analyticsManager;

    Toolbar _toolbar;

    // Getters
    // --------------------------------------------------------------------------------------------

    private Draft getDraft() {
        // Returns null when the intent carries no "draft" extra.
        return (Draft)getIntent().getSerializableExtra("draft");
    }

    // Constructors
    // --------------------------------------------------------------------------------------------

    public static Intent newIntent(Context context, Draft draft) {
        Intent intent = new Intent(context, DraftEditorActivity.class);
        intent.putExtra("draft", draft);
        return intent;
    }

    // Lifecycle methods
    // --------------------------------------------------------------------------------------------

    @Override
    protected int _getContainerViewId() { return 0; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because onStart uses _analyticsManager.
        Application.injector().inject(this);

        Resources resources = getResources();
        boolean isLandscape = resources.getBoolean(R.bool.is_landscape);

        // R.bool.is_landscape is read from resources, so the choice follows the resource
        // configuration rather than the current rotation.
        blockFloatingActivityOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.draft_editor_activity);

        if(isLandscape) {
            int width = resources.getDimensionPixelSize(R.dimen.editing_window_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // Only the width is fixed, from R.dimen.editing_window_width, while the height fills
            // the parent.
            getWindow().setLayout(width, height);
        }

        _toolbar = findViewById(R.id.draft_editor_actionbar);

        setSupportActionBar(_toolbar);
        // The title is cleared and the up arrow hidden, so the toolbar carries only the menu
        // items.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new DraftEditorPresenter(getDraft());
    }

    @Override
    protected void onStart() {
        super.onStart();

        _analyticsManager.trackScreenName("/drafts/editor");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.popup_menu_draft_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
