/*
 * A row of the clear-history list: a category title, its data size as text, a selected flag and an
 * integer tag naming the category.
 */
package com.obteto.dmap.eletta.bean;

/**
 * Function：清除历史数据的行
 */

public class ClearBean {
    //类别名
    private String mTitle;
    //数据大小
    private String mData;
    //是否选中
    private boolean mStatus;
    //类别
    private int mTag;

    public ClearBean() {
    }

    public ClearBean(String title, String data, boolean status, int tag) {
        this.mTitle = title;
        this.mData = data;
        this.mStatus = status;
        this.mTag = tag;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmData() {
        return mData;
    }

    public boolean ismStatus() {
        return mStatus;
    }

    /**
     * The only mutable field, used to toggle the row's selection.
     */
    public void setmStatus(boolean mStatus) {
        this.mStatus = mStatus;
    }

    public int getmTag() {
        return mTag;
    }
}
