/*
 * Keeps the thresholds and counts used to classify sleep samples, as static fields shared by the
 * whole process. The is-predicates compare a raw value against one threshold, and the getters and
 * setters read or replace these values. A setter therefore changes the outcome for every later
 * caller.
 */
package com.smart.sleepdatacompent;

public class SleepDataCompat {



    /**
     * 超过该数量的数据为有效数据
     */
    private static int SOFT_DATA_NUMBER = 4;
    private static int SET_NONE_COUNT = 5;
    private static final int SET_NONE_VALUE = 10;
    /**
     * 入睡的时间
     */
    private static int TO_SLEEP_MINS = 40;

    private static int SOFT_SLEEP_MIN = 30;

    //睡眠质量的好坏
    public static int DEEP_SLEEP_VALUE = 300;

    private static int SOFT_DEEP_SLEEP_MIN = 20;

    //浅睡眠
    private static int CHANG_DEEP_SLEEP_VALUE = 300;

    private static int SIX_HOUR_VALUE = 0;
    /**
     * 默认是6点
     */
    private static int TIME_HOUR_VALUE = 6;


    /**
     * Strictly greater: with the default 4, a value of 5 counts as sleep data and 4 does not.
     */
    public static boolean isSleepData(int value) {
        return value > SOFT_DATA_NUMBER;
    }

    /**
     * Strictly less: with the default 10, a value of 9 counts as empty and 10 does not.
     */
    public static boolean isSetNull(int value) {
        return value < SET_NONE_VALUE;
    }

    /**
     * Compares against the public DEEP_SLEEP_VALUE; with the default 300, 299 is deep and 300 is
     * not. Code that assigns that field directly changes this test.
     */
    public static boolean isDeepValue(int value) {
        return value < DEEP_SLEEP_VALUE;
    }

    public static int getSetNoneCount() {
        return SET_NONE_COUNT;
    }


    public static int getSoftDeepSleepMin() {
        return SOFT_DEEP_SLEEP_MIN;
    }

    public static int getDeepSleepValue() {
        return DEEP_SLEEP_VALUE;
    }

    public static int getSoftDataNumber() {
        return SOFT_DATA_NUMBER;
    }

    public static int getSoftSleepMin() {
        return SOFT_SLEEP_MIN;
    }

    public static int getToSleepMins() {
        return TO_SLEEP_MINS;
    }

    public static int getSixHourValue() {
        return SIX_HOUR_VALUE;
    }

    public static void setSixHourValue(int sixHourValue) {
        SIX_HOUR_VALUE = sixHourValue;
    }

    public static int getTimeHourValue() {
        return TIME_HOUR_VALUE;
    }

    private static int SLEEP_VALUE = 3000;
    /**
     * 当个连续睡眠数量，大约一小时
     */
    private static int SLLEP_NUMBER = 12;

    /**
     * 前一个的睡眠数据和后一个睡眠数据的差值
     */
    private static int IN_SLEEP_SUM_VALUE = 1000;

    /**
     * 当睡眠数据差值的和大于这个数
     * 就认为是起床了
     */
    private static int OUT_SLEEP = 5000;


    private static int NONE_VALUE = 20;
    private static int NONE_NUMBER = 12;
    private static int NONE_NUMBER2 = 24;

    /**
     * Returns the literals 12 or 24, not NONE_NUMBER or NONE_NUMBER2, so setNoneNumber has no
     * effect here; a time of 0 gives 12 and any other time gives 24.
     */
    public static int getNoneNumber(int time) {
        if (time == 0) {
            return 12;
        } else {
            return 24;
        }
    }

    public static int getNoneNumber() {
        return NONE_NUMBER;
    }

    public static void setNoneNumber(int noneNumber) {
        NONE_NUMBER = noneNumber;
    }

    public static int getNoneValue() {
        return NONE_VALUE;
    }

    public static void setNoneValue(int noneValue) {
        NONE_VALUE = noneValue;
    }

    public static int getSllepNumber() {
        return SLLEP_NUMBER;
    }

    public static void setSllepNumber(int sllepNumber) {
        SLLEP_NUMBER = sllepNumber;
    }

    public static int getSleepValue() {
        return SLEEP_VALUE;
    }

    public static void setSleepValue(int sleepValue) {
        SLEEP_VALUE = sleepValue;
    }

    public static int getOutSleep() {
        return OUT_SLEEP;
    }

    public static void setOutSleep(int outSleep) {
        OUT_SLEEP = outSleep;
    }

    public static int getInSleepSumValue() {
        return IN_SLEEP_SUM_VALUE;
    }

    public static void setInSleepSumValue(int inSleepSumValue) {
        IN_SLEEP_SUM_VALUE = inSleepSumValue;
    }

    public static int getChangDeepSleepValue() {
        return CHANG_DEEP_SLEEP_VALUE;
    }

    /**
     * 该值是深睡眠的估值
     * @param value
     * @return
     */
    public static boolean isChangeDeepSleepValue(int value) {
        // Inclusive, unlike isDeepValue: with both thresholds at 300, a value of 300 passes here
        // and fails there, so each value falls on exactly one side.
        return  value >= CHANG_DEEP_SLEEP_VALUE;
    }

    public static void setChangDeepSleepValue(int changDeepSleepValue) {
        CHANG_DEEP_SLEEP_VALUE = changDeepSleepValue;
    }
}
