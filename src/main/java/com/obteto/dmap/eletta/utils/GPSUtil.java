/*
 * Tells whether the device can locate itself by asking the system location service about its
 * providers.
 */
package com.obteto.dmap.eletta.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtil {

    /**
     * 定位是否打开: the GPS or the network provider is on.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If there is no location service, location counts as off. Either provider being enabled
        // is enough to return true.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
