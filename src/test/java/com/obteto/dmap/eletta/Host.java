package com.obteto.dmap.eletta;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.watchstandin.WatchStandIn;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Observer;
import java.util.concurrent.Callable;

/**
 * What Robolectric, the app's host here, does not give by itself: a fresh store for each test's
 * application, BleService bound as the system binds it for the screens, and that service linked
 * to the watch stand-in, and waiting for work that the app's own threads hand back.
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

    /** Scans for a second and stops, as the search screen does, then connects to the stand-in's watch. */
    public static void connect(BleService service, WatchStandIn watch) {
        Observer observer = (o, arg) -> {
        };
        service.isCompulsorylicensing = true;
        service.toStartScan(observer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        service.toEndScan(observer);
        service.bleUtils.toConn(watch.device, watch.address);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isBleDiscoverServices());
    }

    /** Runs the main looper while the app's worker threads work, until done holds, or fails after ms. */
    public static void await(long ms, Callable<Boolean> done) throws Exception {
        for (long i = 0; i < ms / 10 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
