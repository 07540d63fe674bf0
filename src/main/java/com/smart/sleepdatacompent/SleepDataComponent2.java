/*
 * Turns a list of timestamped step readings from a watch into a sleep timeline for one requested
 * date. updateData accepts a batch and runs start, which collects points from each detected sleep
 * onset (checkoutError), drops short or implausible stretches (removeError with isErrorBeans),
 * splits what is left into sleep spans and gaps (filterBean, createSleepFist) and then into finer
 * pieces (getDetailSleepTree). getSleepResultData copies those pieces and trims them to the window
 * from 18:00 of the previous day to 17:59 of the requested day. The working lists are fields, so
 * each accepted batch clears them before the run begins.
 */
package com.smart.sleepdatacompent;

import android.content.Context;
import android.util.Log;

import com.smart.sleepdatacompent.bean.DrawDeepBean;
import com.smart.sleepdatacompent.bean.SleepResultData;
import com.smart.sleepdatacompent.bean.SleepTreeBeanCompat;
import com.smart.sleepdatacompent.bean.WatchBeanCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepDataComponent2 {

    private static final String TAG = "SleepDataComponent";
    /**
     * Every point of the batch being processed. dealData fills it and checkoutError reads it.
     */
    private List<WatchBeanCompat> mSumWatch = new ArrayList<>();
    private List<WatchBeanCompat> mCheckoutBean = new ArrayList<>();
    /**
     * Points collected from each sleep onset onward. checkoutError appends to this list, and start
     * then replaces it with the output of removeError.
     */
    private List<WatchBeanCompat> mSleepWatchBeanCompat = new ArrayList<>();

    private ResultObserve mResultObserve;

    /**
     * Set while a batch is being processed. updateData returns an empty list instead of starting a
     * second run while it is true, and start resets it.
     */
    private boolean isStart = false;
    private int mTimes = 0;
    /**
     * Dates for which results are built. updateData leaves exactly one here, a clone of the
     * caller's date, so later changes to the caller's Date object don't reach it.
     */
    private List<Date> mRequestDate = new ArrayList<>();

    /**
     * Exposed through getmCopyBean and emptied by clearMemory on each accepted batch.
     */
    private List<WatchBeanCompat> mCopyBean = new ArrayList<>();
    private int mMode = 0;

    /**
     * True when the last accepted batch had at least 24 points. It is passed into every non-empty
     * SleepResultData.
     */
    private boolean hasData = false;

    /**
     * Returns an empty list and touches no field when a run is already marked as started, when the
     * input is null, or when it has fewer than 12 points. Otherwise it resets state and computes
     * the timeline synchronously, returning the pieces for the requested date.
     */
    public synchronized List<SleepTreeBeanCompat> updateData(
            Context context, List<WatchBeanCompat> watchBeen, Date date) {
        List<SleepTreeBeanCompat> list;
        if (isStart) {
            list = new ArrayList<>();
        } else {
            if (watchBeen == null || watchBeen.size() < 12) {
                list = new ArrayList<>();
            } else {
                // The 24-point mark only sets hasData; batches with 12 to 23 points are still
                // processed.
                if (watchBeen.size() >= 24) {
                    hasData = true;
                } else {
                    hasData = false;
                }
                mTimes = 0;
                isStart = true;
                // Clearing first is required because dealData and checkoutError append to these
                // lists rather than replace them.
                clearMemory();
                mRequestDate.clear();
                // Only this one date is kept, so changeTreeBeansType builds a single
                // SleepResultData.
                mRequestDate.add((Date) date.clone());
                list = dealData(watchBeen);
            }

        }
        return list;
    }

    /**
     * Step-type points are overwritten with 10000 steps on the caller's own objects, because
     * mSumWatch holds the same references. That value is above the 200 and 1000 marks used by
     * toSleep and isErrorBeans, and on its own it exceeds the 8000 pair limit in checkoutError.
     */
    private List<SleepTreeBeanCompat> dealData(List<WatchBeanCompat> watchBeen) {
        mSumWatch.addAll(watchBeen);
        for (int i = 0; i < watchBeen.size(); i++) {
            WatchBeanCompat bean = watchBeen.get(i);
            if (bean.getDataType() == WatchBeanCompat.TYPE_STEP) {
                bean.setStep(10000);
            }
        }
        return start();
    }

    private void clearMemory() {
        mCheckoutBean.clear();
        mSumWatch.clear();
        mCopyBean.clear();
        mSleepWatchBeanCompat.clear();
    }

    /**
     * Runs the whole pipeline on mSumWatch and clears isStart before returning. Only the first
     * SleepResultData is read, which matches the single date in mRequestDate.
     */
    private synchronized List<SleepTreeBeanCompat> start() {
        checkoutError(mSumWatch);
        mSleepWatchBeanCompat = removeError(mSleepWatchBeanCompat);
        List<SleepResultData> sleepResultDatas = getTreeBean(mSleepWatchBeanCompat);
        isStart = false;
        if (sleepResultDatas.size() == 0) {
            return new ArrayList<>();
        } else {
            return sleepResultDatas.get(0).getmTreeBeen();
        }
    }

    /**
     * Scans the sleep points for runs whose readings are at most 5 minutes apart and decides per
     * run, counted in points, what to keep. Runs of up to 24 points are dropped. Runs of 25 to 36
     * points are kept, up to but not including index i, unless isErrorBeans flags a window. Longer
     * runs are handled by the three cases below. Returns a new list, but when a later stretch is
     * re-found, its points are inserted into the input list itself so that the loop visits them
     * next.
     */
    private List<WatchBeanCompat> removeError(List<WatchBeanCompat> sleepWatchBeanCompat) {
        int count = 0;
        Date startDate = new Date();
        Date endDate = new Date();
        List<WatchBeanCompat> beanList = new ArrayList<>(); // 保留的数据
        int startIndex = 0;
        boolean isBegin = true;
        for (int i = 0; i < sleepWatchBeanCompat.size(); i++) { // 循环所有数据
            // isBegin marks that index i opens a new run and counts as that run's first point.
            if (i == 0 | isBegin) {  // 第一包数据 或者每一包数据饱和或者起点有变动的时候
                isBegin = false;
                count++;
            } else { // 记录连续数据
                Date preDate = sleepWatchBeanCompat.get(i - 1).getDateTime();
                Date currentDate = sleepWatchBeanCompat.get(i).getDateTime();
                // A run closes either at a gap of more than 5 minutes, where index i is the first
                // point of the next run, or at the final point.
                if (SimpleDateUtils.getDateDistance(currentDate, preDate) > 5
                        | i == sleepWatchBeanCompat.size() -1) { // 如果有间隔数据 或者最后一包数据
                    // 最后一包数据
                    if (i == sleepWatchBeanCompat.size() -1 &&
                            5 == SimpleDateUtils.getDateDistance(currentDate, preDate)) {
                        count++;
                    }
                    // 优先判断连续是否满足条件
                    if (count > 24 &&  count <= 36) { // 1、长度在2小时到3小时之间
                        ErrorBean errorBean =
                                isErrorBeans(sleepWatchBeanCompat, startIndex, i);
                        if (!errorBean.isError) { // 无异常，保留数据
                            for (int j = startIndex; j < i; j++) {
                                beanList.add(sleepWatchBeanCompat.get(j));
                            }
                        }
                        // Setting startIndex to i and stepping i back by one makes the next
                        // iteration revisit index i as the first point of a new run.
                        startIndex = i; // 起点
                        i--; // 需要重新开始
                        isBegin = true;
                        count = 0;
                    } else if (count <= 24) { // 2、长度不超过2小时
                        startIndex = i; // 起点
                        i--; // 需要重新开始
                        isBegin = true;
                        count = 0;
                    } else { // 3、长度超过3小时
                        ErrorBean errorBean =
                                isErrorBeans(sleepWatchBeanCompat, startIndex, i);
                        // The point at i belongs to the run only when no gap precedes it, which
                        // happens at the last point; after a gap it starts the next run.
                        int lastIndex = SimpleDateUtils.getDateDistance(currentDate, preDate) > 5 ? i - 1 : i;

                        // A flagged window that cannot be cancelled keeps the points from
                        // startIndex through the last index of that window.
                        if (errorBean.isError && !errorBean.isCancel) {
                                    for (int j = startIndex; j < errorBean.endIndex + 1; j++) {
                                        beanList.add(sleepWatchBeanCompat.get(j));
                                    }

                                // 异常之后剩余长度超过24
                                if (count - (errorBean.endIndex - startIndex + 1) > 23) {
                                    List<WatchBeanCompat> list = new ArrayList<>();
                                    for (int j = errorBean.endIndex + 1; j <= i; j++) {
                                        if (j < sleepWatchBeanCompat.size()) {
                                            list.add(sleepWatchBeanCompat.get(j));
                                        }
                                    }
                                    // toSleep looks for a new onset inside the tail copy. The
                                    // points before the onset are removed from the copy, and the
                                    // rest are inserted right after index i. Because the insertion
                                    // runs backwards at the same position, the points keep their
                                    // original order.
                                    int index = toSleep(list, 0);
                                    if (-1 != index) {
                                        for (int j = index -1; j >= 0; j--) {
                                            list.remove(0);
                                        }
                                        // 在异常结束后加上一段正常的数据
                                        for (int j = list.size() - 1; j >= 0; j--) {
                                            sleepWatchBeanCompat.add(i + 1, list.get(j));
                                        }
                                        // Advancing i here makes the reset below leave startIndex
                                        // on the first inserted point, which the next iteration
                                        // then opens as a new run.
                                        i++;
                                    }
                                }
                        } else if (!errorBean.isError){ // 无异常，保留数据
                            // Unlike the 25 to 36 point case, the copy includes the last point
                            // when it joined the run.
                            for (int j = startIndex; j <= lastIndex; j++) {
                                beanList.add(sleepWatchBeanCompat.get(j));
                            }
                        } else if (errorBean.isError && errorBean.isCancel) {
                            // 异常之后剩余长度超过24
                            if (count - (errorBean.endIndex - startIndex + 1) > 23) {
                                List<WatchBeanCompat> list = new ArrayList<>();
                                for (int j = errorBean.endIndex + 1; j <= i; j++) {
                                    if (j < sleepWatchBeanCompat.size()) {
                                        list.add(sleepWatchBeanCompat.get(j));
                                    }
                                }
                                int index = toSleep(list, 0);
                                if (-1 != index) {
                                    for (int j = index -1; j >= 0; j--) {
                                        list.remove(0);
                                    }
                                    // 在异常结束后加上一段正常的数据
                                    for (int j = list.size() - 1; j >= 0; j--) {
                                        sleepWatchBeanCompat.add(i + 1, list.get(j));
                                    }
                                    i++;
                                }
                            }
                        }
                        startIndex = i; // 起点
                        i--; // 需要重新开始
                        isBegin = true;
                        count = 0;
                    }
                } else { // 连续记录
                    count++;
                }
            }
        }
        return beanList;
    }

    /**
     * Slides a 24-point window forward from startIndex as long as the window's last index stays at
     * or below endIndex. It keeps running counts of points under 30 steps, under 50 steps and over
     * 1000 steps. The first window found to be nearly still (more than 20 points under 30 and
     * fewer than 2 over 1000) or mostly active (more than 12 over 1000 and fewer than 3 under 50)
     * is reported, with endIndex set to its last index. Example: startIndex 10 and endIndex 50
     * allow windows starting at 10 through 27.
     */
    private ErrorBean isErrorBeans(List<WatchBeanCompat> sleepWatchBeanCompat, int startIndex, int endIndex) {
        ErrorBean errorBean = new ErrorBean();
        // 统计窗口内低步数和高步数的数量
        int count = 0;
        int countBig = 0;
        int countBigSum = 0;
        int countSmall = 0;
        int startPostion = startIndex;
        // lengthPosition is the 1-based number of the current window. For the still test, isCancel
        // becomes false only from the 25th window on; for the active test, only when the window
        // starts past index 25.
        int lengthPosition = 1;
        int leavingStep = 0;
        for (int i = startPostion; i < startPostion + 24; i++) {
            WatchBeanCompat watchBeanCompat = sleepWatchBeanCompat.get(i);
            if (watchBeanCompat.getStep() < 30) {
                count++;
            }
            if (watchBeanCompat.getStep() > 1000) {
                countBig++;
                countBigSum++;
            }

            if (watchBeanCompat.getStep() < 50) {
                countSmall++;
            }
        }
        // In the first window lengthPosition is 1, so a still hit here is always cancellable.
        if (count > 20 && countBig < 2) { // 仅仅是从开头部位计算是否有0 2小时的数据
            errorBean.isError = true;
            errorBean.endIndex = startPostion + 23;
            if (lengthPosition >= 25) {
                errorBean.isCancel = false;
            } else {
                errorBean.isCancel = true;
            }
            return errorBean;
        }
        // 判断是否有 1、运动过多  2、异常点是否能恢复
        if (countBigSum > 12 && countSmall < 3) {
            errorBean.isError = true;
            errorBean.endIndex = startPostion + 23;
            // startPostion still equals startIndex here, so this window is non-cancellable only
            // when the run itself starts past index 25.
            if (startPostion > 25) {
                errorBean.isCancel = false;
            } else {
                errorBean.isCancel = true;
            }
            return errorBean;
        }
        // 滑动判断 是否有异常
        startPostion++;
        lengthPosition++;
        // Each pass removes the point just before the new window and adds the window's new last
        // point. The else-if chains mirror the first count, in which a step under 30 was counted
        // in both count and countSmall.
        while (endIndex - startPostion >= 23) {
            leavingStep = sleepWatchBeanCompat.get(startPostion - 1).getStep();
            int enteringStep = sleepWatchBeanCompat.get(startPostion + 23).getStep();
            if (leavingStep < 30) {
                count -= 1;
                countSmall -= 1;
            } else if (leavingStep < 50) {
                countSmall -= 1;
            } else if (leavingStep > 1000) {
                countBig -= 1;
                countBigSum -= 1;
            }

            if (enteringStep < 30) {
                count += 1;
                countSmall += 1;
            } else if (enteringStep < 50) {
                countSmall += 1;
            } else if (enteringStep > 1000) {
                countBig += 1;
                countBigSum += 1;
            }

            if (count > 20 && countBig < 2) {
                errorBean.isError = true;
                errorBean.endIndex = startPostion + 23;
                if (lengthPosition >= 25) {
                    errorBean.isCancel = false;
                } else {
                    errorBean.isCancel = true;
                }
                return errorBean;
            }
            // 判断是否有 1、运动过多  2、异常点是否能恢复
            if (countBigSum > 12 && countSmall < 3) {
                errorBean.isError = true;
                errorBean.endIndex = startPostion + 23;
                if (startPostion > 25) {
                    errorBean.isCancel = false;
                } else {
                    errorBean.isCancel = true;
                }
                return errorBean;
            }

            startPostion++;
            lengthPosition++;
        }
        // No window matched, so isError stays false.
        return errorBean;
    }

    private boolean createNewWatchBean() {
        return false;
    }

    /**
     * Result of isErrorBeans: whether a window was flagged, that window's last index, and whether
     * removeError treats it as cancellable.
     */
    private class ErrorBean {
        boolean isError = false; // 是否能作为异常
        int endIndex = 0; // 结束点
        boolean isCancel = false; // 是否能取消
    }

    /**
     * Looks for a run of low-step points whose length comes from SleepDataCompat.getNoneNumber.
     * After such a run, it deletes the following points at or below getNoneValue from the list
     * passed in. mount24 becomes 1 once 24 points have been seen without a reset, and that changes
     * the run length requested.
     */
    private void checkoutNoneError(List<WatchBeanCompat> watchBeanCompat) {
        List<WatchBeanCompat> list = new ArrayList<>();
        int count = 0;
        int status = 0;
        Date preDate;
        Date currentDate = new Date();
        Date startDate = new Date();
        int timeChange = 0;
        int mount24 = 0;
        int clearCount = 0;
        for (int i = 0; i < watchBeanCompat.size(); i++) {
            WatchBeanCompat bean = watchBeanCompat.get(i);
            if (i == 0) {
                preDate = bean.getDateTime();
            } else {
                preDate = watchBeanCompat.get(i - 1).getDateTime();
                currentDate = bean.getDateTime();
            }
            // In status 1 the time test is bypassed, so the removal branch below judges each
            // point; both operands of the bitwise | are evaluated.
            if (1 == status | SimpleDateUtils.getDateDistance(currentDate, preDate) < 8) {
                timeChange++;
                if (timeChange >= 24 && mount24 == 0) {
                    mount24 = 1;
                }
                if (status == 0) {
                    if (bean.getStep() >= SleepDataCompat.getNoneValue()) {
                        timeChange = 0;
                        count = 0;
                    } else {
                        count++;
                        if (count == SleepDataCompat.getNoneNumber(mount24)) {
                            int result =  SimpleDateUtils.getDateDistance(
                                    watchBeanCompat.get(i).getDateTime(),
                                    watchBeanCompat.get(i- count + 1).getDateTime());
                            // The run counts only when its first and last points are exactly
                            // (count - 1) * 5 minutes apart, meaning every reading came at a
                            // 5-minute step. Example: 6 points must span 25 minutes.
                            if (result == (count - 1) * 5) { // 连续
                                status = 1;
                                count = 0;
                                timeChange = 0;
                                mount24 = 0;
                            } else {
                                timeChange = 0;
                                mount24 = 0;
                                count = 0;
                            }
                        }
                    }
                } else if (1 == status) {
                        count = 0;
                        // 删除之后连续的低步数数据
                        if (bean.getStep() <= SleepDataCompat.getNoneValue()
                                & SimpleDateUtils.getDateDistance(currentDate, preDate) <
                                (clearCount + 1) * 5 + 2) {
                            watchBeanCompat.remove(i);
                            // Stepping back keeps the loop on the element that slid into index i.
                            i--;
                            clearCount++;
                        } else {
                            // The first point that fails ends the removal. That point is not
                            // itself counted as the start of a new low run on this pass.
                            status = 0;
                            clearCount = 0;
                        }

                }
            } else {
                // A gap of 8 minutes or more outside status 1 resets every counter.
                timeChange = 0;
                mount24 = 0;
                count = 0;
                status = 0;
            }
        }
    }

    // 从入睡点开始收集睡眠数据
    private void checkoutError(List<WatchBeanCompat> sumWatch) {
        // Appends to mSleepWatchBeanCompat, which must be empty beforehand. When no onset is
        // found, nothing is added.
        int index = toSleep(sumWatch, 0);
        if (-1 != index) {
            mSleepWatchBeanCompat.add(sumWatch.get(index));
        }
        Date preDate = new Date();
        Date currentDate = new Date();
        WatchBeanCompat preWatchBeanCompat = new WatchBeanCompat();
        preWatchBeanCompat.setStep(0);
        WatchBeanCompat bean;
        if (-1 != index) {
            // i starts at index + 1, which is at least 1, so prebean is always the previous point.
            for (int i = index + 1; i < sumWatch.size(); i++) {
                bean = sumWatch.get(i);
                WatchBeanCompat prebean = sumWatch.get(i);
                if (i > 0) {
                    prebean = sumWatch.get(i-1);
                }
                // A point stays in the stretch when three conditions hold: its steps are at most
                // getOutSleep, its steps plus the previous point's steps are at most 8000, and it
                // follows that point by at most 5 minutes.
                if (bean.getStep() <= SleepDataCompat.getOutSleep() &&
                        (prebean.getStep() + bean.getStep()) <= 8000 &&
                        SimpleDateUtils.getDateDistance(
                                bean.getDateTime(), prebean.getDateTime()) <= 5) {
                    mSleepWatchBeanCompat.add(bean);
                } else {
                    // 重新寻找入睡点
                    int position = toSleep(sumWatch, i + 1);
                    if (-1 != position) {
                        i = position;
                        mSleepWatchBeanCompat.add(sumWatch.get(i));
                    } else {
                        // With no further onset, the remaining points are ignored.
                        break;
                    }
                }
            }
            if (Config.DEBUG) {
                for (int i = 0; i < mSleepWatchBeanCompat.size(); i++) {
                    Log.w(Config.SLEEPCOMPONENT, "run--------> mSleepWatchBeanCompat:" + "　　"
                            + i + "  or " + SimpleDateUtils
                            .getYMDHMString(mSleepWatchBeanCompat.get(i).getDateTime()));
                }
            }
        }
    }

    /**
     * Deletes count elements starting at index. Repeated removal at the same index works because
     * each removal shifts the next element into that position. Example: index 2 and count 3 remove
     * the original elements 2, 3 and 4.
     */
    private void remove(List<WatchBeanCompat> list, int count, int index) {
        for (int i = index; i < count + index; i++) {
            list.remove(index);
        }
    }

    /**
     * Returns the index of the first point of a qualifying run at or after fromIndex, or -1. A run is
     * getSllepNumber() consecutive points below getSleepValue(), each at most 5 minutes after its
     * predecessor. Point 0 is compared with itself, so its distance is zero.
     */
    private int toSleep(List<WatchBeanCompat> beans, int fromIndex) {
        int toSleepCount = 0;
        int indexStart = -1;
        for (int i = fromIndex; i < beans.size(); i++) {
            WatchBeanCompat bean = beans.get(i);
            WatchBeanCompat prebean = beans.get(i);
            if (i > 0) {
                prebean = beans.get(i-1);
            }
            // 先满足时间间隔不超过5min 和 步数小于入睡阈值
            if (bean.getStep() < SleepDataCompat.getSleepValue() &&
                    SimpleDateUtils.getDateDistance(
                            bean.getDateTime(), prebean.getDateTime()) <= 5) {
                toSleepCount++;
                // Once enough points qualify, the last 12 points ending at i must contain more
                // than 2 under 100 steps and more than 1 over 200 steps. Because j starts at i -
                // 11, this check needs i to be at least 11.
                if (SleepDataCompat.getSllepNumber() == toSleepCount) {
                    int countHigh = 0;
                    int countLow = 0;
                    // 统计最近12个点中大于200和小于100的数量
                    for (int j = i - 11; j < i + 1; j++) {
                        if (beans.get(j).getStep() > 200) {
                            countHigh++;
                        }
                        if (beans.get(j).getStep() < 100) {
                            countLow++;
                        }
                    }
                    if (countLow > 2 & countHigh > 1) {
                        indexStart = (i - toSleepCount + 1);
                        break;
                    } else {
                        toSleepCount = 0;
                        // On failure the count restarts and i moves back 11, so after the loop
                        // increment the scan resumes at i - 10. Example: a failed check at i = 20
                        // restarts the scan at 10 with toSleepCount 0.
                        i = i - 11;
                    }
                }
            } else {
                // Any point that is too active, or more than 5 minutes after its predecessor,
                // breaks the run.
                toSleepCount = 0;
            }
        }
        return indexStart;
    }

    private List<SleepResultData> getTreeBean(List<WatchBeanCompat> watchBeanCompat) {
        return createSleepTreeBean(watchBeanCompat, 0);
    }

    /**
     * The indexes stored in each span's DrawDeepBean refer to the filtered list, which is why that
     * same list is passed to createDeepSleepTree.
     */
    private List<SleepResultData> createSleepTreeBean(List<WatchBeanCompat> beans, int softBegin) {
        List<WatchBeanCompat> list = filterBean(beans);
        // 按时间间隔划分睡眠段和清醒段
        List<SleepTreeBeanCompat> treeBeans = createSleepFist(list);
        List<SleepTreeBeanCompat> finalTreeBeans =
                createDeepSleepTree(treeBeans, list);
        return changeTreeBeansType(finalTreeBeans);
    }

    // 创建深睡
    private List<SleepTreeBeanCompat> createDeepSleepTree(List<SleepTreeBeanCompat> treeBeans,
                                         List<WatchBeanCompat> watchBeanCompatList) {
        List<SleepTreeBeanCompat> sleepTreeBeanCompatList = new ArrayList<>();
        for (int i = 0; i < treeBeans.size(); i++) {
            SleepTreeBeanCompat sleepTreeBeanCompat = treeBeans.get(i);
            // Entries stored with mode 1 are the gaps made by createSleepFist, and they pass
            // through unchanged. Span entries are replaced by their detailed pieces, or dropped if
            // getDetailSleepTree returns null.
            if (1 == sleepTreeBeanCompat.getmMode()) {
                sleepTreeBeanCompatList.add(sleepTreeBeanCompat);
            } else {
                List<SleepTreeBeanCompat> list =
                        getDetailSleepTree(sleepTreeBeanCompat, watchBeanCompatList);
                if (list != null) {
                    sleepTreeBeanCompatList.addAll(list);
                }
            }
        }
        return sleepTreeBeanCompatList;
    }

    /**
     * Walks a span's points in the filtered list with a two-state machine; through getSleepBean,
     * status 0 pieces are stored as mode 2 and status 1 pieces as mode 3. A status 0 piece
     * switches to status 1 at a point accepted by isDeepValue, once it has more than
     * getToSleepMins()/5 points (the first time) or more than getSoftSleepMin()/5 points (later).
     * A status 1 piece ends after getSoftDeepSleepMin()/5 points at or below DEEP_SLEEP_VALUE, or
     * at the first point above it. Returns null when the span has no DrawDeepBean.
     */
    private List<SleepTreeBeanCompat>
    getDetailSleepTree(SleepTreeBeanCompat sleepTreeBeanCompat,
                       List<WatchBeanCompat> beans) {
        if (sleepTreeBeanCompat != null && sleepTreeBeanCompat.getmDrawDeepBean() != null) {
            int startIndex = sleepTreeBeanCompat.getmDrawDeepBean().getStartIndex();
            int endIndex = sleepTreeBeanCompat.getmDrawDeepBean().getEndIndex();

            List<SleepTreeBeanCompat> beanList =  new ArrayList<>();

            boolean isFirst = true;
            Date preDate;
            Date currentDate;
            Date beginDate = new Date();
            Date startDate = new Date();
            int status = 0;
            int count = 0;
            int deep = 0;
            // The last index is handled separately, so every open piece is closed at the span's
            // final point.
            for (int i = startIndex; i < endIndex + 1; i++) {
                WatchBeanCompat bean = beans.get(i);

                if (i == endIndex) {
                    // At the end, a status 0 piece of at least 6 points switches state on a
                    // deep-valued last point. That point then gets a piece of its own, starting 5
                    // minutes before it.
                    if (status == 0 && 6 <= count && SleepDataCompat.isDeepValue(bean.getStep())) {
                        preDate = beans.get(i - 1).getDateTime();
                        beanList.add(getSleepBean(beginDate, preDate, status));
                        status = 1;
                        beginDate = changeTheDate(bean.getDateTime());
                        currentDate = bean.getDateTime();
                        beanList.add(getSleepBean(beginDate, currentDate, status));
                    } else if (1 == status) {
                        if (4 == count) {
                            preDate = beans.get(i - 1).getDateTime();
                            beanList.add(getSleepBean(beginDate, preDate, status));
                            status = 0;
                            beginDate = changeTheDate(bean.getDateTime());
                            currentDate = bean.getDateTime();
                            beanList.add(getSleepBean(beginDate, currentDate, status));
                        } else {
                            // Otherwise the status 1 piece extends to the last point if its steps
                            // stay at or below DEEP_SLEEP_VALUE; if not, the last point becomes a
                            // one-point status 0 piece.
                            if (bean.getStep() <= SleepDataCompat.DEEP_SLEEP_VALUE) {
                                currentDate = bean.getDateTime();
                                beanList.add(getSleepBean(beginDate, currentDate, status));
                            } else {
                                preDate = beans.get(i - 1).getDateTime();
                                beanList.add(getSleepBean(beginDate, preDate, status));
                                status = 0;
                                beginDate = changeTheDate(bean.getDateTime());
                                currentDate = bean.getDateTime();
                                beanList.add(getSleepBean(beginDate, currentDate, status));
                            }
                        }
                    } else {
                        // count 0 means the previous status 1 piece has just ended, so the last
                        // point opens a new status 0 piece.
                        if (count == 0) {
                            beginDate = changeTheDate(bean.getDateTime());
                        }
                        currentDate = bean.getDateTime();
                        beanList.add(getSleepBean(beginDate, currentDate, status));
                    }
                }  else {
                    if (status == 0) {
                        if (isFirst) {
                            // The first status 0 piece uses the getToSleepMins threshold; every
                            // later one uses getSoftSleepMin.
                            count++;
                            if (1 == count) {
                                beginDate = changeTheDate(bean.getDateTime());
                            } else {
                                if (count > SleepDataCompat.getToSleepMins() / 5 &&
                                        SleepDataCompat.isDeepValue(bean.getStep())) {
                                    // The status 0 piece ends at the previous point, and the
                                    // status 1 piece starts 5 minutes before this one. deep starts
                                    // at 1 because this point is counted.
                                    preDate = beans.get(i - 1).getDateTime();
                                    beanList.add(getSleepBean(beginDate, preDate, status));
                                    status = 1;
                                    isFirst = false;
                                    count = 0;
                                    deep++;
                                    beginDate = changeTheDate(bean.getDateTime());
                                }
                            }
                        } else {
                            count++;
                            if (1 == count) {
                                beginDate = changeTheDate(bean.getDateTime());
                            } else {
                                if (count > SleepDataCompat.getSoftSleepMin() / 5 &&
                                        SleepDataCompat.isDeepValue(bean.getStep())) {
                                    preDate = beans.get(i - 1).getDateTime();
                                    beanList.add(getSleepBean(beginDate, preDate, status));
                                    status = 1;
                                    isFirst = false;
                                    count = 0;
                                    deep++;
                                    beginDate = changeTheDate(bean.getDateTime());
                                }
                            }
                        }
                    } else if (1 == status) {
                        if (bean.getStep() <= SleepDataCompat.DEEP_SLEEP_VALUE) {
                            deep++;
                            // Example: if getSoftDeepSleepMin()/5 is 6, a status 1 piece closes at
                            // its sixth point counted from the switch, even when steps stay low.
                            if (deep == SleepDataCompat.getSoftDeepSleepMin() / 5) {
                                deep = 0;
                                currentDate = bean.getDateTime();
                                beanList.add(getSleepBean(beginDate, currentDate, status));
                                status = 0;
                            }
                        } else {
                            deep = 0;
                            preDate = beans.get(i - 1).getDateTime();
                            beanList.add(getSleepBean(beginDate, preDate, status));
                            status = 0;
                            // Stepping back replays this point in status 0, where it becomes count
                            // 1 and starts the new piece.
                            i--;
                        }
                    }
                }
            }
            return beanList;
        }
        return null;
    }

    /**
     * Splits the filtered points wherever the distance between them is 10 minutes or more. Each
     * run of at least two points becomes a span entry (stored mode 3) that starts 5 minutes before
     * its first point and carries the run's first and last indexes. Each break becomes a gap entry
     * (stored mode 1) running from the previous point to 5 minutes before the next. Example:
     * points at 0:00, 0:05, 0:10, 0:30 and 0:35 give a span from 23:55 to 0:10 over indexes 0 to
     * 2, a gap from 0:10 to 0:25, and a span from 0:25 to 0:35 over indexes 3 to 4.
     */
    private List<SleepTreeBeanCompat> createSleepFist(List<WatchBeanCompat> beans) {
        Date preDate;
        Date currentDate;
        Date beginDate = new Date();
        Date startDate = new Date();
        int posibleStartIndex = 0;
        int count = 1;
        List<SleepTreeBeanCompat> list = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            WatchBeanCompat compat = beans.get(i);
            if (i != 0) {
                preDate = beans.get(i - 1).getDateTime(); // 第一个跟第二个判断相连续
                currentDate = beans.get(i).getDateTime();
                int result = SimpleDateUtils.getDateDistance(currentDate, preDate);
                if (result < 10 && i != beans.size() - 1) {
                    // count reaches 2 at the second point of a run, which is when the run's start
                    // is fixed; both branches pick index i - 1.
                    if (2 == ++count) {
                        if (1 == i) {
                            beginDate = changeTheDate(beans.get(0).getDateTime());
                            posibleStartIndex = 0;
                        } else {
                            beginDate = changeTheDate(beans.get(i - 1).getDateTime());
                            posibleStartIndex = i - 1;
                        }
                    }
                } else {
                    Date endDate;
                    int endIndex;
                    // A last point less than 10 minutes after a lone one forms a run with it.
                    if (i == beans.size() - 1 && 1 == count && result < 10) {
                        count++;
                        beginDate = changeTheDate(preDate);
                        posibleStartIndex = i - 1;
                    }
                    // A lone point (count 1) gets no span entry, only the gap entries around it.
                    // At the final point, the span ends at that point.
                    if (count > 1) {
                        if (i == beans.size() - 1) {
                            endDate = currentDate;
                            endIndex = i;
                        } else {
                            endDate = preDate;
                            endIndex = i- 1;
                        }
                        // 生成的dep 数据的起止点
                        SleepTreeBeanCompat treeBean = getSleepBean(beginDate, endDate, 1);
                        treeBean.setmDrawDeepBean(new DrawDeepBean(posibleStartIndex, endIndex));
                        list.add(treeBean);
                    }
                    // No gap entry follows the final point.
                    if (i != beans.size() - 1) {
                        beginDate = preDate;
                        endDate = changeTheDate(currentDate);
                        SleepTreeBeanCompat treeBean = getSleepBean(beginDate, endDate, 2);
                        list.add(treeBean);
                        count = 1;
                    }
                }
            }
        }
        return list;
    }

    // 过滤时长小于55分钟的数据段
    private List<WatchBeanCompat> filterBean(List<WatchBeanCompat> beans) {

        if (Config.DEBUG) {
            for (int i = 0; i < beans.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> before  index:" + "　　" + i + "  or "
                        + SimpleDateUtils.getYMDHMString(beans.get(i).getDateTime()));
            }
        }
        // Segments are split at distances of 55 minutes or more, and a segment is copied only if
        // its last point is at least 55 minutes after its first. Example: points every 5 minutes
        // from 22:00 to 22:40, followed by one at 23:50, form a 40-minute segment that is dropped;
        // the next segment then starts at 23:50.
        Date preDate;
        Date currentDate;
        Date beginDate = new Date();
        Date startDate = new Date();
        int posibleStartIndex = 0;
        List<WatchBeanCompat> filterBean = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            // The first point is compared with itself, giving a distance of 0.
            if (i == 0) {
                currentDate = (Date) beans.get(i).getDateTime().clone();
                preDate = currentDate;
                beginDate = currentDate;
                posibleStartIndex = 0;
            } else {
                preDate = (Date) (beans.get(i - 1)).getDateTime().clone(); // 第一个跟第二个判断相连续
                currentDate = (Date) (beans.get(i)).getDateTime().clone();
            }
            int result = SimpleDateUtils.getDateDistance(currentDate, preDate);

            // When the final point itself follows a long gap, both cases are handled in one pass,
            // so the segment runs from beginDate through that final point.
            if (result >= 55 || i == beans.size() - 1) { // 出现间隔或者最后一个点
                Date endDate;
                int endIndex;
                if (i == beans.size() - 1) {
                    endDate = currentDate;
                    endIndex = i;
                } else {
                    endDate = preDate;
                    endIndex = i- 1;
                }
                int beginResult = SimpleDateUtils.getDateDistance(endDate, beginDate);
                if (beginResult < 55) { // 丢弃不足55分钟的数据段
                    posibleStartIndex = i;
                    beginDate = currentDate;
                    if (posibleStartIndex == beans.size() - 1) {
                        posibleStartIndex = beans.size() - 1;
                    }
                } else {
                    for (int j = posibleStartIndex; j < endIndex + 1; j++) {
                        filterBean.add(beans.get(j));
                    }
                    posibleStartIndex = i;
                    beginDate = currentDate;
                }
            }
        }
        if (Config.DEBUG) {
            for (int i = 0; i < filterBean.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> after  index:" + "　　" + i + "  or "
                        + SimpleDateUtils.getYMDHMString(filterBean.get(i).getDateTime()));
            }
        }
        return filterBean;
    }

    /**
     * Returns a copy 5 minutes earlier and leaves the argument unchanged. Date.setMinutes
     * normalizes a negative value, so 00:02 becomes 23:57 of the previous day.
     */
    private Date changeTheDate(Date preDate) {
        Date date = (Date) preDate.clone();
        date.setMinutes(date.getMinutes() - 5);
        return date;
    }


    private List<SleepResultData>
    changeTreeBeansType(List<SleepTreeBeanCompat> sleepTreeBeen) {
        List<SleepResultData> sleepResultData = new ArrayList<>();

        if (Config.DEBUG) {
            for (int i = 0; i < sleepTreeBeen.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> index:" + "　　" + i + "  or "
                        + SimpleDateUtils.getYMDHMString(sleepTreeBeen.get(i).getmStartDate()) + "  or  "
                        + SimpleDateUtils.getYMDHMString(sleepTreeBeen.get(i).getmEndDate()) + "  or "
                + sleepTreeBeen.get(i).getmMode());
            }
        }

        // One SleepResultData is built per entry in mRequestDate, and updateData leaves exactly
        // one entry there.
        for (int i = 0; i < mRequestDate.size(); i++) {
            sleepResultData.add(getSleepResultData(sleepTreeBeen, mRequestDate.get(i)));
        }
        return sleepResultData;
    }

    /**
     * Works on copies of the entries, so trimming never changes the list passed in. It finds the
     * first entry that starts on the requested day of the month, or that ends after 18:00 on the
     * day before, and keeps that entry with everything after it. It then cuts the list at 17:59 of
     * the requested day, removes awake entries (stored mode 1) at both ends, and counts the awake
     * entries left inside.
     */
    private SleepResultData getSleepResultData(List<SleepTreeBeanCompat>
                                                       sleepTreeBeanCompatCompats, Date indexDate) {
        List<SleepTreeBeanCompat> sleepTreeBeanCompatList = new ArrayList<>();
        // 重新生成对象
        List<SleepTreeBeanCompat> sleepTreeBeen = new ArrayList<>();
        for (int i = 0; i < sleepTreeBeanCompatCompats.size(); i++) {
            SleepTreeBeanCompat sleepTreeBeanCompat = new SleepTreeBeanCompat();
            sleepTreeBeanCompat
                    .setmStartDate((Date)(sleepTreeBeanCompatCompats.get(i)
                            .getmStartDate().clone()));
            sleepTreeBeanCompat
                    .setmEndDate((Date)(sleepTreeBeanCompatCompats.get(i)
                            .getmEndDate().clone()));
            sleepTreeBeanCompat
                    .setmMode(sleepTreeBeanCompatCompats.get(i).getmMode());
            sleepTreeBeanCompat
                    .setmHour((float) sleepTreeBeanCompatCompats.get(i).getmHour());
            sleepTreeBeen.add(sleepTreeBeanCompat);
        }
        int index = -1;
        for (int i = 0; i < sleepTreeBeen.size(); i++) {
            SleepTreeBeanCompat bean = sleepTreeBeen.get(i);
            Date startDate = bean.getmStartDate();
            Date endDate = bean.getmEndDate();
            // Only the day of the month is compared here. Example: for the 15th, an entry from
            // 16:00 to 23:30 on the 14th qualifies through isOneDay; its start is moved to 18:00,
            // giving 330 / 60 = 5.5 hours.
            if (startDate.getDate() == indexDate.getDate() ||
                    ((endDate.getHours() * 60 + endDate.getMinutes()) > 18 * 60
                     && isOneDay(endDate, indexDate))) {
                if (bean.getmStartDate().getHours() < 18 &&
                        startDate.getDate() != indexDate.getDate()) {
                    bean.getmStartDate().setHours(18);
                    bean.getmStartDate().setMinutes(0);
                    bean.setmHour(SimpleDateUtils.getDateDistance(
                            bean.getmEndDate(), bean.getmStartDate()) / 60f);
                }
                index = i;
                break;
            }
        }

        if (-1 != index) {
            for (int i = index; i < sleepTreeBeen.size(); i++) {
                SleepTreeBeanCompat bean = sleepTreeBeen.get(i);
                sleepTreeBeanCompatList.add(bean);
            }
            // 1. 是否在18:00之后
            Date date = (Date) indexDate.clone();
            date.setHours(17);
            date.setMinutes(59);
            // Walking backwards lets entries be removed without skipping the next one.
            for (int i = sleepTreeBeanCompatList.size() - 1; i >= 0 ; i--) {
                SleepTreeBeanCompat sleepTreeBeanCompat = sleepTreeBeanCompatList.get(i);
                if (sleepTreeBeanCompat.getmEndDate().after(date)) {
                    // An entry that spans the cutoff and starts on the requested day is trimmed to
                    // end at the cutoff, unless it is an awake entry, in which case it is removed.
                    // Spanning entries that start on another day are left as they are, and entries
                    // starting after the cutoff are removed.
                    if (!sleepTreeBeanCompat.getmStartDate().after(date)) { // 跨包数据
                        if (sleepTreeBeanCompat.getmMode() != 1) {
                            if (indexDate.getDate() == sleepTreeBeanCompat.getmStartDate().getDate()) {
                                sleepTreeBeanCompat.setmEndDate((Date) date.clone());
                                sleepTreeBeanCompat.setmHour(SimpleDateUtils.getDateDistance(
                                        sleepTreeBeanCompat.getmEndDate(),
                                        sleepTreeBeanCompat.getmStartDate()) / 60f);
                            }
                        } else {
                            if (indexDate.getDate() == sleepTreeBeanCompat.getmStartDate().getDate()) {
                                sleepTreeBeanCompatList.remove(sleepTreeBeanCompat);
                            }
                        }
                    } else {
                        sleepTreeBeanCompatList.remove(sleepTreeBeanCompat);
                    }
                }
            }

            // 2. 去除开头清醒点
            for (int i = 0; i < sleepTreeBeanCompatList.size(); i++) {
                // Always reads index 0, and the i-- keeps i at 0, so the loop removes leading
                // awake entries until it reaches a non-awake one or the list is empty.
                SleepTreeBeanCompat bean = sleepTreeBeanCompatList.get(0);
                if (bean.getmMode() == 1) {
                    sleepTreeBeanCompatList.remove(bean);
                    i--;
                } else {
                    break;
                }
            }

            // 3. 去除末尾清醒点
            for (int i = sleepTreeBeanCompatList.size() -1; i >=0; i--) {
                SleepTreeBeanCompat bean = sleepTreeBeanCompatList.get(i);
                if (bean.getmMode() == 1) {
                    sleepTreeBeanCompatList.remove(bean);
                } else {
                    break;
                }
            }

            // 4. 统计清醒次数
            int woke = 0;
            for (SleepTreeBeanCompat sleepTreeBeanCompat : sleepTreeBeanCompatList) {
                if (sleepTreeBeanCompat.getmMode() == 1) {
                    woke++;
                }
            }

            // woke counts only awake entries between sleep pieces, since the awake entries at both
            // ends have already been removed.
            return new SleepResultData(sleepTreeBeanCompatList, woke, indexDate, hasData);
        } else {
            sleepTreeBeanCompatList.clear();
            // When no entry matches, the result carries only the date.
            return new SleepResultData(indexDate);
        }
    }

    /**
     * True when indexDate's day of the month is the day after endDate's. Within one month the two
     * days must differ by 1. Across months, a copy of endDate is moved one day forward, so the
     * 31st of January and the 1st of February match.
     */
    private boolean isOneDay(Date endDate, Date indexDate) {
        boolean is = false;
        if (endDate.getMonth() == indexDate.getMonth()) {
            if (indexDate.getDate() - endDate.getDate() == 1) {
                is = true;
            }
        } else {
            Date date = (Date) endDate.clone();
            date.setDate(date.getDate() + 1);
            if (date.getDate() == indexDate.getDate()) {
                is = true;
            }
        }
        return is;
    }

    // 生成睡眠片段
    private SleepTreeBeanCompat getSleepBean(Date beginDate, Date end, int mode) {
        // Hours come from the minute distance; for example, 22:00 to 23:30 gives 90 / 60 = 1.5.
        // The mode argument maps 0 to stored mode 2, 1 to stored mode 3 and 2 to stored mode 1;
        // any other value sets no mode. Both dates are cloned, so later changes to the arguments
        // don't affect the entry.
        float hours = SimpleDateUtils.getDateDistance(end, beginDate) / 60f;
        SleepTreeBeanCompat sleepTreeBeanCompat = new SleepTreeBeanCompat(hours);
        if (mode == 0) {
            sleepTreeBeanCompat.setmMode(2);
        } else if (1 == mode) {
            sleepTreeBeanCompat.setmMode(3);
        } else if (2 == mode) {
            sleepTreeBeanCompat.setmMode(1);
        }
        sleepTreeBeanCompat.setmStartDate((Date)beginDate.clone());
        sleepTreeBeanCompat.setmEndDate((Date)end.clone());
        return sleepTreeBeanCompat;
    }

    public void setResultListener(ResultObserve resultListener) {
        mResultObserve = resultListener;
    }


    /**
     * Returns the live field list, which clearMemory empties on each accepted batch.
     */
    public List<WatchBeanCompat> getmCopyBean() {
        return mCopyBean;
    }
}
