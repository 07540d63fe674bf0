/*
 * Checks the shared screen base classes. A screen bound to BleService must get its service and
 * release it. A screen that listens for battery broadcasts must warn about low power at most once
 * a day. power sends the BLE_GET_POWER broadcast and idles the main looper, so the receiver runs
 * before the asserts.
 */
package com.obteto.dmap.eletta.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.person.HelpActivity;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records what the base class hands over, so a test can see which service arrived and how many
     * times serviceConnected was called.
     */
    public static class WatchScreen extends BaseBleServiceActivity {
        BleService mService;
        int mConnects;

        @Override
        public void serviceConnected(BleService service) {
            mService = service;
            mConnects++;
        }

        @Override
        public void serviceDisconnected() {
            mService = null;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void power(Integer level) {
        Intent intent = new Intent("BLE_GET_POWER");
        // A null level leaves the extra out, to test a broadcast with no level at all.
        if (level != null) {
            intent.putExtra("BLE_GET_POWER", level);
        }
        mApp.sendBroadcast(intent);
        idle();
    }

    @Test
    public void aWatchScreenGetsTheBoundServiceOnceAndUnbindsOnDestroy() {
        // The service is bound before the screen starts, so the screen must receive this same
        // instance.
        BleService service = Host.bindBleService(mApp);
        ActivityController<WatchScreen> screen = Robolectric.buildActivity(WatchScreen.class).setup();
        idle();
        assertSame(service, screen.get().mService);
        assertEquals(1, screen.get().mConnects);

        screen.destroy();
        assertEquals(1, shadowOf(mApp).getUnboundServiceConnections().size());
    }

    @Test
    public void aLowBatteryShowsTheDialogOnceADayAndLeavesTheTimeStampAlone() {
        Robolectric.buildActivity(BaseActivity.class).setup();
        power(30);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        power(20);
        // Level 20 is low as well, but it comes within a day of the first warning, so no new
        // dialog opens. The warning time is kept apart from the long-set time, which stays 0.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(0, UserDefaults.getUserDefault().getLongSetTime());

        // Moving the last warning back by one day plus 1 ms (86 400 000 + 1) lets the next low
        // level, 49, warn again.
        UserDefaults.getUserDefault().setLowPowerTip(System.currentTimeMillis() - 86400001L);
        power(49);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyOrMissingLevelShowsNothing() {
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        // Levels 0 and 50 and a missing level open nothing, while 30, 20 and 49 count as low in
        // the test above.
        power(0);
        power(null);
        power(50);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Paused screens do not listen.
        screen.pause();
        power(10);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
