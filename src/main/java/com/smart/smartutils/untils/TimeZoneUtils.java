package com.smart.smartutils.untils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * The zone's offset from GMT now, as "GMT+08:00" or "GMT-03:30".
     */
    public static String getCurrentTimeZone(TimeZone timeZone) {
        int offsetMin = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMin < 0 ? '-' : '+';
        offsetMin = Math.abs(offsetMin);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMin / 60, offsetMin % 60);
    }

    /**
     * The wall time now in the zone named by a "GMT+08:00" label, as a Date whose fields
     * (getHours(), getMinutes() ...) in the phone's zone show that wall time.
     */
    public static Date getZoneTime(String gmtLabel) {
        Calendar zone = Calendar.getInstance(TimeZone.getTimeZone(gmtLabel));
        Calendar local = Calendar.getInstance();
        local.set(zone.get(Calendar.YEAR), zone.get(Calendar.MONTH), zone.get(Calendar.DAY_OF_MONTH),
                zone.get(Calendar.HOUR_OF_DAY), zone.get(Calendar.MINUTE), zone.get(Calendar.SECOND));
        return local.getTime();
    }
}
