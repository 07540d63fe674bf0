/*
 * Describes one sleep segment for drawing: its stage mode, a display value, its length in hours,
 * its start and end dates, and the rectangles used to draw it and detect clicks. Setting the mode
 * also sets the value, so the two are coupled.
 */
package com.smart.sleepdatacompent.bean;

import android.graphics.RectF;

import java.util.Date;

public class SleepTreeBeanCompat {

    public static final int DEEP_SLEEP = 3;
    public static final int MIDDLE_SLEEP = 2;
    public static final int LOW_SLEEP = 1;
    //经过共计后的结果
    private int mValue;
    //表示时间1 就是一小时
    private float mHour;
    //边框指标变量
    private RectF mRectF;
    //点击的区域
    private RectF mClickRect;
    //睡眠类型
    private int mMode;

    //具体的实体类
    private DrawDeepBean mDrawDeepBean;

    public int getmTag() {
        return mTag;
    }

    public void setmTag(int mTag) {
        this.mTag = mTag;
    }

    private int mTag ;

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

    private Date mStartDate;
    private Date mEndDate;
    private boolean isClick = false;

    public SleepTreeBeanCompat() {

    }



    public SleepTreeBeanCompat( float hour) {
        this.mHour = hour;
    }

    /**
     * A later setmMode call for any of the three stage modes overwrites the value given here.
     */
    public SleepTreeBeanCompat(int value, float hour) {
        this.mValue = value;
        this.mHour = hour;
    }

    public DrawDeepBean getmDrawDeepBean() {
        return mDrawDeepBean;
    }

    public void setmDrawDeepBean(DrawDeepBean mDrawDeepBean) {
        this.mDrawDeepBean = mDrawDeepBean;
    }

    public RectF getmRect() {
        return mRectF;
    }

    public void setmRect(RectF rectF) {
        this.mRectF = rectF;
    }


    public int getmValue() {
        return mValue;
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }

    /**
     * The float field is widened to double on return, so callers summing it work in doubles.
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

    /**
     * Maps each stage to a value: DEEP_SLEEP gives 70, MIDDLE_SLEEP 55 and LOW_SLEEP 40. Any other
     * mode is stored but leaves mValue as it was, so call setmValue after setmMode to keep a
     * custom value.
     */
    public void setmMode(int mMode) {
        this.mMode = mMode;
        if (this.mMode == DEEP_SLEEP) {
            mValue = 70;
        } else if (this.mMode == MIDDLE_SLEEP) {
            mValue = 55;
        } else if (this.mMode == LOW_SLEEP) {
            mValue = 40;
        }
    }
}
