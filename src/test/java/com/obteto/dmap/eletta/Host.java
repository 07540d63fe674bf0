package com.obteto.dmap.eletta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.SQLHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * What Robolectric, the app's host here, does not give by itself: a fresh store for each test's
 * application, and BleService bound as the system binds it for the screens.
 */
public final class Host {

    private Host() {
    }

    /** The database helper is a process-wide singleton; each test's application gets a new one. */
    public static void freshStore() {
        ReflectionHelpers.setStaticField(SQLHelperManager.class, "mSqlHelperManager", null);
    }

    /** Creates BleService and hands its binder to every bindService for it. */
    public static BleService bindBleService(Application app) {
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.onBind(new Intent(app, BleService.class)));
        return service;
    }
}
