/*
 * Reads one day of watch records from the shared smartutils database helper and turns them into
 * this component's WatchBeanCompat beans. Both query overloads forward their arguments to that
 * helper, then stamp each converted bean with the caller's uuid.
 */
package com.smart.sleepdatacompent;

import android.content.Context;

import com.smart.sleepdatacompent.bean.WatchBeanCompat;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.untils.ContextInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SQLHelperManager {

    private static SQLHelperManager mSqlHelperManager;


    /**
     * Synchronized on the singleton, so concurrent queries through it run one at a time.
     */
    public synchronized List<WatchBeanCompat> queryOneDay(Date date, String uuid) {
        return toCompat(com.smart.smartutils.db.SQLHelperManager.getInstance(ContextInstance.getmContext()).queryOneDay(date, uuid), uuid);
    }

    public synchronized List<WatchBeanCompat> queryOneDay(Date date, String uuid, int type) {
        return toCompat(com.smart.smartutils.db.SQLHelperManager.getInstance(ContextInstance.getmContext()).queryOneDay(date, uuid, type), uuid);
    }

    /**
     * The stored rows (WATCH_NAME, through the smartutils store) as the sleep code's beans.
     */
    private static List<WatchBeanCompat> toCompat(List<WatchBean> beans, String uuid) {
        List<WatchBeanCompat> compats = new ArrayList<>();
        for (WatchBean bean : beans) {
            // Copies the seven stored fields one to one and leaves mType at 0. An empty result
            // gives an empty list.
            WatchBeanCompat compat = new WatchBeanCompat(bean.getDateTime(), bean.getStep(), bean.getSleepData(),
                    bean.getSitTarget(), bean.getSleepTarget(), bean.getStepTarget(), bean.getDataType());
            compat.setUuid(uuid);
            compats.add(compat);
        }
        return compats;
    }

    /**
     * The context argument is never read; the delegate takes its context from ContextInstance
     * instead.
     */
    public static SQLHelperManager getInstance(Context context) {
        if (mSqlHelperManager == null) {
            synchronized (SQLHelperManager.class) {
                if (mSqlHelperManager == null) {
                    mSqlHelperManager = new SQLHelperManager();
                }
            }
        }
        return mSqlHelperManager;

    }
}
