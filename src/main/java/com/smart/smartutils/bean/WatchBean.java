/*
 * Holds one record of watch data: a time, steps, a sleep value, sitting, sleep and step targets, a
 * data type, a uuid, a float sensor total and an mType. The constructors fill either the step
 * fields or the seven main fields, and everything else keeps its default. toString formats the
 * date through SimpleDateUtils and adds the counters, for logging. The class is Serializable, so
 * records can be passed around as serialized objects.
 */
package com.smart.smartutils.bean;

import com.smart.smartutils.untils.SimpleDateUtils;

import java.io.Serializable;
import java.util.Date;

public class WatchBean implements Serializable {
    /**
     * A fixed serialVersionUID lets already serialized records still deserialize after the class
     * is rebuilt, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -3305487138443776706L;

    /**
     * 时间
     */
    private Date dateTime;

    /**
     * 步数
     */
    private int step;

    /**
     * 睡眠数据
     */
    private int sleepData;
    /**
     * 久坐目标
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
     * 数据类型
     */
    private int dataType;
    private String uuid;

    /**
     * The sensor total starts at -1, not 0, so the three-argument setSenor adds onto -1 unless
     * setSenor(float) set a value first. Example: on a new bean, setSenor(1, 2, 3) leaves 5.
     */
    private float senor =-1;

    private int mType = 0;
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public void setTimeCount(int timeCount) {
    }



    public WatchBean() {

    }

    /**
     * Only the time, steps and step target are set here; sleepData, sitTarget, sleepTarget and
     * dataType stay 0, uuid stays null and senor stays -1.
     */
    public WatchBean(Date dateTime, int step, int stepTarget) {
        this.dateTime = dateTime;
        this.step = step;
        this.stepTarget = stepTarget;
    }

    public WatchBean(Date dateTime, int step, int sleepData, int sitTarget, int sleepTarget, int stepTarget, int dataType) {
        this.dateTime = dateTime;
        this.step = step;
        this.sleepData = sleepData;
        this.sitTarget = sitTarget;
        this.sleepTarget = sleepTarget;
        this.stepTarget = stepTarget;
        this.dataType = dataType;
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

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // uuid, senor and mType are not part of this text, so two records that differ only in
        // those fields print the same.
        return SimpleDateUtils.getDateTimeString(dateTime)
                + " step=" + step
                + " sleepdata=" + sleepData
                + " sitTarget=" + sitTarget
                + " stepTarget=" + stepTarget
                + " sleepTarget=" + sleepTarget + " dataType" + dataType;
    }

    public float getSenor() {
        return senor;
    }

    public void setSenor(float senor) {
        this.senor = senor;
    }
    /**
     * Adds the three values to the current total instead of replacing it, so repeated calls keep
     * growing the total. Example: starting from 2, calls with (1, 1, 1) and then (0, 2, 0) give 5
     * and then 7.
     */
    public void setSenor(float x,float y,float z) {
        senor = senor + x + y + z;
    }
}
