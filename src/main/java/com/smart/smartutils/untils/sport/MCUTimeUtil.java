package com.smart.smartutils.untils.sport;

import android.os.SystemClock;

import com.smart.smartutils.ble.SimpleBleUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds and recognises the watch's world-time frame, 01 01 yy-2000 MM dd HH mm ss. The latest
 * time frame is kept with the moment it was made, so a frame that waited in the queue, or is sent
 * again, carries its time moved on by the time that has passed.
 */
public class MCUTimeUtil {
    private static final MCUTimeUtil mMCUTimeUtil = new MCUTimeUtil();
    private Date mTagDate;
    private long mTagAt;

    public static MCUTimeUtil getInstance() {
        return mMCUTimeUtil;
    }

    public boolean isCurrrentTimeTag(byte[] bytes) {
        return bytes != null && bytes.length >= 5 && bytes[0] == 0x24 && bytes[3] == 1 && bytes[4] == 1;
    }

    public byte[] toTimeFrame(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return SimpleBleUtils.toFrame(1, 1, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND));
    }

    /** The latest time frame, moved on to now; null before any time frame was made. */
    public byte[] getBytes() {
        if (mTagDate == null) {
            return null;
        }
        return toTimeFrame(new Date(mTagDate.getTime() + SystemClock.elapsedRealtime() - mTagAt));
    }

    public void setTimeTag(byte[] bytes) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + bytes[5], bytes[6] - 1, bytes[7], bytes[8], bytes[9], bytes[10]);
        mTagDate = c.getTime();
        mTagAt = SystemClock.elapsedRealtime();
    }
}
