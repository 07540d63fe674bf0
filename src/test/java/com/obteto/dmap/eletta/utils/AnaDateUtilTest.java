/*
 * Checks that AnaDateUtil.getDateFromYearAndWeekNumber splits a year into Sunday-to-Saturday weeks
 * counted from January 1, with the last week spilling into the next year.
 */
package com.obteto.dmap.eletta.utils;

import static org.junit.Assert.assertEquals;

import com.smart.smartutils.untils.SimpleDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AnaDateUtilTest {

    /** Weeks run Sunday to Saturday from January 1; the last one ends in the next year. */
    @Test
    public void theLastWeekOfAYearRunsIntoTheNextYear() {
        // Week 53 of 2024 starts on Sunday 2024-12-29 and its seventh day is Saturday 2025-01-04.
        Date[] week = AnaDateUtil.getDateFromYearAndWeekNumber(2024, 53);
        assertEquals(7, week.length);
        assertEquals("2024-12-29", SimpleDateUtils.getDateString(week[0]));
        assertEquals("2025-01-04", SimpleDateUtils.getDateString(week[6]));

        // January 1, 2024 is a Monday, so week 1 runs only to Saturday the 6th; only its last
        // element is checked, not its length.
        Date[] first = AnaDateUtil.getDateFromYearAndWeekNumber(2024, 1);
        assertEquals("2024-01-01", SimpleDateUtils.getDateString(first[0]));
        assertEquals("2024-01-06", SimpleDateUtils.getDateString(first[first.length - 1]));
    }
}
