/*
 * Sums sleep durations per stage from a list of tree segments into deep, middle and light totals,
 * along with a time value.
 */
package com.smart.sleepdatacompent.bean;

import java.util.List;

public class SleepBeanCompat {

    private float mDeepSleep; //深睡眠
    private float mSleep; //中度睡眠
    private float mTime;

    /**
     * 睡眠总时间
     */
    private float mAllSleep;
    private float mLightSleep;
    private float mTarget;

    public SleepBeanCompat() {
    }

    public SleepBeanCompat(float mDeepSleep, float mSleep, float mTime) {
        this.mDeepSleep = mDeepSleep;
        this.mSleep = mSleep;
        this.mTime = mTime;
    }

    /**
     * Segments whose mode is not one of the three stage constants are skipped. The compound
     * assignment narrows each double from getmHour to float.
     */
    public SleepBeanCompat(List<SleepTreeBeanCompat> treeBeen, int time) {
        for (int i = 0; i < treeBeen.size(); i++) {
            SleepTreeBeanCompat bean = treeBeen.get(i);
            if (SleepTreeBeanCompat.DEEP_SLEEP == bean.getmMode()) {
                mDeepSleep += bean.getmHour();
            } else if (SleepTreeBeanCompat.MIDDLE_SLEEP == bean.getmMode()) {
                mSleep += bean.getmHour();
            } else if (SleepTreeBeanCompat.LOW_SLEEP == bean.getmMode()) {
                mLightSleep += bean.getmHour();
            }
        }
        // Light sleep is left out of the total, so deep 1.5, middle 2 and light 1 give mAllSleep
        // 3.5. Only this constructor sets mAllSleep, and the setters for deep or middle sleep do
        // not recompute it.
        mAllSleep = mDeepSleep + mSleep;
        // The int time is stored as a float.
        this.mTime = time;
    }


    public float getmDeepSleep() {
        return mDeepSleep;
    }

    public float getmAllSleep() {
        return mAllSleep;
    }

    public void setmDeepSleep(float mDeepSleep) {
        this.mDeepSleep = mDeepSleep;
    }

    public float getmSleep() {
        return mSleep;
    }

    public void setmSleep(float mSleep) {
        this.mSleep = mSleep;
    }

    public float getmTime() {
        return mTime;
    }

    public void setmTime(float mTime) {
        this.mTime = mTime;
    }

    public float getLightSleep() {
        return mLightSleep;
    }

    public void setLightSleep(float mLightSleep) {
        this.mLightSleep = mLightSleep;
    }
}
