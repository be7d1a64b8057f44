/*
 * Shows a report-issue screen with its own presenter, action bar and options menu. onCreate reads
 * the landscape flag once and uses it twice: first to lock the orientation, then to resize the
 * window once the binding has been inflated and set as the content. The toolbar from the binding
 * must become the support action bar before its title and up button are set.
 */
package com.telmezo.android.studio.support

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import com.telmezo.android.studio.R
import com.telmezo.android.studio.common.BaseActivity
import com.telmezo.android.studio.common.presenter.Presenter
import com.telmezo.android.studio.databinding.ReportIssueActivityBinding

class ReportIssueActivity :
    BaseActivity() {

    companion object {

        @JvmStatic
        fun show(activity: Activity) {
            val intent = Intent(activity, ReportIssueActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Returns a new ReportIssuePresenter each time it is called.
     */
    override fun onCreatePresenter(): Presenter {
        return ReportIssuePresenter()
    }

    //region Attributes
    /** View binding. */
    private lateinit var viewBinding: ReportIssueActivityBinding
    //endregion

    //region BaseActivity implementation
    override fun _getContainerViewId(): Int {
        return 0
    }
    //endregion

    //region Activity life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // in landscape the activity is displayed as a window
        val isLandscape = resources.getBoolean(R.bool.is_landscape)

        //lock orientation
        blockFloatingActivityOrientation(
            if (isLandscape) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        )

        //inflate
        viewBinding = ReportIssueActivityBinding.inflate(layoutInflater)

        //set content view
        setContentView(viewBinding.root)

        //in landscape display a window
        if (isLandscape) {
            // This runs only in landscape. The width comes from a dimension resource and the
            // height fills the parent, so portrait keeps the default window size.
            window.setLayout(
                resources.getDimensionPixelSize(R.dimen.editing_window_width),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        //setup menus
        setSupportActionBar(viewBinding.reportIssueActionbar)
        // supportActionBar is non-null here only because setSupportActionBar ran just before, so
        // moving these calls above it would throw.
        supportActionBar!!.setTitle(getString(2132020654))
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
    }
    //endregion

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.popup_menu_report_issue, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
