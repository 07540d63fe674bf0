package com.smart.smartutils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smart.smartutils.untils.SimpleDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UserDefaultsTest {

    /** The application starts the library, and a fresh install reads the defaults callers rely on. */
    @Test
    public void freshInstallGivesUsableDefaults() {
        UserDefaults defaults = UserDefaults.getUserDefault();
        assertEquals("", defaults.getBroadcast_Information());
        assertEquals(8000, defaults.getStepTarget());
        assertEquals(480, defaults.getSleepTarget());
        assertTrue(defaults.getCanAutoTime());
        assertEquals(0, defaults.getNfcList().length());
    }

    /** setCurrentStep stores under the key the day screen reads: today's date + shown watch. */
    @Test
    public void currentStepIsReadBackUnderTodayAndTheShownWatch() {
        UserDefaults defaults = UserDefaults.getUserDefault();
        defaults.setBeforeDeviceUUID("AA:BB:CC:DD:EE:FF");
        defaults.setCurrentStep(1234);
        String today = SimpleDateUtils.getDateString(new Date());
        assertEquals(1234, defaults.getCurrentStep(today + "AA:BB:CC:DD:EE:FF"));
        assertEquals(0, defaults.getCurrentStep(today + "11:22:33:44:55:66"));
    }
}
