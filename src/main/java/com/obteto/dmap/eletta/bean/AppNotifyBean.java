package com.obteto.dmap.eletta.bean;

/**
 * A row of the reminders list (AppActivity): icon, title and an optional text on the right.
 */
public class AppNotifyBean {
    private int mIcon;
    private int mTitle;
    private String mRightText;
    private boolean isEmpty;
    private boolean isChangTip;
    private boolean isSelect;

    public AppNotifyBean(int icon, int title, String rightText) {
        this.mIcon = icon;
        this.mTitle = title;
        this.mRightText = rightText;
    }

    public int getmIcon() {
        return mIcon;
    }

    public int getmTitle() {
        return mTitle;
    }

    public String getmRightText() {
        return mRightText;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isChangTip() {
        return isChangTip;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
