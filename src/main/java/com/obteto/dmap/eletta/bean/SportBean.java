/*
 * Holds one day's activity: steps, distance, active time, calories, a step target, a 24-slot int
 * array for drawing a curve, an id, a date and extra steps. The step-based constructors derive
 * distance and calories from the step count through SportDataUtil. Those values stay consistent
 * only until a setter changes one field alone. Three builders turn calories, time and distance
 * into SmartLinearBean entries sharing one color. The distance builder picks metric or imperial
 * units from the UserDefaults unit setting, which it reads on every call.
 */
package com.obteto.dmap.eletta.bean;

import android.content.Context;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.utils.PerChangeUtil;
import com.obteto.dmap.eletta.utils.SportDataUtil;
import com.smart.smartutils.db.UserDefaults;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Function：运动数据
 */

public class SportBean {
    //    步数
    private int mStep;
    //    距离
    private float mSportDistance;
    //运动时间
    private int mSportTime;
    //    cal
    private float mCal;
    //    目标
    private int mSportTarget;
    //    曲线绘制数据
    private int[] mDrawData = new int[24];

    private String mUUID = "";
    /**
     * Defaults to the moment the bean is created.
     */
    private Date mDate = new Date();
    //额外的步数
    private int mExtraStep;

    public SportBean() {

    }

    /**
     * Reads the step target from UserDefaults at construction, so later changes to the stored
     * target do not reach this bean.
     */
    public SportBean(int step, int time) {
        this.mStep = step;
        this.mSportTime = time;
        this.mSportDistance = SportDataUtil.getDistanceFromSteps(step);
        this.mCal = SportDataUtil.getCalFromSteps(step);
        this.mSportTarget = UserDefaults.getUserDefault().getStepTarget();
    }

    public SportBean(int step, int time, int target) {
        this.mStep = step;
        this.mSportTime = time;
        this.mSportDistance = SportDataUtil.getDistanceFromSteps(step);
        this.mCal = SportDataUtil.getCalFromSteps(step);
        this.mSportTarget = target;
    }

    public float getmCal() {
        return mCal;
    }

    /**
     * Overloaded with setmCal(float). An int argument picks this version, and both versions store
     * a float.
     */
    public void setmCal(int mCal) {
        this.mCal = mCal;
    }

    public int getmSportTime() {
        return mSportTime;
    }

    public void setmSportTime(int mSportTime) {
        this.mSportTime = mSportTime;
    }


    /**
     * Stored as float and widened to double on return.
     */
    public double getmSportDistance() {
        return mSportDistance;
    }

    public void setmSportDistance(float mSportDistance) {
        this.mSportDistance = mSportDistance;
    }

    public int getmStep() {
        return mStep;
    }

    public void setmStep(int mStep) {
        this.mStep = mStep;
    }

    public int getmSportTarget() {
        return mSportTarget;
    }

    public void setmSportTarget(int mSportTarget) {
        this.mSportTarget = mSportTarget;
    }

    public int[] getmDrawData() {
        return mDrawData;
    }

    public void setmDrawData(int[] mDrawData) {
        this.mDrawData = mDrawData;
    }

    public SmartLinearBean getCalSmartBean(Context context) {
        // The float is printed as is, so 12.5 becomes "12.5 kal" and a whole number shows as "12.0
        // kal".
        String data = mCal + " kal";
        int color = context.getResources().getColor(R.color.play_50_color);
        return new SmartLinearBean(data, "kal", ""
                , context.getString(R.string.day_sport_cal), color);
    }

    public SmartLinearBean getSportTimeBean(Context context) {
        // Splits the time by 60, so 135 becomes "2 h 15 m ".
        int hour = mSportTime / 60;
        int fen = mSportTime % 60;
        String data = hour + " h " + fen + " m ";
        int color = context.getResources().getColor(R.color.play_50_color);
        return new SmartLinearBean(data, "h", "m"
                , context.getString(R.string.day_sport_time), color);
    }

    public SmartLinearBean getSportDistanceBean(Context context) {
        // A setting of 1 selects metric units; any other value falls through to the imperial
        // branch.
        if (1 == UserDefaults.getUserDefault().getPerSetting()) {
            //公制
            String data;
            SmartLinearBean bean;
            // Only values strictly above 1000 switch to km. For example, 1234 gives 1.234, rounded
            // half up to one place as "1.2   km", while 1000 itself prints as "1000.0   m".
            if (mSportDistance > 1000) {
                BigDecimal bigDecimal = new BigDecimal(mSportDistance / 1000).setScale(1, BigDecimal.ROUND_HALF_UP);
                bigDecimal = bigDecimal.movePointRight(0);
                data = bigDecimal.floatValue() + "   km";
                bean = new SmartLinearBean(data, "km", ""
                        , context.getString(R.string.day_sport_distance), context.getResources().getColor(R.color.play_50_color));

            } else {
                // The metre value is printed unrounded.
                data = mSportDistance + "   m";
                bean = new SmartLinearBean(data, "m", ""
                        , context.getString(R.string.day_sport_distance), context.getResources().getColor(R.color.play_50_color));
            }
            return bean;
        } else {
            //英制
            double distance = PerChangeUtil.mChange(mSportDistance);
            String data;
            SmartLinearBean bean;
            // The converted value is compared with 1000 before scaling. Above that, the value is
            // multiplied by 0.0005682 (2000 gives 1.1364, shown as "1.1") and labelled with the mi
            // string. Otherwise the converted value is shown to one decimal and labelled with the
            // yd string.
            if (distance > 1000) {
                distance *= 0.0005682;
                BigDecimal bigDecimal = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP);
                bigDecimal = bigDecimal.movePointRight(0);
                data = bigDecimal.floatValue() + "  " + context.getString(R.string.personal_information_mi);
                bean = new SmartLinearBean(data, context.getString(R.string.personal_information_mi), ""
                        , context.getString(R.string.day_sport_distance), context.getResources().getColor(R.color.play_50_color));
            } else {
                BigDecimal bigDecimal = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP);
                bigDecimal = bigDecimal.movePointRight(0);
                data = bigDecimal.floatValue() + "  " + context.getString(R.string.personal_information_yd);
                bean = new SmartLinearBean(data, context.getString(R.string.personal_information_yd), ""
                        , context.getString(R.string.day_sport_distance), context.getResources().getColor(R.color.play_50_color));
            }
            return bean;
        }

    }

    public String getmUUID() {
        return mUUID;
    }

    public void setmUUID(String mUUID) {
        this.mUUID = mUUID;
    }

    public void setmCal(float mCal) {
        this.mCal = mCal;
    }

    public int getmExtraStep() {
        return mExtraStep;
    }

    /**
     * Extra steps are kept apart from mStep and do not count towards distance, calories or any of
     * the builders.
     */
    public void setmExtraStep(int mExtraStep) {
        this.mExtraStep = mExtraStep;
    }

    public Date getmDate() {
        return mDate;
    }

    public void setmDate(Date mDate) {
        this.mDate = mDate;
    }
}
