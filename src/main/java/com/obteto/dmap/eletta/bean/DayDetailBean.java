package com.obteto.dmap.eletta.bean;

import java.util.Date;

/**
 * One row of the day's detail list: a run of sleep (mode 1) or of being awake (mode 2).
 */
public class DayDetailBean {
    public static final int MODE_SLEEP = 1;
    public static final int MODE_AWAKE = 2;

    private Date mStartTime;
    private Date mEndTime;
    private int mMode;

    public DayDetailBean(Date startTime, Date endTime, int mode) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mMode = mode;
    }

    public Date getmStartTime() {
        return mStartTime;
    }

    public Date getmEndTime() {
        return mEndTime;
    }

    public int getmMode() {
        return mMode;
    }
}
