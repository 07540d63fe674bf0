/*
 * Holds one bar of a chart: its drawn rectangle, a ring rectangle, a touch rectangle, a selected
 * flag, a value, a line width and a caption below it. isSelect with coordinates hit-tests the
 * touch rectangle without changing the stored flag; only setSelect changes that flag.
 */
package com.obteto.dmap.eletta.bean;

import android.graphics.RectF;

/**
 * Function：树的bean
 */

public class TreeBean {
    //    区域
    private RectF mRecF = new RectF();
    //    选中
    private boolean isSelect = false;
    //    点击区域
    private RectF mClickRect;
    //    圆环区域
    private RectF mRingRect;
    //    线宽
    private int mTreeWidth = 5;
    //    数值
    private int mValue;
    private String mBottomText = "";
    public TreeBean() {
    }

    public TreeBean(int value) {
        mValue = value;
    }

    public void setmRecF(RectF mRecF) {
        this.mRecF = mRecF;
    }

    public RectF getmRecF() {
        return mRecF;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getmValue() {
        return mValue;
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }

    /**
     * The width is fixed at 5, and there is no setter.
     */
    public int getmTreeWidth() {
        return mTreeWidth;
    }

    public RectF getmClickRect() {
        return mClickRect;
    }

    public void setmClickRect(RectF mClickRect) {
        this.mClickRect = mClickRect;
    }

    /**
     * Call setmClickRect first: mClickRect starts null, so calling this earlier throws a
     * NullPointerException.
     */
    public boolean isSelect(float x, float y) {
        return mClickRect.contains(x, y);
    }

    public RectF getmRingRect() {
        return mRingRect;
    }

    public void setmRingRect(RectF mRingRect) {
        this.mRingRect = mRingRect;
    }

    public String getmBottomText() {
        return mBottomText;
    }

    public void setmBottomText(String mBottomText) {
        this.mBottomText = mBottomText;
    }
}
