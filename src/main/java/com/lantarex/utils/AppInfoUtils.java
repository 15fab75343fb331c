/*
 * Reads this app's own version name and version code from the package manager; both getters share
 * one lookup and pass its NameNotFoundException on to the caller.
 */
package com.lantarex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the update check sends it.
 */
public class AppInfoUtils {

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionName;
    }

    /**
     * versionCode is deprecated on newer Android; the annotation only quiets that warning.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionCode;
    }
}
