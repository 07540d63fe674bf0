/*
 * Pins the formats and arithmetic of SimpleDateUtils: date-time text that round trips, day
 * comparison that ignores the time of day, distances in minutes, and minutes of the day rendered
 * as clock text in 24-hour and am/pm forms.
 */
package com.smart.smartutils.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleDateUtilsTest {

    /**
     * clear() zeroes the seconds, the milliseconds and every other field first, so equal arguments
     * give equal Dates and the round-trip assert can compare with equals.
     */
    private static Date at(int day, int hour, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, min, 0);
        return c.getTime();
    }

    /** The stored text is fixed width, year first, and parses back to the same time. */
    @Test
    public void storedDateTimeTextRoundTrips() throws ParseException {
        assertEquals("2024-03-09 07:05:00", SimpleDateUtils.getDateTimeString(at(9, 7, 5)));
        assertEquals(at(9, 7, 5), SimpleDateUtils.getDateTimeByString("2024-03-09 07:05:00"));
        assertEquals("2024-03-09", SimpleDateUtils.getDateString(at(9, 23, 59)));
    }

    @Test(expected = ParseException.class)
    public void unreadableTextThrowsParseException() throws ParseException {
        SimpleDateUtils.getDateTimeByString("09.03.2024");
    }

    @Test
    public void daysCompareByCalendarDayAndDistancesInMinutes() {
        // 00:00 and 23:59 on the 9th share a calendar day, so compareDate gives 0 even though they
        // are nearly a day apart; two minutes across midnight counts as different days.
        assertEquals(0, SimpleDateUtils.compareDate(at(9, 0, 0), at(9, 23, 59)));
        assertTrue(SimpleDateUtils.compareDate(at(9, 23, 59), at(10, 0, 1)) < 0);
        assertTrue(SimpleDateUtils.isAfterDate(at(10, 0, 1), at(9, 23, 59)));
        assertFalse(SimpleDateUtils.isAfterDate(at(9, 23, 59), at(9, 0, 0)));
        // 01:30 on the 10th minus 23:55 on the 9th is 5 minutes to midnight plus 90, giving 95;
        // swapping the order flips the sign, as the -5 case shows.
        assertEquals(95, SimpleDateUtils.getDateDistance(at(10, 1, 30), at(9, 23, 55)));
        assertEquals(-5, SimpleDateUtils.getDateDistance(at(9, 23, 55), at(10, 0, 0)));
    }

    /** Minutes of the day as the watch-mode screen shows and parses them. */
    @Test
    public void minutesOfTheDayReadAsClockTimes() {
        Locale before = Locale.getDefault();
        // US is forced so that the am/pm text is the "pm" the asserts expect; the finally block
        // restores the previous locale for other tests.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("07:05", SimpleDateUtils.getStringFromMin(425));
            // 1440 minutes shows as 24:00 rather than 00:00, so a full-day value stays distinct
            // from midnight.
            assertEquals("24:00", SimpleDateUtils.getStringFromMin(1440));
            assertEquals("21:08", SimpleDateUtils.getStringFromMin(1268, true));
            // 1268 minutes is 21 h 8 min, which with false is rendered in 12-hour form as 09:08
            // pm.
            assertEquals("09:08 pm", SimpleDateUtils.getStringFromMin(1268, false));
            // 750 minutes is 12:30; with the extra false it reads 00:30 pm, so the hour is counted
            // from zero within the half day.
            assertEquals("00:30 pm", SimpleDateUtils.getStringFromMin(750, false, false));
        } finally {
            Locale.setDefault(before);
        }
    }
}
