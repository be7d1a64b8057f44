package com.telmezo.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class AndroidUtil {
    
    /**
     * Return true if the specified application is installed. False otherwise.
     * @param applicationName
     * @return
     */
    public static boolean isApplicationInstalled(Context context, String applicationName) {
        boolean installed = false;
       
        // getApplicationInfo throws NameNotFoundException for a package that is not installed.
        // That exception is the only "not installed" signal here.
        try {
           context.getPackageManager().getApplicationInfo(applicationName, PackageManager.GET_META_DATA);
           installed = true;
        } catch (PackageManager.NameNotFoundException ex) {
            installed = false;
        }
        
        return installed;
    }
    
    /**
     * Return true if the GooglePlay application is installed. False otherwise.
     * @return
     */
    public static boolean isGooglePlayInstalled(Context context) {
        return AndroidUtil.isApplicationInstalled(context, "com.android.vending");
    }
}
