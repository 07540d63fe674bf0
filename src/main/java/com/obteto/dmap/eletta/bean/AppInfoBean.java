/*
 * Describes a row of an app list. A row is either an installed app, with name, package, version,
 * icon and a selected flag, or a header row marked isEmpty that carries only a title. Headers are
 * made with the two- or three-argument constructors, and app rows with the no-argument one plus
 * setters. isFirst marks the header of the first group.
 */
package com.obteto.dmap.eletta.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app on the notification screen, or (isEmpty) a section header with its title.
 */
public class AppInfoBean {
    private String mAppName;
    private String mPakager;
    private String mVersionName;
    private int mVersionCode;
    private Drawable mIcon;
    private boolean isSelect;
    /**
     * Fixed at construction; the app-row constructor leaves it false.
     */
    private boolean isEmpty;
    private String mEmptyTitle;
    //头部是否为第一组(已设置)
    private boolean isFirst;

    /**
     * App rows start with every field at its default and are filled through the setters; isEmpty
     * stays false.
     */
    public AppInfoBean() {
    }

    public AppInfoBean(boolean isEmpty, String emptyTitle) {
        this.isEmpty = isEmpty;
        this.mEmptyTitle = emptyTitle;
    }

    public AppInfoBean(boolean isEmpty, String emptyTitle, boolean isFirst) {
        this(isEmpty, emptyTitle);
        this.isFirst = isFirst;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getmPakager() {
        return mPakager;
    }

    public void setmPakager(String mPakager) {
        this.mPakager = mPakager;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public void setmVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public String getmEmptyTitle() {
        return mEmptyTitle;
    }

    public boolean isFirst() {
        return isFirst;
    }
}
