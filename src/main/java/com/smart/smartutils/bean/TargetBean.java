/*
 * Value holder that is filled only through the three-argument constructor; the no-argument
 * constructor leaves both targets at 0 and the date null, and nothing here changes them
 * afterwards.
 */
package com.smart.smartutils.bean;

import java.util.Date;

/**
 * The step and sleep (minutes) targets that held on a day.
 */
public class TargetBean {
    private int mSportTarget;
    private int mSleepTarget;
    private Date mDate;

    public TargetBean() {
    }

    public TargetBean(int stepTarget, int sleepTarget, Date date) {
        this.mSportTarget = stepTarget;
        this.mSleepTarget = sleepTarget;
        this.mDate = date;
    }

    public int getmSportTarget() {
        return mSportTarget;
    }

    public int getmSleepTarget() {
        return mSleepTarget;
    }

    public Date getmDate() {
        return mDate;
    }
}
