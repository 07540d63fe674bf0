package com.obteto.dmap.eletta.bean;

import java.io.Serializable;

/**
 * A day's steps and sleep against their targets, drawn in the day cells of the analysis grid.
 */
public class AnaProgressBean implements Serializable {
    //    步数
    private int mSportValue;
    private int mSportTarget;
    //    睡眠小时
    private float mSleepValue;
    private float mSleepTarget;

    public AnaProgressBean(int sportValue, int sportTarget, float sleepValue, float sleepTarget) {
        this.mSportValue = sportValue;
        this.mSportTarget = sportTarget;
        this.mSleepValue = sleepValue;
        this.mSleepTarget = sleepTarget;
    }

    public int getmSportValue() {
        return mSportValue;
    }

    public int getmSportTarget() {
        return mSportTarget;
    }

    public float getmSleepValue() {
        return mSleepValue;
    }

    public float getmSleepTarget() {
        return mSleepTarget;
    }

    /**
     * The day's step target is met.
     */
    public boolean isComplete() {
        return mSportTarget > 0 && mSportValue >= mSportTarget;
    }
}
