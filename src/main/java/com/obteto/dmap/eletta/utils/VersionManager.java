/*
 * Reads the app's own version name from the package manager.
 */
package com.obteto.dmap.eletta.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Description : 应用版本
 */
public class VersionManager {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, callers get an empty name instead of an exception.
            return "";
        }
    }
}
