/*
 * Describes one sleep segment for a chart: a mode, a duration in hours, a value derived from the
 * mode, and start and end dates. It also holds the rectangles it is drawn in and hit-tested
 * against, a click flag, a tag and an attached DrawDeepBean. SleepBean reads only the mode and
 * hours when totalling a night.
 */
package com.obteto.dmap.eletta.bean;

import android.graphics.RectF;

import com.smart.sleepdatacompent.bean.DrawDeepBean;

import java.util.Date;

public class SleepTreeBean {
    /**
     * Mode codes. SleepBean adds up DEEP_SLEEP and MIDDLE_SLEEP hours, and setmMode maps each code
     * to a fixed value.
     */
    public static final int LOW_SLEEP = 1;
    public static final int MIDDLE_SLEEP = 2;
    public static final int DEEP_SLEEP = 3;

    private RectF mRectF;
    private float mHour;
    private int mValue;
    private boolean isClick = false;
    private RectF mClickRect;
    private int mMode;
    private Date mStartDate;
    private Date mEndDate;
    private int mTag;

    private DrawDeepBean mDrawDeepBean;
    public SleepTreeBean() {

    }
    public SleepTreeBean(float hour) {
        mHour = hour;
    }

    /**
     * Sets value and hours but not mode, so mMode stays 0, which matches none of the three codes.
     */
    public SleepTreeBean(int value, float hour) {
        mValue = value;
        mHour = hour;
    }

    public RectF getmRect() {
        return mRectF;
    }

    public void setmRect(RectF rect) {
        mRectF = rect;
    }

    public int getmValue() {
        return mValue;
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }

    /**
     * Stored as float and widened to double on return.
     */
    public double getmHour() {
        return mHour;
    }

    public void setmHour(float mHour) {
        this.mHour = mHour;
    }



    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public RectF getmClickRect() {
        return mClickRect;
    }

    public void setmClickRect(RectF mClickRect) {
        this.mClickRect = mClickRect;
    }

    public int getmMode() {
        return mMode;
    }

    //    深睡，睡眠，浅睡
    public void setmMode(int mMode) {
        // Also overwrites mValue: 3 gives 70, 2 gives 55 and 1 gives 40; any other code leaves
        // mValue as it was. For a different value, call setmValue after this, because a later
        // setmMode call replaces it.
        this.mMode = mMode;
        if (mMode == DEEP_SLEEP) {
            this.mValue = 70;
        } else if (mMode == MIDDLE_SLEEP) {
            this.mValue = 55;
        } else if (mMode == LOW_SLEEP) {
            this.mValue = 40;
        }

    }

    public Date getmStartDate() {
        return mStartDate;
    }

    public void setmStartDate(Date mStartDate) {
        this.mStartDate = mStartDate;
    }

    public Date getmEndDate() {
        return mEndDate;
    }

    public void setmEndDate(Date mEndDate) {
        this.mEndDate = mEndDate;
    }

    public int getmTag() {
        return mTag;
    }

    public void setmTag(int mTag) {
        this.mTag = mTag;
    }

    public DrawDeepBean getmDrawDeepBean() {
        return mDrawDeepBean;
    }

    public void setmDrawDeepBean(DrawDeepBean mDrawDeepBean) {
        this.mDrawDeepBean = mDrawDeepBean;
    }
}
