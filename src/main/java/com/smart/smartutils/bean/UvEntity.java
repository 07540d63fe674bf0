/*
 * Plain mutable holder for a UV reading. date holds the moment in milliseconds, and the year,
 * month, day, hour, min and sec fields repeat that same moment split into parts, each filled
 * separately through its own setter.
 */
package com.smart.smartutils.bean;

/**
 * One UV reading from the watch: its value and when it was taken.
 */
public class UvEntity {
    /**
     * Epoch milliseconds; the split fields below are set separately, so nothing here keeps them in
     * step with this value.
     */
    private long date;
    private int value;
    private int year;
    /**
     * Stored as given; BleService fills it with values from 1 to 12.
     */
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }
}
