/*
 * Converts database beans into the beans used by the sleep component, and back the other way for
 * sleep results. Tree and summary sleep beans are copied field by field. For a given day, the
 * watch records of that day and the day before are loaded for the device UUID stored in
 * UserDefaults, converted to WatchBeanCompat, and records of step type are dropped. The previous
 * day is loaded because computing a day's result also needs the prior day's data.
 */
package com.obteto.dmap.eletta.utils;

import android.content.Context;
import android.util.Log;

import com.obteto.dmap.eletta.bean.SleepBean;
import com.obteto.dmap.eletta.bean.SleepTreeBean;
import com.smart.sleepdatacompent.bean.SleepBeanCompat;
import com.smart.sleepdatacompent.bean.SleepTreeBeanCompat;
import com.smart.sleepdatacompent.bean.WatchBeanCompat;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : 数据库数据与睡眠组件数据之间的转换
 * PackageName : com.obteto.dmap.eletta.utils
 */
public class DataCompatUtil {

    public static List<SleepTreeBean> adapterSleepTree(List<SleepTreeBeanCompat> beanCompat) {
        List<SleepTreeBean> beans = new ArrayList<>();
        // Copies each entry in input order; the hour value is cast to float.
        for (SleepTreeBeanCompat compat : beanCompat) {
            SleepTreeBean treeBean = new SleepTreeBean();
            treeBean.setmStartDate(compat.getmStartDate());
            treeBean.setmEndDate(compat.getmEndDate());
            treeBean.setmMode(compat.getmMode());
            treeBean.setmValue(compat.getmValue());
            treeBean.setmHour((float) compat.getmHour());
            beans.add(treeBean);
        }
        return beans;
    }

    public static SleepBean adapterSleepBean(SleepBeanCompat compat) {
        SleepBean bean = new SleepBean();
        bean.setmDeepSleep(compat.getmDeepSleep());
        bean.setmSleep(compat.getmSleep());
        bean.setmTime(compat.getmTime());
        bean.setmAllSleep(compat.getmAllSleep());
        return bean;
    }

    public static List<WatchBeanCompat> adapterWatchBeanCompat(Context context, Date date) {
        //计算当天的数据还需要前一天的数据
        Date day = (Date) date.clone();
        List<WatchBean> nowList = SQLHelperManager.getInstance(context)
                .queryOneDay(day, UserDefaults.getUserDefault().getBeforeDeviceUUID());
        // Date normalises day 0, so March 1 becomes the last day of February.
        day.setDate(day.getDate() - 1);
        List<WatchBean> preList = SQLHelperManager.getInstance(context)
                .queryOneDay(day, UserDefaults.getUserDefault().getBeforeDeviceUUID());

        List<WatchBean> list = new ArrayList<>();
        // The previous day's records come first, followed by the requested day's records.
        list.addAll(preList);
        list.addAll(nowList);

        // The log line calls the converter once more, so the conversion runs twice on each call.
        Log.w("ARZE101","Run------> adapterWatchBeanCompat + "+list.size() +"  o r  "+ adapterWatchBeanCompat(list).size());
        return adapterWatchBeanCompat(list);
    }

    public static List<WatchBeanCompat> adapterWatchBeanCompat(List<WatchBean> list) {
        List<WatchBeanCompat> beans = new ArrayList<>();
        for (WatchBean watchBean : list) {
            WatchBeanCompat compat = new WatchBeanCompat(
                    watchBean.getDateTime(),
                    watchBean.getStep(),
                    watchBean.getSleepData(),
                    watchBean.getSitTarget(),
                    watchBean.getSleepData(),
                    watchBean.getStepTarget(),
                    watchBean.getDataType());

            // Only records whose type is not TYPE_STEP are kept.
            if(WatchBeanCompat.TYPE_STEP !=  compat.getDataType()) {
                beans.add(compat);
            }
        }

        // This loop only logs each kept record; it does not change the list.
        for (int i = 0; i < beans.size(); i++) {
            WatchBeanCompat compat = beans.get(i);

        Log.w("ARZE102","run------->"+i+"  or "+SimpleDateUtils.getDateTimeString2(compat.getDateTime())+"  or  "+compat.getStep()+"  or  "+compat.getDataType());

        }

        return beans;
    }
}
