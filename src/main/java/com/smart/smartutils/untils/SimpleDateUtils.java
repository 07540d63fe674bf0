package com.smart.smartutils.untils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fixed date formats. getDateTimeString is what SQLite stores: fixed width, year first, so the
 * text sorts in time order and SQLite's date() reads it.
 */
public class SimpleDateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getDateTimeString(Date date) {
        return format(DATE_TIME, date);
    }

    public static Date getDateTimeByString(String dateTime) throws ParseException {
        return new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime);
    }

    public static String getDateTimeString2(Date date) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", date);
    }

    public static String getDateString(Date date) {
        return format("yyyy-MM-dd", date);
    }

    public static String getYMString(Date date) {
        return format("yyyy-MM", date);
    }

    public static String getYString(Date date) {
        return format("yyyy", date);
    }

    public static String getHMString(Date date) {
        return format("HH:mm", date);
    }

    public static String getMDString(Date date) {
        return format("MM-dd", date);
    }

    public static String getMDString1(Date date) {
        return format("MM/dd", date);
    }

    /**
     * Year and month for a title: "2024年05月" in Chinese, else e.g. "May 2024" in the context's
     * language.
     */
    public static String getCompatYMCHString(Date date, Context context) {
        if (LanguageUtil.isChinese()) {
            return format("yyyy年MM月", date);
        }
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        return new SimpleDateFormat("MMMM yyyy", locale).format(date);
    }

    public static Date getDate() {
        return new Date();
    }

    /**
     * Compares the days only: 0 for the same day, below 0 when the first day is earlier.
     */
    public static int compareDate(Date date1, Date date2) {
        return Integer.signum(getDateString(date1).compareTo(getDateString(date2)));
    }

    /**
     * True when date1's day is after date2's.
     */
    public static boolean isAfterDate(Date date1, Date date2) {
        return compareDate(date1, date2) > 0;
    }

    /**
     * Whole minutes from date2 to date1 (date1 - date2).
     */
    public static int getDateDistance(Date date1, Date date2) {
        return (int) ((date1.getTime() - date2.getTime()) / 60000);
    }

    /**
     * Minutes since 00:00 as "HH:mm"; 1440 gives "24:00".
     */
    public static String getStringFromMin(int min) {
        return String.format(Locale.US, "%02d:%02d", min / 60, min % 60);
    }

    public static String getStringFromMin(int min, boolean is24) {
        return getStringFromMin(min, is24, min % 1440 < 720);
    }

    /**
     * In 12-hour form the hour is taken modulo 12 (12:30 shows as 00:30) and marked am or pm.
     */
    public static String getStringFromMin(int min, boolean is24, boolean isAm) {
        if (is24) {
            return getStringFromMin(min);
        }
        String time = getStringFromMin(min / 60 % 12 * 60 + min % 60);
        if (LanguageUtil.isChinese()) {
            return (isAm ? "上午 " : "下午 ") + time;
        }
        return time + (isAm ? " am" : " pm");
    }
}
