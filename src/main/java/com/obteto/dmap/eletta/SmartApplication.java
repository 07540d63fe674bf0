package com.obteto.dmap.eletta;

import android.app.Application;

import com.smart.smartutils.untils.ContextInstance;

/**
 * Starts the library: code called without a Context (UserDefaults ...) uses this one.
 */
public class SmartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextInstance.setmContext(this);
    }
}
