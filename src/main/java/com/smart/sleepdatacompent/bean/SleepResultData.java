/*
 * Bundles one day's sleep segments with their date, a time value and a flag telling whether data
 * exists.
 */
package com.smart.sleepdatacompent.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepResultData {

    private List<SleepTreeBeanCompat> mTreeBeen = new ArrayList<>();

    private Date mDate;

    private int mTime;

    private boolean hasData = true;

    /**
     * Leaves the segment list empty, time at 0 and hasData true. Call setHasData(false) to mark a
     * day without data.
     */
    public SleepResultData(Date date) {
        this.mDate = date;
    }
    public SleepResultData(List<SleepTreeBeanCompat> treeBeen , int time , Date date ,boolean hasData) {
        // Keeps the given list itself, so later changes the caller makes to it show through
        // getmTreeBeen.
        this.mTreeBeen = treeBeen;
        this.mTime = time;
        this.mDate = date;
        this.hasData = hasData;
    }

    public List<SleepTreeBeanCompat> getmTreeBeen() {
        return mTreeBeen;
    }

    public void setmTreeBeen(List<SleepTreeBeanCompat> mTreeBeen) {
        this.mTreeBeen = mTreeBeen;
    }

    public Date getmDate() {
        return mDate;
    }

    public void setmDate(Date mDate) {
        this.mDate = mDate;
    }

    public int getmTime() {
        return mTime;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}
