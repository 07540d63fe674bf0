package com.smart.smartutils.version;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.SimpleBleUtils;

/**
 * Data commands of the watch. A null service is skipped.
 */
public class VersionCompatV2 {

    /** Clears the watch's step total. */
    public static void clearSumStep(BleService service) {
        if (service != null) {
            service.bleUtils.send(SimpleBleUtils.toFrame(6, 4));
        }
    }
}
