package com.smart.smartutils.untils;

import android.util.Log;

/**
 * Log shortcuts of the library. Calls without a tag log under TAG.
 */
public class L {
    private static final String TAG = "smartutils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
