/*
 * Sums sleep segments into deep, light and total hours plus a count, then turns those hours into
 * text. It builds plain strings for deep and total sleep, and SmartLinearBean entries sharing one
 * color for deep sleep, light sleep and the count. Hours are fractional floats; each formatter
 * splits them into whole hours and minutes. Every formatter truncates the minutes except the
 * total, which rounds to the nearest minute.
 */
package com.obteto.dmap.eletta.bean;

import android.content.Context;

import com.obteto.dmap.eletta.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Function：睡眠数据
 */

public class SleepBean {
    //总的睡眠时间
    private float mAllSleep;
    //深睡
    private float mDeepSleep;
    //浅睡
    private float mSleep;
    //次数
    private float mTime;

    private float mTarget;

    public SleepBean() {

    }

    public SleepBean(float deepSleep, float sleep, float time) {
        this.mDeepSleep = deepSleep;
        this.mSleep = sleep;
        this.mTime = time;
    }

    /**
     * Adds each segment's hours by mode: DEEP_SLEEP to mDeepSleep and MIDDLE_SLEEP to mSleep.
     * LOW_SLEEP and any other mode add nothing. An empty list gives all zeros, and a null list
     * throws. The double from getmHour is narrowed to float by +=.
     */
    public SleepBean(List<SleepTreeBean> beans, int times) {
        for (int i = 0; i < beans.size(); i++) {
            SleepTreeBean bean = beans.get(i);
            if (SleepTreeBean.DEEP_SLEEP == bean.getmMode()) {
                mDeepSleep += bean.getmHour();
            } else if (SleepTreeBean.MIDDLE_SLEEP == bean.getmMode()) {
                mSleep += bean.getmHour();

            } else if (SleepTreeBean.LOW_SLEEP == bean.getmMode()) {

            }
        }
        // The total leaves out LOW_SLEEP segments. For example, segments of 2.0 deep, 3.5 middle
        // and 1.0 low give 5.5.
        mAllSleep = mDeepSleep + mSleep;
        // times is kept as the count, unchanged.
        mTime = times;
    }

    public float getmDeepSleep() {
        return mDeepSleep;
    }


    public float getmAllSleep() {
        return mAllSleep;
    }

    public String getDeeoSleepString(Context context) {
        int hour = (int) mDeepSleep;
        float min = mDeepSleep - hour;
        // The fraction is truncated, so 1.75 hours gives 1 and 45, and any leftover part of a
        // minute is dropped.
        int fen = (int) (min * 60);
        return hour + context.getString(R.string.day_hour) + fen + context.getString(R.string.day_min);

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

    public void setmAllSleep(float mAllSleep) {
        this.mAllSleep = mAllSleep;
    }

    public float getmTime() {
        return mTime;
    }

    public void setmTime(float mTime) {
        this.mTime = mTime;
    }

    public SmartLinearBean getDeepSleepBean(Context context) {
        int hour = (int) mDeepSleep;
        // Uses the same split as getDeeoSleepString, but the units are the literal "h" and "m"
        // passed as the two keys, not localized strings.
        int fen = (int) ((mDeepSleep - hour) * 60);
        String data = hour + " h " + fen + " m ";
        int color = context.getResources().getColor(R.color.play_50_color);
        return new SmartLinearBean(data, "h", "m"
                , context.getString(R.string.day_sleep_deep_time), color);
    }

    public SmartLinearBean getTimesBean(Context context) {
        // The count is cast to int, so 3.0 shows as "3 times".
        String data = (int) mTime + " times";
        int color = context.getResources().getColor(R.color.play_50_color);
        return new SmartLinearBean(data, "times", ""
                , context.getString(R.string.day_sleep_out_times), color);
    }

    public SmartLinearBean getSleepBean(Context context) {
        int hour = (int) mSleep;
        int fen = (int) ((mSleep - hour) * 60);
        String data = hour + " h " + fen + " m ";
        int color = context.getResources().getColor(R.color.play_50_color);
        return new SmartLinearBean(data, "h", "m"
                , context.getString(R.string.day_sleep_time), color);
    }

    public String getmAllSleep(Context context) {
        int hour = (int) mAllSleep;
        float min = mAllSleep - hour;
        // Rounds half up instead of truncating. For example, 7.25 gives 7 and 15, while 7.995
        // gives 59.7, which rounds to 60 and is carried below into 8 and 0.
        int fen = (int) roundHalfUp(min * 60);
        // Half a minute short of a whole hour rounds up to it.
        if (fen == 60) {
            hour++;
            fen = 0;
        }
        return hour + context.getString(R.string.time_set_hour) + fen + context.getString(R.string.time_set_min);

    }

    private float roundHalfUp(float value) {
        // new BigDecimal(float) takes the exact binary value, so a value that prints as x.5 may
        // lie just below half and round down.
        BigDecimal bigDecimal = new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }
}
