package com.smart.smartutils.version;

import com.smart.smartutils.ble.BleService;

import java.util.Calendar;
import java.util.Date;

/**
 * Time settings of the watch. A null service is skipped, as the callers pass one before binding.
 */
public class VersionCompatV1 {

    /** Sets the watch's clock to the day of worldDate at hour:min:sec. */
    public static void updateWorldTime(BleService service, Date worldDate, int hour, int min, int sec) {
        if (service != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(worldDate);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            c.set(Calendar.SECOND, sec);
            service.bleUtils.toUpdateWorldTime(c.getTime());
        }
    }

    /** Sets where the watch's hands point. */
    public static void updateWatchTime(BleService service, int hour, int min, int sec) {
        if (service != null) {
            service.bleUtils.toUpdateWatchTime(hour, min, sec);
        }
    }
}
