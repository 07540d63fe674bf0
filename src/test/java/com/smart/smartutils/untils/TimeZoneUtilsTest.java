/*
 * Checks that TimeZoneUtils labels a zone as GMT±hh:mm from its offset, and that getZoneTime
 * shifts the clock by that offset.
 */
package com.smart.smartutils.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

public class TimeZoneUtilsTest {

    @Test
    public void zonesAreLabelledByTheirOffset() {
        // Asia/Kolkata has no daylight saving, so its label stays +05:30; UTC gets an explicit
        // +00:00 rather than a bare GMT.
        assertEquals("GMT+05:30", TimeZoneUtils.getCurrentTimeZone(TimeZone.getTimeZone("Asia/Kolkata")));
        assertEquals("GMT-03:30", TimeZoneUtils.getCurrentTimeZone(TimeZone.getTimeZone("GMT-03:30")));
        assertEquals("GMT+00:00", TimeZoneUtils.getCurrentTimeZone(TimeZone.getTimeZone("UTC")));
    }

    /** The wall time of a labelled zone, read in the phone's zone, is shifted by the offset. */
    @Test
    public void zoneTimeShowsThatZonesWallClock() {
        long utc = TimeZoneUtils.getZoneTime("GMT+00:00").getTime();
        long india = TimeZoneUtils.getZoneTime("GMT+05:30").getTime();
        long minutes = (india - utc) / 60000;
        // The two calls run moments apart, so a window of 329 to 331 around 330 (5 h 30 min)
        // absorbs a minute boundary crossed between them.
        assertTrue(minutes >= 329 && minutes <= 331);
    }
}
