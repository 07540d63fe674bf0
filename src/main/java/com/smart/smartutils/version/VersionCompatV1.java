package com.smart.smartutils.version;

import com.smart.smartutils.ble.BleService;

import java.util.Date;

/**
 * Time settings of the watch. A null service is skipped, as the callers pass one before binding.
 */
public class VersionCompatV1 {

    /** Sets the watch's clock to worldDate and tells it that its hands point at hour:min:sec. */
    public static void updateWorldTime(BleService service, Date worldDate, int hour, int min, int sec) {
        if (service != null) {
            service.bleUtils.toUpdateWorldTime(worldDate);
            service.bleUtils.toUpdateWatchTime(hour, min, sec);
        }
    }

    /** Sets where the watch's hands point. */
    public static void updateWatchTime(BleService service, int hour, int min, int sec) {
        if (service != null) {
            service.bleUtils.toUpdateWatchTime(hour, min, sec);
        }
    }
}
