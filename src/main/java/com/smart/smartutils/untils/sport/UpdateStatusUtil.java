package com.smart.smartutils.untils.sport;

import android.content.Intent;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.untils.ContextInstance;

/**
 * Status of a firmware update across the watch's restart. When the watch is connected again
 * while the main screen can receive, BLE_OTA_RESTART_BLE_SUCCEE is broadcast once.
 */
public class UpdateStatusUtil {
    private static boolean canReciver;

    public static void setUpdateCanReciver(boolean can) {
        canReciver = can;
    }

    public static void setConnect(boolean connect) {
        if (connect && canReciver) {
            BleService.updateDataType = false;
            ContextInstance.getmContext().sendBroadcast(new Intent(StaticSouce.BLE_OTA_RESTART_BLE_SUCCEE));
        }
    }
}
