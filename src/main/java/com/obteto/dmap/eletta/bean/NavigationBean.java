/*
 * Stores one navigation entry's bounds rectangle, selected flag and tip text.
 */
package com.obteto.dmap.eletta.bean;

import android.graphics.RectF;

public class NavigationBean {
    private boolean isSelect = false;
    private RectF mRect = new RectF();
    private String mNavigationTip = "";

    /**
     * Replaces the field defaults (an empty RectF and "") with the given values. Passing null
     * therefore leaves the field null rather than empty.
     */
    public NavigationBean(RectF rect, boolean isSelect, String tip) {
        this.mRect = rect;
        this.isSelect = isSelect;
        this.mNavigationTip = tip;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public RectF getmRect() {
        return mRect;
    }

    public void setmRect(RectF mRect) {
        this.mRect = mRect;
    }

    public String getmNavigationTip() {
        return mNavigationTip;
    }

    public void setmNavigationTip(String mNavigationTip) {
        this.mNavigationTip = mNavigationTip;
    }
}
