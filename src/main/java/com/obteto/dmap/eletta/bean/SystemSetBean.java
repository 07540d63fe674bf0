/*
 * Turns the stored time-format and unit settings into localized labels, and writes the labels back
 * through UserDefaults on save.
 */
package com.obteto.dmap.eletta.bean;

import android.content.Context;

import com.obteto.dmap.eletta.R;
import com.smart.smartutils.db.UserDefaults;

/**
 * Function：设置数据
 */

public class SystemSetBean {
    private static final String TAG = "SystemSetBean";
    private String mHourType;
    private String mUnitType;

    public SystemSetBean(Context context) {
        // A setting of 1 gives the 24-hour label here and the metric label below. Any other value
        // gives the 12-hour and imperial labels.
        if (1 == UserDefaults.getUserDefault().getTimeSetting()) {

            mHourType = context.getString(R.string.twenty_four_hours);
        } else {
            mHourType = context.getString(R.string.twelve_hours);
        }
        if (1 == UserDefaults.getUserDefault().getPerSetting()) {
            mUnitType = context.getString(R.string.metric_unit);
        } else {
            mUnitType = context.getString(R.string.imperial_unit);
        }

    }


    public String getHourType() {
        return mHourType;
    }

    public void setHourType(String mHourType) {
        this.mHourType = mHourType;
    }

    public String getUnitType() {
        return mUnitType;
    }

    public void setUnitType(String mUnitType) {
        this.mUnitType = mUnitType;
    }

    /**
     * Stores the label strings through setHourType and setUnitType. The integer settings read in
     * the constructor are not changed here.
     */
    public void save() {
        UserDefaults.getUserDefault().setHourType(mHourType);
        UserDefaults.getUserDefault().setUnitType(mUnitType);
    }
}
