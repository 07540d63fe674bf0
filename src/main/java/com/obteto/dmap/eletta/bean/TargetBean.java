/*
 * Copies the step and sleep targets from UserDefaults when created, lets them be edited in memory,
 * and writes both back only when save is called.
 */
package com.obteto.dmap.eletta.bean;

import com.smart.smartutils.db.UserDefaults;

/**
 * Function:目标设置
 */

public class TargetBean {
    //    运动目标设置
    private int mSportTarget;
    //    睡眠目标设置
    private int mSleepTarget;

    public TargetBean() {
        mSportTarget = UserDefaults.getUserDefault().getStepTarget();
        mSleepTarget = UserDefaults.getUserDefault().getSleepTarget();
    }

    public int getmSportTarget() {
        return mSportTarget;
    }

    public void setmSportTarget(int mSportTarget) {
        this.mSportTarget = mSportTarget;
    }

    public int getmSleepTarget() {
        return mSleepTarget;
    }

    public void setmSleepTarget(int mSleepTarget) {
        this.mSleepTarget = mSleepTarget;
    }

    /**
     * Writes both targets every time. An unchanged target is rewritten with the value read at
     * construction, replacing any change made to the stored one since then.
     */
    public void save() {
        UserDefaults.getUserDefault().setStepTarget(mSportTarget);
        UserDefaults.getUserDefault().setSleepTarget(mSleepTarget);
    }
}
