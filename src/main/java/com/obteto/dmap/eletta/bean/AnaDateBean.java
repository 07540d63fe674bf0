/*
 * Holds one analysis-grid cell. mType says whether the cell is a day, week or month. mValue and
 * mText hold its number and label whatever its kind, and the day, week and month getters are
 * aliases over these same two fields. A cell built with the one-argument constructor is a padding
 * cell with type 0, so isDay, isWeek and isMonth are all false for it. Being Serializable lets the
 * whole list travel as an extra.
 */
package com.obteto.dmap.eletta.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One cell of the analysis grids: a day, a week or a month, or an empty cell that only pads the
 * grid. The list travels to WeekActivity as an intent extra.
 */
public class AnaDateBean implements Serializable {

    /**
     * Intent extra keys for the cell list and a position in it.
     */
    public static final String EXTRA = "ANA_DATE_BEANS";
    public static final String POSITION = "ANA_DATE_POSITION";

    private static final int TYPE_DAY = 1;
    private static final int TYPE_WEEK = 2;
    private static final int TYPE_MONTH = 3;

    private boolean isEmpty;
    /**
     * True unless a typed constructor passes false or setCanClick changes it; padding cells keep
     * true.
     */
    private boolean isCanClick = true;
    //    日、周或月的数值
    private int mValue;
    //    显示的文字
    private String mText;
    private int mType;
    /**
     * Set only by the five-argument constructor and null on cells built any other way.
     */
    private Date mDayDate;
    private int mCurrentYear;
    //    0:当前  >0:之前  <0:之后
    private int mOFFX;
    private boolean isCurrentPosition;
    private int mClickTime;
    /**
     * Filled later by AnalysisFragment's worker thread for past day cells; null until then and on
     * every other cell.
     */
    private AnaProgressBean mAnaProgressBean;

    public AnaDateBean(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public AnaDateBean(boolean canClick, int value, String text, int type) {
        this.isCanClick = canClick;
        this.mValue = value;
        this.mText = text;
        this.mType = type;
    }

    public AnaDateBean(boolean canClick, int value, String text, int type, Date dayDate) {
        this(canClick, value, text, type);
        this.mDayDate = dayDate;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isDay() {
        return TYPE_DAY == mType;
    }

    public boolean isWeek() {
        return TYPE_WEEK == mType;
    }

    public boolean isMonth() {
        return TYPE_MONTH == mType;
    }

    public int getmDayValue() {
        return mValue;
    }

    public int getmWeek() {
        return mValue;
    }

    public String getmDayString() {
        return mText;
    }

    public String getmWeekString() {
        return mText;
    }

    public String getmMonthString() {
        return mText;
    }

    public Date getmDayDate() {
        return mDayDate;
    }

    public int getmCurrentYear() {
        return mCurrentYear;
    }

    public void setmCurrentYear(int mCurrentYear) {
        this.mCurrentYear = mCurrentYear;
    }

    public int getmOFFX() {
        return mOFFX;
    }

    public void setmOFFX(int mOFFX) {
        this.mOFFX = mOFFX;
    }

    public boolean isCurrentPosition() {
        return isCurrentPosition;
    }

    public void setCurrentPosition(boolean currentPosition) {
        isCurrentPosition = currentPosition;
    }

    public int getmClickTime() {
        return mClickTime;
    }

    public void setmClickTime(int mClickTime) {
        this.mClickTime = mClickTime;
    }

    public boolean isCanClick() {
        return isCanClick;
    }

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    public AnaProgressBean getmAnaProgressBean() {
        return mAnaProgressBean;
    }

    public void setmAnaProgressBean(AnaProgressBean mAnaProgressBean) {
        this.mAnaProgressBean = mAnaProgressBean;
    }
}
