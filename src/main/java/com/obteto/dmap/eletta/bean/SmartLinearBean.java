/*
 * Carries one labelled figure for display: the full text, up to two unit substrings that appear in
 * that text, a tip label, a color and a text size. SleepBean and SportBean build these, for
 * example with data "2 h 15 m " and keys "h" and "m".
 */
package com.obteto.dmap.eletta.bean;

/**
 * Function：智能表格bean
 */

public class SmartLinearBean {
    //    显示数据
    private String mShowData;
    //显示数据的key1
    private String mKey1;
    //显示数据的key2
    private String mKey2;
    //    tip
    private String mTip;
    //    颜色
    private int mColor;
    //    字体大小
    private int mTextSize;

    /**
     * Callers pass key2 as "" when the text has only one unit. Text size is not a constructor
     * argument and stays 0 until setmTextSize is called.
     */
    public SmartLinearBean(String data, String key1, String key2, String tip, int color) {
        this.mShowData = data;
        this.mKey1 = key1;
        this.mKey2 = key2;
        this.mTip = tip;
        this.mColor = color;
    }

    public String getmShowData() {
        return mShowData;
    }

    public void setmShowData(String mShowData) {
        this.mShowData = mShowData;
    }

    public String getmKey1() {
        return mKey1;
    }

    public void setmKey1(String mKey1) {
        this.mKey1 = mKey1;
    }

    public String getmKey2() {
        return mKey2;
    }

    public void setmKey2(String mKey2) {
        this.mKey2 = mKey2;
    }

    public String getmTip() {
        return mTip;
    }

    public void setmTip(String mTip) {
        this.mTip = mTip;
    }

    public int getmColor() {
        return mColor;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    public int getmTextSize() {
        return mTextSize;
    }

    public void setmTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }
}
