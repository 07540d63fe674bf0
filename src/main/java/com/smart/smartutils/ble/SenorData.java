/*
 * Immutable accelerometer sample: the constructor sets the timestamp and the x, y and z values
 * once, and the getters only read them back, with no setters.
 */
package com.smart.smartutils.ble;

import java.util.Date;

/**
 * One accelerometer reading (a row of SENOR_DATA).
 */
public class SenorData {
    private Date mDate;
    private float mX;
    private float mY;
    private float mZ;

    public SenorData(Date date, float x, float y, float z) {
        this.mDate = date;
        this.mX = x;
        this.mY = y;
        this.mZ = z;
    }

    public Date getmDate() {
        return mDate;
    }

    public float getmX() {
        return mX;
    }

    public float getmY() {
        return mY;
    }

    public float getmZ() {
        return mZ;
    }
}
