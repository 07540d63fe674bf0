/*
 * Holds one row's data: the start time as display text and as a Date, plus the chosen action label
 * and its wheel index. isEmpty reports whether either text is still missing, and the adapter uses
 * it to decide whether to preset the time wheels to now.
 */
package com.obteto.dmap.eletta.module.test;

import android.text.TextUtils;

import java.util.Date;

public class RecyBean {
    private String startDate;
    private Date date;
    private String action;
    private int actionNum;

    public RecyBean() {

    }

    public RecyBean(String startDate, String action) {
        this.startDate = startDate;
        this.action = action;
    }

    public String getStartDate() {
        return startDate == null ? null : startDate;
    }

    /**
     * Returns 0 while no Date has been set, even if startDate text exists.
     */
    public long getStartDateMills() {
        return date == null ? 0 : date.getTime();
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getAction() {
        return action == null ? null : action;
    }

    /**
     * Returns 0 until an action label is set, whatever actionNum holds.
     */
    public int getActionNum() {
        return action == null ? 0 : actionNum;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * True when startDate or action is null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(startDate) || TextUtils.isEmpty(action);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
