/*
 * Formats a Date as hours and minutes for display. Unless the time setting is 1, the time is shown
 * in 12-hour form, with 上午/下午 before it for Chinese or am/pm after it otherwise. The two-argument
 * form also puts the month and day and a newline in front when compareDate says the date differs
 * from currentDate.
 */
package com.obteto.dmap.eletta.utils;

import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.LanguageUtil;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.Date;

/**
 * Description : 时间转换工具类
 * PackageName : com.obteto.dmap.eletta.utils
 */
public class DateShowUtil {

    /**
     * 获取时间对应的string@21:08  下午 @08:10  @am
     *
     * @param date
     * @return
     */
    public static String getStringFromDate(Date date) {
        StringBuffer buffer = new StringBuffer();
        // A time setting of 1 gives the plain hour-minute string; any other value gives the
        // 12-hour style.
        if (1 != UserDefaults.getUserDefault().getTimeSetting()) {
            if (11 < date.getHours()) {
                // setHours changes the caller's Date: e.g. 21:08 becomes 09:08 and gets the pm
                // marker, while hours 0 to 11 are left as they are.
                date.setHours(date.getHours() - 12);
                if (LanguageUtil.isChinese()) {
                    buffer.append("下午").append(" ").append(SimpleDateUtils.getHMString(date));
                } else {
                    buffer.append(SimpleDateUtils.getHMString(date)).append(" pm");
                }
            } else {
                if (LanguageUtil.isChinese()) {
                    buffer.append("上午").append(" ").append(SimpleDateUtils.getHMString(date));
                } else {
                    buffer.append(SimpleDateUtils.getHMString(date)).append(" am");
                }
            }
        } else {
            buffer.append(SimpleDateUtils.getHMString(date));
        }
        return buffer.toString();
    }


    /**
     * 获取时间对应的string@21:08  下午 @08:10  @am  与当前日期不同时在前面另起一行加上月日
     *
     * @param date
     * @return
     */
    public static String getStringFromDate(Date date, Date currentDate) {
        StringBuffer buffer = new StringBuffer();
        if (1 != UserDefaults.getUserDefault().getTimeSetting()) {
            if (11 < date.getHours()) {
                // The caller's Date is changed here as well.
                date.setHours(date.getHours() - 12);
                if (LanguageUtil.isChinese()) {
                    buffer.append("下午").append(" ").append(SimpleDateUtils.getHMString(date));
                } else {
                    buffer.append(SimpleDateUtils.getHMString(date)).append(" pm");
                }
            } else {
                if (LanguageUtil.isChinese()) {
                    buffer.append("上午").append(" ").append(SimpleDateUtils.getHMString(date));
                } else {
                    buffer.append(SimpleDateUtils.getHMString(date)).append(" am");
                }
            }
        } else {
            buffer.append(SimpleDateUtils.getHMString(date));
        }

        //判断与当前时间是否一致  不一致
        if (0 != SimpleDateUtils.compareDate(date, currentDate)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(SimpleDateUtils.getMDString(date)).append("\n").append(buffer);
            buffer= stringBuffer;
        }
        return buffer.toString();
    }
}
