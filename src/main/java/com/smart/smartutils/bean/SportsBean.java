/*
 * Read-only holder for one sports row: time, step count, step target and data type, with getters
 * only and no setters or constructor.
 */
package com.smart.smartutils.bean;

import java.util.Date;

/**
 * One row of the sports table (SPORTS_NAME).
 */
public class SportsBean {
    private Date dateTime;
    private int step;
    private int stepTarget;
    private int dataType;

    public Date getDateTime() {
        return dateTime;
    }

    public int getStep() {
        return step;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public int getDataType() {
        return dataType;
    }
}
