package com.smart.sleepdatacompent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date helpers of the sleep code.
 */
public class SimpleDateUtils {

    /**
     * Whole minutes from date2 to date1 (date1 - date2).
     */
    public static int getDateDistance(Date date1, Date date2) {
        return com.smart.smartutils.untils.SimpleDateUtils.getDateDistance(date1, date2);
    }

    /**
     * Compares the days only: 0 for the same day, below 0 when the first day is earlier.
     */
    public static int compareDate(Date date1, Date date2) {
        return com.smart.smartutils.untils.SimpleDateUtils.compareDate(date1, date2);
    }

    public static String getYMDHMString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }
}
