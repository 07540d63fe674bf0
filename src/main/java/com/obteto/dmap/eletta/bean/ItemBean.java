/*
 * Holds the state of one row in a table of items: int icon and title values, an int tag, and flags
 * for selection, time display, a switchable right-hand tip with its int drawable, and an empty
 * placeholder. Each constructor fills only some of these and leaves the rest at Java defaults (0
 * or false). The setters then change single fields afterwards.
 */
package com.obteto.dmap.eletta.bean;

/**
 * Function：表格ItemBean
 */

public class ItemBean {
    //位图
    private int mIcon;
    //内容
    private int mTitle;
    //tag
    protected int mTag;
    /**
     * Starts unselected. No constructor takes this flag, so only setSelect changes it.
     */
    private boolean isSelect = false;
    //是否是时间
    private boolean isTime;
    //切换
    private boolean isChangTip;
    //切换位图的位置
    private int mRightTipDrawable;
    //不要
    private boolean isEmpty;


    public ItemBean() {
    }

    public ItemBean(int icon, int title) {
        this.mIcon = icon;
        this.mTitle = title;
    }

    public ItemBean(int icon, int title, int tag) {
        this.mIcon = icon;
        this.mTitle = title;
        this.mTag = tag;
    }

    public ItemBean(int icon, int title, int rightTip, int rightDrawable) {
        this.mIcon = icon;
        this.mTitle = title;
        this.mRightTipDrawable = rightTip;
        this.mRightTipDrawable = rightDrawable;
    }

    /**
     * Java picks this overload over the four-int one whenever the third argument is a boolean. The
     * flag then goes to isChangTip and the int after it to mRightTipDrawable.
     */
    public ItemBean(int icon, int title, boolean changeTp, int rightTip) {
        this.mIcon = icon;
        this.mTitle = title;
        this.mRightTipDrawable = rightTip;
        this.isChangTip = changeTp;
    }

    public ItemBean(int icon, int title, boolean changeTp, int rightTip, int tag) {
        this.mIcon = icon;
        this.mTitle = title;
        this.mRightTipDrawable = rightTip;
        this.isChangTip = changeTp;
        this.mTag = tag;
    }

    /**
     * Builds a row with only the empty flag set; icon, title and tag stay 0.
     */
    public ItemBean(boolean empty) {
        this.isEmpty = empty;
    }

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    public int getmTitle() {
        return mTitle;
    }

    public void setmTitle(int mTitle) {
        this.mTitle = mTitle;
    }

    public boolean isChangTip() {
        return isChangTip;
    }

    public void setChangTip(boolean changTip) {
        isChangTip = changTip;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public int getmRightTipDrawable() {
        return mRightTipDrawable;
    }

    public void setmRightTipDrawable(int mRightTipDrawable) {
        this.mRightTipDrawable = mRightTipDrawable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    public int getmTag() {
        return mTag;
    }

    /**
     * Unlike the other setters, this one returns this, so a tag can be chained onto a constructor
     * call, as in new ItemBean(icon, title).setmTag(3).
     */
    public ItemBean setmTag(int mTag) {
        this.mTag = mTag;
        return this;
    }

    public boolean isTime() {
        return isTime;
    }

    /**
     * No constructor takes isTime, so this setter is the only way to set it.
     */
    public void setTime(boolean time) {
        isTime = time;
    }
}
