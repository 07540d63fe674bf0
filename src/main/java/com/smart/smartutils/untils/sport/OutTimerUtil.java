package com.smart.smartutils.untils.sport;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.untils.ContextInstance;
import com.smart.smartutils.untils.SportDataUpdateUtil;

/**
 * Time limit of a watch data sync. If the sync has not ended when the time is up,
 * GET_DATA_OUT_TIME is broadcast and the next sync is allowed again.
 */
public class OutTimerUtil {
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final Runnable mOutTime = new Runnable() {
        @Override
        public void run() {
            if (!SportDataUpdateUtil.canUpdateLoad) {
                SportDataUpdateUtil.canUpdateLoad = true;
                ContextInstance.getmContext().sendBroadcast(new Intent(StaticSouce.GET_DATA_OUT_TIME));
            }
        }
    };

    /** Starts the limit again from now. */
    public static void startOutTimer(int seconds) {
        mHandler.removeCallbacks(mOutTime);
        mHandler.postDelayed(mOutTime, seconds * 1000L);
    }
}
