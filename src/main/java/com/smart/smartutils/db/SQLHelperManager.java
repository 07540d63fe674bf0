/*
 * Gives the whole process one shared DBUtils and passes each call on to its SportsDBUtils.
 * getInstance must run before any other method, because it is what creates the DBUtils those
 * methods use. Only the Context given on the first call is used; contexts passed later are
 * ignored. The target, query, UV, step and sleep methods are synchronized on the single instance,
 * so those calls run one at a time. The memory and sensor methods are not synchronized.
 */
package com.smart.smartutils.db;

import android.content.Context;
import android.text.TextUtils;

import com.smart.smartutils.bean.TargetBean;
import com.smart.smartutils.bean.UvEntity;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.ble.SenorData;

import java.util.Date;
import java.util.List;

/**
 * 数据库的管理类
 *
 */
public class SQLHelperManager {
    /**
     * This is static and assigned only inside getInstance, so every caller shares one database
     * helper.
     */
    private static DBUtils mDbUtils;
    /**
     * Marked volatile so that a thread reading a non-null instance outside the lock sees a fully
     * built object.
     */
    private static volatile SQLHelperManager mSqlHelperManager;

    // 获取实例
    public static SQLHelperManager getInstance(Context context) {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating a helper.
        if (mSqlHelperManager == null) {
            synchronized (SQLHelperManager.class) {
                if (mSqlHelperManager == null) {
                    // 创建sqlHelper对象
                    mDbUtils = new DBUtils(context);
                    mSqlHelperManager = new SQLHelperManager();
                }
            }
        }
        return mSqlHelperManager;
    }

    public synchronized void insertDefaultTarget() {
        String uuid = UserDefaults.getUserDefault().getDeviceUUID();
        // TextUtils.isEmpty treats both null and "" as empty, so no target row is written until a
        // device uuid has been stored.
        if (!TextUtils.isEmpty(uuid)) {
            int stepTarget = UserDefaults.getUserDefault().getStepTarget();
            int sleepTarget = UserDefaults.getUserDefault().getSleepTarget();
            // The stored step and sleep targets are recorded together with the current time.
            TargetBean targetBean = new TargetBean(stepTarget, sleepTarget, new Date());
            mDbUtils.sportsDBUtils.insertSportTarget(targetBean, uuid);
        }
    }

    public synchronized TargetBean getDefaultTarget(String uuid, Date date) {
        return mDbUtils.sportsDBUtils.getSportTarget(uuid, date);
    }

    public synchronized List<WatchBean> queryOneDay(Date startDate, String uuid) {
        return mDbUtils.sportsDBUtils.queryOneDay(startDate, uuid);
    }

    public synchronized List<WatchBean> queryOneDay(Date startDate, String uuid, int type) {
        return mDbUtils.sportsDBUtils.queryOneDay(startDate, uuid, type);
    }


    /**
     * 获取UV时间段最大的数据
     */
    public synchronized List<UvEntity> getUVData(String columnName, int value, boolean isDesc) {
        return mDbUtils.sportsDBUtils.getUVData(columnName, value, isDesc);
    }

    public synchronized List<UvEntity> getUVData(String columnName, int value, boolean isDesc, int limit) {
        return mDbUtils.sportsDBUtils.getUVData(columnName, value, isDesc, limit);
    }


    public synchronized void insertUvValue(UvEntity obj) {
        mDbUtils.sportsDBUtils.insertUvValue(obj);
    }


    public synchronized boolean insertByList(List<WatchBean> watchBeans, String uuid) {
        return mDbUtils.sportsDBUtils.insertByList(watchBeans, uuid);
    }

    public synchronized boolean insertSleepData(List<WatchBean> watchBeans, String uuid) {
        return mDbUtils.sportsDBUtils.insertSleepData(watchBeans, uuid);
    }

    public synchronized List<WatchBean> getSleepData(String uuid, Date date) {
        return mDbUtils.sportsDBUtils.getSleepData(uuid, date);
    }


    /**
     * This method and those below it are not synchronized, so they can run at the same time as the
     * synchronized methods above.
     */
    public String queryMemory(int dataType) {
        return mDbUtils.sportsDBUtils.queryDataMemory(dataType);
    }

    public String queryUVMemory() {
        return mDbUtils.sportsDBUtils.queryUVMemory();
    }

    public void deleteMemory(int dataType) {
        mDbUtils.sportsDBUtils.deleteDataMemory(dataType);
    }

    public void deleteUvMemory() {
        mDbUtils.sportsDBUtils.deleteUVMemory();
    }

    /**
     * SenorHelper calls this from its sensor listener once a minute with the movement totals it
     * has gathered.
     */
    public void insertSenorData(SenorData senorData) {
        mDbUtils.sportsDBUtils.insertSenorData(senorData);
    }

    public List<SenorData> querySenorDataByDate(Date date) {

       return mDbUtils.sportsDBUtils.querySenorData(date);
    }

}
