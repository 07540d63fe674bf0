/*
 * Holds one watch record: its timestamp, step count, sleep reading, the sit, sleep and step
 * targets, a data type, a user type and a uuid. It is Serializable, and the fixed serialVersionUID
 * keeps stored or passed instances readable for as long as the fields stay compatible.
 */
package com.smart.sleepdatacompent.bean;

import java.io.Serializable;
import java.util.Date;

public class WatchBeanCompat implements Serializable {

    private static final long serialVersionUID = -3305487138443776706L;
    /**
     * 用户定义的数据类型
     */
    private int mType = 0;


    /**
     * 时间
     */
    private Date dateTime;
    /**
     * 数据
     */
    private int step;
    /**
     * 数据
     */
    private int sleepData;
    /**
     * 数据
     */
    private int sitTarget;
    /**
     * 睡眠目标
     */
    private int sleepTarget;
    /**
     * 步数目标
     */

    private int stepTarget;

    /**
     * 数据的类型，sleep，和sport（运动），和时间
     */
    private int dataType;

    /**
     * Values meant for dataType. A bean built by the no-argument or three-argument constructor
     * keeps dataType 0, which matches none of them.
     */
    public static final int TYPE_SLEEP = 1;
    public static final int TYPE_STEP = 2;
    public static final int TYPE_DATA = 3;

    /**
     * No constructor sets it; the sleep component's SQLHelperManager assigns it after conversion,
     * and otherwise it stays null.
     */
    private String uuid;

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getSleepData() {
        return sleepData;
    }

    public void setSleepData(int sleepData) {
        this.sleepData = sleepData;
    }

    public int getSitTarget() {
        return sitTarget;
    }

    public void setSitTarget(int sitTarget) {
        this.sitTarget = sitTarget;
    }

    public int getSleepTarget() {
        return sleepTarget;
    }

    public void setSleepTarget(int sleepTarget) {
        this.sleepTarget = sleepTarget;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }

    public WatchBeanCompat() {
    }

    /**
     * Fills only the date, step count and step target; the sleep reading and the other targets
     * stay 0.
     */
    public WatchBeanCompat(Date dateTime, int step, int stepTarget) {
        this.dateTime = dateTime;
        this.step = step;
        this.stepTarget = stepTarget;
    }


    public WatchBeanCompat(Date dateTime, int step, int sleepData, int sitTarget, int sleepTarget,
                           int stepTarget, int dataType) {
        this.dateTime = dateTime;
        this.step = step;
        this.sleepData = sleepData;
        this.sitTarget = sitTarget;
        this.sleepTarget = sleepTarget;
        this.stepTarget = stepTarget;
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    public void setTimeCount(int count) {

    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
