package com.telmezo.android.studio.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.settings.AccountSettingsFragment;
import com.telmezo.android.studio.show.ShowFragment;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Show;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.ConsoleManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the app links that open MainActivity (deep links, notification taps, tip buttons, launcher
 * shortcuts) into the screen to show and the actions to run. A link is read by its path, whatever
 * its scheme and host: "/create?start_rec=true", "/broadcast", "/playlist", "/statistics",
 * "/drafts", "/show/<id>", "/account-settings", "/store".
 */
public class IncomingIntentManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(IncomingIntentManager.class);

    private final UserManager _userManager;
    private final ConsoleManager _consoleManager;

    public IncomingIntentManager(UserManager userManager, ConsoleManager consoleManager) {
        _userManager = userManager;
        _consoleManager = consoleManager;
    }

    /**
     * The screen the intent's link leads to, or null when it carries no link, the link is unknown,
     * or a recording is running (the console then stays on screen).
     */
    public BaseFragment contentFromIntent(Intent intent) {
        Uri uri = _getUri(intent);

        if (uri == null) {
            return null;
        }

        LOGGER.info("Opening content from intent: " + uri);

        List<String> segments = uri.getPathSegments();
        String section = segments.get(0);

        switch (section) {
            case "create":
                if ("true".equals(uri.getQueryParameter("start_rec"))) {
                    return ConsoleFragment.newInstance(ConsoleFragment.ConsoleAction.START_OFFLINE_RECORDING);
                }
                if ("true".equals(uri.getQueryParameter("show_autoducking"))) {
                    return ConsoleFragment.newInstance(ConsoleFragment.ConsoleAction.SHOW_AUTODUCKING);
                }
                return ConsoleFragment.newInstance(ConsoleFragment.ConsoleAction.NONE);

            case "broadcast":
                return ConsoleFragment.newInstance(ConsoleFragment.ConsoleAction.START_RECORDING);

            case "playlist":
                return ConsoleFragment.newInstance(ConsoleFragment.ConsoleAction.ADD_PLAYLIST_MEDIA);

            case "statistics":
                return new StatisticsOverviewFragment();

            case "drafts":
            case "tracks":
                return new DraftsFragment();

            case "account-settings":
                return new AccountSettingsFragment();

            case "show":
                if (segments.size() > 1) {
                    try {
                        return ShowFragment.newInstance(new Show(Integer.parseInt(segments.get(1))));
                    } catch (NumberFormatException e) {
                        LOGGER.warn("Invalid show link: " + uri);
                    }
                }
                return null;

            default:
                return null;
        }
    }

    /**
     * Runs the actions a link asks for beside its screen: "/store" opens the upgrade page, signed
     * in, in the browser.
     */
    public void performActionsFromIntent(Intent intent, final Activity activity) {
        Uri uri = _getUri(intent);

        if (uri == null) {
            return;
        }

        if ("store".equals(uri.getPathSegments().get(0)) && _userManager.isUserLogged()) {
            _userManager
                .getAuthenticatedUrl(activity.getString(R.string.telmezo_pro_upgrade_url))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver() {
                    protected void _onNext(Object value) {
                        NavigationHelper.openGenericUrl(activity, (String) value);
                    }
                });
        }
    }

    private Uri _getUri(Intent intent) {
        if (intent == null || intent.getData() == null || intent.getData().getPathSegments().isEmpty()) {
            return null;
        }

        // Links are ignored while recording, so the console and its recording stay on screen.
        if (_consoleManager.isRecording()) {
            LOGGER.info("Intent ignored while recording: " + intent.getData());
            return null;
        }

        return intent.getData();
    }
}
