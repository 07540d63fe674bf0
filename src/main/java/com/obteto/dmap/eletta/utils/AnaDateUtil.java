/*
 * Builds the cell lists for a calendar-style picker as AnaDateBean objects. A month grid is padded
 * with empty cells before day 1 and after the last day, so it fills whole Sunday-first weeks. The
 * week view is 53 week cells plus three blanks, and the month view is 12 cells. In all three, offx
 * counts back from today (months for the day grid, years for the week list) and is stored on each
 * cell. Only offx 0 gets a cell marked as current. Helpers give the month title, the number of
 * days in a month, and the dates that make up a numbered week of a year.
 */
package com.obteto.dmap.eletta.utils;

import com.obteto.dmap.eletta.bean.AnaDateBean;
import com.smart.smartutils.untils.ContextInstance;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description : 日期转换工具
 * PackageName : com.obteto.dmap.eletta.utils
 */
@SuppressWarnings("deprecation")
public class AnaDateUtil {

    /**
     * 返回一组DateBean
     *
     * @param offx 0:当前月  1:上月
     */
    public static List<AnaDateBean> getAnalysisBeans(int offx) {
        // One mutable Date is walked forward day by day below, so each bean must receive a clone
        // of it.
        List<AnaDateBean> list = new ArrayList<>();
        Date date = new Date();
        /**1. 关于天 **/
        if (offx != 0) {
            // 先定位到月初，避免月末减月份时溢出到下一个月
            date.setDate(1);
        }
        // Date normalises a negative month, so January with offx 1 becomes December of the
        // previous year.
        date.setMonth(date.getMonth() - offx);
        //当前天
        int day = 0;
        //获取当前天
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // When offx is not 0 this reads 1, because the date was moved to the first of the month
        // above.
        int dayOfMonth = cal.get(Calendar.DATE);
        // day stays 0 for past months, and no cell value (1..days) equals 0, so only the current
        // month gets a highlighted cell.
        day = offx == 0 ? dayOfMonth : day;

        //获取每一个月第一天是星期几
        date.setDate(date.getDate() - dayOfMonth + 1);
        cal.setTime(date);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // week - 1 leading blanks put day 1 under its weekday, e.g. a Wednesday start (4) gives 3
        // blanks.
        for (int i = 0; i < week - 1; i++) {
            AnaDateBean bean = new AnaDateBean(true);
            list.add(bean);
        }

        //获取这个月有多少天
        int days = getDaysByYearMonth(date.getYear(), date.getMonth());
        for (int i = 0; i < days; i++) {
            AnaDateBean bean = null;
            // The first cell uses the 1st as it is; every later cell advances the shared date one
            // day before cloning.
            if (i == 0) {
                bean = new AnaDateBean(true, i + 1, "" + (i + 1), 1
                        , (Date) date.clone());
            } else {
                date.setDate(date.getDate() + 1);
                bean = new AnaDateBean(true, i + 1, "" + (i + 1), 1
                        , (Date) date.clone());
            }
            if (bean.getmDayValue() == day) {
                bean.setCurrentPosition(true);
            }
            bean.setmOFFX(offx);
            list.add(bean);
        }

        //用空位补全为7的倍数
        int remainder = list.size() % 7;
        int padding = remainder == 0 ? 0 : 7 - remainder;
        for (int i = 0; i < padding; i++) {
            AnaDateBean bean = new AnaDateBean(true);
            list.add(bean);
        }

        return list;
    }

    /**
     * 获取周
     *
     * @param offx 当前年的周占位
     * @return
     */
    public static List<AnaDateBean> getAnalysisWeekBeans(int offx) {
        List<AnaDateBean> list = new ArrayList<>();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar firstDay = (Calendar) calendar.clone();
        firstDay.set(Calendar.DAY_OF_YEAR, 1);
        // Week number with Sunday-started weeks, where week 1 is the partial week holding January
        // 1. E.g. January 1 is a Wednesday (4): January 4 gives (4+4-2)/7+1 = 1 and Sunday January
        // 5 gives (5+4-2)/7+1 = 2.
        int weekPosition = (calendar.get(Calendar.DAY_OF_YEAR) + firstDay.get(Calendar.DAY_OF_WEEK) - 2) / 7 + 1;

        // The year shift comes after weekPosition, so the highlight always refers to the current
        // year and is applied only when offx is 0.
        date.setYear(date.getYear() - offx);

        // Always 53 week cells, whatever the year; with the 3 blanks below the list holds 56
        // cells, i.e. 8 rows of 7.
        for (int i = 0; i < 53; i++) {
            AnaDateBean bean = new AnaDateBean(true, i + 1, "" + (i + 1), 2);
            if (i + 1 == weekPosition && offx == 0) {
                //获取当前周
                bean.setCurrentPosition(true);
            }
            bean.setmCurrentYear(Integer.valueOf(SimpleDateUtils.getYString(date)));
            bean.setmOFFX(offx);
            list.add(bean);
        }
        //添加补位
        for (int i = 0; i < 3; i++) {
            AnaDateBean bean = new AnaDateBean(true);
            list.add(bean);
        }
        return list;
    }

    /***
     * 获取月
     *
     * @param offx
     * @return
     */
    public static List<AnaDateBean> getAnalysisMonthkBeans(int offx) {
        List<AnaDateBean> list = new ArrayList<>();
        Date date = new Date();

        // i runs 0..11, the same 0-based range as getMonth, so i equals the current month index.
        for (int i = 0; i < 12; i++) {
            AnaDateBean bean = new AnaDateBean(true, i + 1, i + 1 + "月", 3);
            if (i == date.getMonth() && offx == 0) {
                //获取当前月
                bean.setCurrentPosition(true);
            }
            bean.setmOFFX(offx);
            list.add(bean);
        }

        return list;
    }

    /**
     * 获取当前月的中文日期
     *
     * @param offx 0表示当前月 1表示上个月
     * @return
     */
    public static String getDateTitle(int offx) {
        Date date = new Date();
        // 先定位到月初，避免月末减月份时溢出到下一个月
        date.setDate(1);
        // A month below 0 rolls into December of the previous year.
        date.setMonth(date.getMonth() - offx);
        return SimpleDateUtils.getCompatYMCHString(date, ContextInstance.getmContext());
    }


    /**
     * 根据年 月 获取对应的月份 天数
     */
    public static int getDaysByYearMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        // roll wraps within the month and does not change it, so going back one day from the 1st
        // lands on the last day. E.g. month 1 (February) in a leap year gives 29. add would move
        // into the previous month instead.
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 根据年份获取周的年月日
     *
     * @param year
     * @param weekNumber 当前年第几周
     * @return
     */
    public static Date[] getDateFromYearAndWeekNumber(int year, int weekNumber) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // 1月1日是星期几，Calendar中Sunday是1，Saturday是7
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // 第一周的天数（1月1日所在周剩余的天数，包含1月1日）
        int firstWeekDays = 7 - firstDayOfWeek + 1;

        // Week 1 is partial: firstWeekDays is 7 for a Sunday January 1 and 1 for a Saturday.
        if (1 != weekNumber) {
            // Points at the Saturday that ends week n-1, so the first step lands on Sunday. For
            // example, if January 1 is a Wednesday, firstWeekDays is 4, and week 2 starts at day 4
            // and gives January 5 to 11.
            calendar.set(Calendar.DAY_OF_MONTH, (weekNumber - 2) * 7 + firstWeekDays);
        } else {
            // Day 0 normalises to December 31 of the previous year.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
        }
        Date[] date = null;
        if (1 == weekNumber) {
            date = new Date[firstWeekDays];

        } else {
            date = new Date[7];
        }
        if (1 == weekNumber) {
            for (int i = 0; i < firstWeekDays; i++) {
                // roll keeps the year, so stepping from December 31 wraps to January 1 of that
                // same previous year. The next line then adds one year to each result.
                calendar.roll(Calendar.DAY_OF_YEAR, 1);
                date[i] = calendar.getTime();
                // getTime returns a new Date each time, so changing its year leaves the calendar
                // untouched.
                date[i].setYear(date[i].getYear() + 1);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                // add carries across the year end, so week 53 can return dates in the following
                // year.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                date[i] = calendar.getTime();
            }

        }

        return date;
    }
}
