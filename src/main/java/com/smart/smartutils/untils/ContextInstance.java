package com.smart.smartutils.untils;

import android.content.Context;

/**
 * The application context for library code that is called without one (UserDefaults ...).
 * SmartApplication sets it in onCreate.
 */
public class ContextInstance {
    private static Context mContext;

    public static void setmContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getmContext() {
        return mContext;
    }
}
