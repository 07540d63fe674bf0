package com.obteto.dmap.eletta.module.main;

import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

/**
 * The base of every screen: PermissionActivity's fixed font scale and low-battery dialog, plus the
 * status-bar colour and a plain start of another screen.
 */
public class BaseActivity extends PermissionActivity {

    /** Colours the status bar (Android 5 and later). */
    public void setToolbarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    public void toStartActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
