package com.telmezo.lib.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util class to expose methods to allow opening external intents given user action.
 */
public class OpenExternalLinksOnClick implements View.OnClickListener {

    /**
     * Open email app with the given destination email address
     * @param emailAddress
     * @param context
     * @return the click listener, or null if no address is given
     */
    public static OpenExternalLinksOnClick openMail(String emailAddress, Context context) {
        // A null address yields a null listener. The address format is not checked.
        OpenExternalLinksOnClick ret = null;
        if (emailAddress != null) {
            String url = "mailto:" + emailAddress;
            ret = new OpenExternalLinksOnClick(Intent.ACTION_VIEW, url, context);
        }
        return ret;
    }

    /**
     * Open URL in external browser, given the URL.
     * @param url If null no listener is created.
     * @param context
     * @return the click listener, or null if no URL is given
     */
    public static OpenExternalLinksOnClick openUrl(String url, Context context) {
        OpenExternalLinksOnClick ret = null;
        if (url != null) {
            // The URL is not validated here. It is only parsed on click.
            ret = new OpenExternalLinksOnClick(Intent.ACTION_VIEW, url, context);
        }
        return ret;
    }

    private String _action;

    private Context _context;
    private String _url;

    private OpenExternalLinksOnClick(String action, String url, Context context) {
        this._action = action;
        this._url = url;
        this._context = context;
    }

    @Override
    public void onClick(View v) {
        // The logger is looked up on every click.
        Logger logger = LoggerFactory.getLogger(OpenExternalLinksOnClick.class);
        try {
            logger.info("Opening external URL: " + _url);
            Intent intent = new Intent(_action, Uri.parse(_url));
            // The opened activity is cleared from this task when the task is reset, such as on
            // relaunch from the launcher.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            _context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            logger.warn("Unable to launch intent for {}", _url, ex);
        }
    }
}
