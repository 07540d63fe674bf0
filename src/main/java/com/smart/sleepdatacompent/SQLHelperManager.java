package com.smart.sleepdatacompent;

import android.content.Context;

import com.smart.sleepdatacompent.bean.WatchBeanCompat;

import java.util.Date;
import java.util.List;

public class SQLHelperManager {

    private static SQLHelperManager mSqlHelperManager;


    /**
     * Both query methods lock on the instance, so calls from different threads run one at a time.
     */
    public synchronized List<WatchBeanCompat> queryOneDay(Date date, String uuid) {
        return null;
    }

    public synchronized List<WatchBeanCompat> queryOneDay(Date date, String uuid, int type) {
        return null;
    }

    /**
     * Lazily creates one shared instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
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
