/*
 * Sorts Facebook permission names into read and publish sets, lists the names an access token
 * still lacks, builds a profile picture URL and checks whether the Facebook app is installed. Both
 * permission getters share one filter that runs each name through the publish test, so for the
 * same input the two results split every name between them.
 */
package com.telmezo.android.studio.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook permission and profile helpers for the login and settings screens.
 */
public class FacebookUtil {

    /**
     * Permissions outside these prefixes and names are read permissions.
     */
    private static final String[] PUBLISH_PREFIXES = new String[] { "publish", "manage" };
    /**
     * Publish names that match neither prefix; they are compared whole, so create_event counts as
     * publish but create_events would be read.
     */
    private static final String[] OTHER_PUBLISH_PERMISSIONS = new String[] { "ads_management", "create_event", "rsvp_event" };

    private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";

    /**
     * Required first, then optional (when given), keeping only read permissions.
     */
    public static List<String> getReadPermissions(List<String> requiredPermissions, List<String> optionalPermissions) {
        return _filterPermissions(requiredPermissions, optionalPermissions, false);
    }

    public static List<String> getPublishPermissions(List<String> requiredPermissions, List<String> optionalPermissions) {
        return _filterPermissions(requiredPermissions, optionalPermissions, true);
    }

    /**
     * The permissions the token has not been granted; all of them without a token.
     */
    public static List<String> getMissingPermissions(AccessToken accessToken, List<String> permissions) {
        List<String> result = new ArrayList<>();

        for (String permission : permissions) {
            // A null token yields every requested name, and the input's order and duplicates are
            // kept.
            if (accessToken == null || !accessToken.getPermissions().contains(permission)) {
                result.add(permission);
            }
        }

        return result;
    }

    public static String getImageUrl(String facebookUserId) {
        return "https://graph.facebook.com/" + facebookUserId + "/picture?type=large";
    }

    public static boolean isAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // turned into false.
            context.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean _isPublishPermission(String permission) {
        for (String prefix : PUBLISH_PREFIXES) {
            // Prefix match, so publish_actions and manage_pages both count as publish, while email
            // falls through to the list below and then gives false.
            if (permission.startsWith(prefix)) {
                return true;
            }
        }

        for (String other : OTHER_PUBLISH_PERMISSIONS) {
            if (other.equals(permission)) {
                return true;
            }
        }

        return false;
    }

    private static List<String> _filterPermissions(List<String> requiredPermissions, List<String> optionalPermissions, boolean publish) {
        List<String> result = new ArrayList<>();

        // requiredPermissions must not be null, while a null optional list is skipped; a name that
        // is in both lists is added twice.
        for (String permission : requiredPermissions) {
            if (_isPublishPermission(permission) == publish) {
                result.add(permission);
            }
        }

        if (optionalPermissions != null) {
            for (String permission : optionalPermissions) {
                if (_isPublishPermission(permission) == publish) {
                    result.add(permission);
                }
            }
        }

        return result;
    }
}
