/*
 * Loads the user's profile from UserDefaults when built, lets it be edited, and writes it back on
 * save. Height and weight are each kept twice: once in the unit used when the unit setting is 1,
 * and once in the other unit. Setters fill both copies through PerChangeUtil, and getters return
 * the rounded copy for the current setting. Sex is held as a localized label and turned back into
 * a boolean on save.
 */
package com.obteto.dmap.eletta.bean;

import android.R;
import android.content.Context;

import com.obteto.dmap.eletta.utils.PerChangeUtil;
import com.smart.smartutils.db.UserDefaults;

import java.math.BigDecimal;

/**
 * Function：用户数据
 */

public class UserInfoBean {
    //    性别
    private String mSex;
//    头像
    private R.string mAvatar;
    //    手表名字
    private String mWatchName;
    //    身高
    private int mHeight;
    //    体重
    private float mWeight;
    //    出生日期
    private String mYear;
    //    职业
    private String mCareer;
    //    爱好
    private String mLike;

    //米英制
    private float mHeightM;
    //体重
    private float mWeightM;


    public UserInfoBean(Context context) {
        // Stores the localized sex_boy or sex_girl label, not the boolean.
        this.mSex = UserDefaults.getUserDefault().isUserSex() ? context.getString(com.obteto.dmap.eletta.R.string.sex_boy) : context.getString(com.obteto.dmap.eletta.R.string.sex_girl);
        this.mHeight = UserDefaults.getUserDefault().getUserHeight();
        this.mWeight = UserDefaults.getUserDefault().getUserWeight();
        this.mYear = UserDefaults.getUserDefault().getBirtherDay();
        this.mCareer = UserDefaults.getUserDefault().getWork();
        this.mWatchName = UserDefaults.getUserDefault().getWatchName();
        mHeightM = UserDefaults.getUserDefault().getUserHeightM();
        mWeightM = UserDefaults.getUserDefault().getUserWeightM();
    }

    /**
     * mLike and mAvatar are neither loaded nor saved, so values set on them are lost when the bean
     * is discarded.
     */
    public void save(Context context) {
        UserDefaults.getUserDefault().setUserHeight(mHeight);
        UserDefaults.getUserDefault().setUserWeight(mWeight);
        UserDefaults.getUserDefault().setWork(mCareer);
        // Any value other than the current sex_boy string, including null, saves as false.
        UserDefaults.getUserDefault().setUserSex(context.getString(com.obteto.dmap.eletta.R.string.sex_boy).equals(mSex));
        UserDefaults.getUserDefault().setBirtherDay(mYear);
        UserDefaults.getUserDefault().setWatchName(mWatchName);
        UserDefaults.getUserDefault().setUserHeightM(mHeightM);
        UserDefaults.getUserDefault().setUserWeightM(mWeightM);

    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public R.string getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(R.string mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getmWatchName() {
        return mWatchName;
    }

    public void setmWatchName(String mWatchName) {
        this.mWatchName = mWatchName;
    }

    /**
     * With setting 1, the stored int is returned as a whole number. Otherwise mHeightM is rounded
     * half up to one decimal, so 5.67 becomes 5.7.
     */
    public float getmHeight() {
        float hei;
        if (1 == UserDefaults.getUserDefault().getPerSetting()) {
            BigDecimal bigDecimal = new BigDecimal(mHeight).setScale(0, BigDecimal.ROUND_HALF_UP);
            bigDecimal = bigDecimal.movePointRight(0);
            hei = bigDecimal.floatValue();
        } else {
            BigDecimal bigDecimal = new BigDecimal(mHeightM).setScale(1, BigDecimal.ROUND_HALF_UP);
            bigDecimal = bigDecimal.movePointRight(0);
            hei = bigDecimal.floatValue();
        }
        return hei;
    }

    /**
     * The argument is read in the unit of the current setting. With setting 1 it is truncated, so
     * 175.8 is stored as 175, while mHeightM is converted from the untruncated value.
     */
    public void setmHeight(float mHeight) {
        if (1 == UserDefaults.getUserDefault().getPerSetting()) {
            this.mHeight = (int) mHeight;
            this.mHeightM = (float) PerChangeUtil.merterChange(mHeight);
        } else {
            this.mHeight = (int) PerChangeUtil.feetChange(mHeight);
            this.mHeightM = mHeight;
        }


    }

    /**
     * Both branches round half up to a whole number, so 70.5 becomes 71.
     */
    public float getmWeight() {
        float weight;
        if (1 == UserDefaults.getUserDefault().getPerSetting()) {
            BigDecimal bigDecimal = new BigDecimal(mWeight).setScale(0, BigDecimal.ROUND_HALF_UP);
            weight = bigDecimal.movePointRight(0).floatValue();
        } else {
            BigDecimal bigDecimal = new BigDecimal(mWeightM).setScale(0, BigDecimal.ROUND_HALF_UP);
            bigDecimal = bigDecimal.movePointRight(0);
            weight = bigDecimal.floatValue();
        }
        return weight;
    }

    /**
     * Keeps both copies in step. The given value goes into the copy for the current setting,
     * PerChangeUtil converts it for the other copy, and neither branch truncates.
     */
    public void setmWeight(float mWeight) {
        if (1 == UserDefaults.getUserDefault().getPerSetting()) {
            this.mWeight = mWeight;
            this.mWeightM = (float) PerChangeUtil.kgChange(mWeight);
        } else {
            this.mWeight = PerChangeUtil.poundsChange(mWeight);
            this.mWeightM = mWeight;
        }

    }

    public String getmYear() {
        return mYear;
    }

    public void setmYear(String mYear) {
        this.mYear = mYear;
    }

    public String getmCareer() {
        return mCareer;
    }

    public void setmCareer(String mCareer) {
        this.mCareer = mCareer;
    }

    public String getmLike() {
        return mLike;
    }

    public void setmLike(String mLike) {
        this.mLike = mLike;
    }
}
