/*
 * Turns a list of watch step samples, which the code expects to lie about 5 minutes apart, into
 * timed sleep segments for one requested date. getSleepBean resets the member lists and passes the
 * samples through a fixed chain: checkoutError collects low-step stretches that begin at a
 * detected sleep onset, removeError splits them into runs and drops windows of near-total
 * stillness or heavy activity, and filterBean keeps only stretches spanning at least 55 minutes.
 * createSleepFist then cuts the result into sample blocks (mode 3) and the gaps between them (mode
 * 1), and getDetailSleepTree splits each block into alternating mode 2 and mode 3 segments.
 * getSleepResultData finally keeps the segments that belong to the requested day. All stages share
 * the member lists, which each call clears and refills, and the synchronized entry point keeps two
 * calls from interleaving.
 */
package com.smart.sleepdatacompent;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.smart.sleepdatacompent.bean.DrawDeepBean;
import com.smart.sleepdatacompent.bean.SleepBeanCompat;
import com.smart.sleepdatacompent.bean.SleepResultData;
import com.smart.sleepdatacompent.bean.SleepTreeBeanCompat;
import com.smart.sleepdatacompent.bean.WatchBeanCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepTimeUtil {

    /**
     * Every sample handed to the current getSleepBean call, in input order; checkoutError reads
     * from it.
     */
    private List<WatchBeanCompat> mSumWatch = new ArrayList<WatchBeanCompat>();
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread and
     * throws if that thread has none, so this object must be built on a thread with a Looper.
     */
    private Handler mHandler = new Handler();
    private static final String TAG = "SleepDataComponent";
    private List<WatchBeanCompat> mCheckoutBean = new ArrayList<WatchBeanCompat>();
    /**
     * Filled by checkoutError, then replaced by the list that removeError returns; removeError may
     * also insert samples into the list it is given while it scans it.
     */
    private List<WatchBeanCompat> mSleepWatchBeanCompat = new ArrayList<WatchBeanCompat>();
    private boolean isStart = false;
    private ResultObserve mResultObserve;
    private int mTimes = 0;
    /**
     * Holds one date per call; changeTreeBeansType builds one SleepResultData for each entry, so
     * start always sees exactly one result.
     */
    private List<Date> mRequestDate = new ArrayList<Date>();
    /**
     * Holds the same bean objects as the input, after dealData has raised the step of TYPE_STEP
     * beans to 10000.
     */
    private List<WatchBeanCompat> mCopyBean = new ArrayList<WatchBeanCompat>();
    private int mMode = 0;
    /**
     * Passed unchanged into every non-empty SleepResultData.
     */
    private boolean hasData = false;

    /**
     * Runs the whole pipeline for one request date; beanList and date must be non-null. The beans
     * in beanList are changed in place, so the caller sees the step override made in dealData.
     */
    public synchronized SleepBeanCompat getSleepBean(final Context context, final List<WatchBeanCompat> beanList, final Date date) {
        mTimes = 0;
        isStart = true;
        clearMemory();
        mRequestDate.clear();
        // A clone is stored so that later changes the caller makes to its Date cannot move the day
        // window used in getSleepResultData.
        mRequestDate.add((Date) date.clone());
        return dealData(beanList);
    }

    private SleepBeanCompat dealData(List<WatchBeanCompat> beanList) {
        mSumWatch.addAll(beanList);
        // Entries of data type 2 are forced to a high step count so they never count as sleep
        for (int i = 0; i < beanList.size(); i++) {
            WatchBeanCompat bean = beanList.get(i);
            if (bean.getDataType() == WatchBeanCompat.TYPE_STEP) {
                // 10000 is far above the 8000 step-sum limit in checkoutError, so such a sample
                // breaks any low-step stretch it sits in.
                bean.setStep(10000);
            }
        }
        // Filled after the override, so getmCopyBean exposes the adjusted steps.
        mCopyBean.addAll(mSumWatch);
        return start();
    }

    private void clearMemory() {
        mCheckoutBean.clear();
        mSumWatch.clear();
        mCopyBean.clear();
        mSleepWatchBeanCompat.clear();
    }

    private synchronized SleepBeanCompat start() {

        // checkoutError appends to mSleepWatchBeanCompat, which clearMemory has emptied, so the
        // order clear, then collect, then removeError must be kept.
        checkoutError(mSumWatch);
        mSleepWatchBeanCompat = removeError(mSleepWatchBeanCompat);

        List<SleepResultData> resultDatas = getTreeBean(mSleepWatchBeanCompat);
        SleepBeanCompat sleepBeanCompat;
        if (resultDatas != null && resultDatas.size() > 0) {
            // The list holds one entry per request date, and getSleepBean stores exactly one date,
            // so index 0 is the requested day.
            SleepResultData resultData = resultDatas.get(0);
            // mTimes is still 0 here because getSleepBean resets it and nothing in this class
            // changes it.
            sleepBeanCompat = new SleepBeanCompat(resultData.getmTreeBeen(), mTimes);
        } else {
            sleepBeanCompat = new SleepBeanCompat();
        }
        return sleepBeanCompat;
    }

    /**
     * Splits the candidates into runs of samples no more than 5 minutes apart and returns the
     * samples worth keeping. Runs of 24 samples or fewer are dropped. Runs of 25 to 36 samples are
     * kept unless isErrorBeans finds a bad window. Longer runs are kept in part, and the tail
     * after a bad window is put back into the list to be scanned again.
     */
    private List<WatchBeanCompat> removeError(List<WatchBeanCompat> sleepWatchBeanCompat) {
        int runCount = 0;
        Date datePre = new Date();
        Date dateNext = new Date();
        List<WatchBeanCompat> keptBeans = new ArrayList<WatchBeanCompat>();

        int positionStart = 0;
        boolean isFist = true;
        for (int i = 0; i < sleepWatchBeanCompat.size(); i++) {

            // isFist marks the first sample of a new run; it counts as 1 without any gap test,
            // because the sample before it belongs to the previous run.
            if (i == 0 | isFist) {
                isFist = false;
                runCount++;
            } else {
                datePre = sleepWatchBeanCompat.get(i - 1).getDateTime();
                dateNext = sleepWatchBeanCompat.get(i).getDateTime();
                // runCount counts the samples from positionStart up to i - 1; sample i is left out
                // because, after a gap, it starts the next run.
                boolean isRunEnd = SimpleDateUtils.getDateDistance(dateNext, datePre) > 5 | i == sleepWatchBeanCompat.size() - 1;
                if (isRunEnd) {
                    // At the last sample it joins the count only when it is exactly 5 minutes
                    // after its predecessor.
                    if (i == sleepWatchBeanCompat.size() - 1 && 5 == SimpleDateUtils.getDateDistance(dateNext, datePre)) {
                        runCount++;
                    }
                    if (runCount > 24 && runCount <= 36) {
                        // runCount is at least 25 here, so the 24-sample window that isErrorBeans
                        // reads first never runs past the list.
                        ErrorBean errorBean = isErrorBeans(sleepWatchBeanCompat, positionStart, i);
                        if (!errorBean.isError) {
                            // The run is kept without sample i, which is the first sample after
                            // the gap or the last sample.
                            for (int j = positionStart; j < i; j++) {
                                keptBeans.add(sleepWatchBeanCompat.get(j));
                            }
                        }
                        positionStart = i;
                        // Together with the loop's i++, the decrement makes the next pass look at
                        // sample i again, now as the first sample of a new run.
                        i--;
                        isFist = true;
                        runCount = 0;
                    } else {

                        // Too short to judge, so the run is discarded outright.
                        if (runCount <= 24) {
                            positionStart = i;
                            i--;
                            isFist = true;
                            runCount = 0;
                        } else {
                            ErrorBean errorBean = isErrorBeans(sleepWatchBeanCompat, positionStart, i);
                            // Sample i belongs to the run only when no gap precedes it, which
                            // happens at the last sample; after a gap it starts the next run.
                            int lastIndex = SimpleDateUtils.getDateDistance(dateNext, datePre) > 5 ? i - 1 : i;
                            // A bad window found late in the run (not cancelled): the samples up
                            // to the end of that window are kept, and the remainder may start a
                            // new sleep.
                            if (errorBean.isError && !errorBean.isCancel) {
                                for (int j = positionStart; j < errorBean.endIndex + 1; j++) {
                                    keptBeans.add(sleepWatchBeanCompat.get(j));
                                }
                                // Example: runCount 60, positionStart 10 and endIndex 40 leave 60
                                // - 31 = 29 samples after the window, and 29 > 23, so the tail is
                                // searched for a new onset.
                                if (runCount - (errorBean.endIndex - positionStart + 1) > 23) {
                                    List<WatchBeanCompat> causeSleepList = new ArrayList<WatchBeanCompat>();
                                    for (int j = errorBean.endIndex + 1; j <= i; j++) {
                                        if (j < sleepWatchBeanCompat.size()) {
                                            causeSleepList.add(sleepWatchBeanCompat.get(j));
                                        }
                                    }
                                    int index = toSleep(causeSleepList, 0);
                                    if (-1 != index) {
                                        for (int k = index - 1; k >= 0; k--) {
                                            // Drops the tail samples that come before the onset
                                            // toSleep found.
                                            causeSleepList.remove(0);
                                        }
                                        for (int k = causeSleepList.size() - 1; k >= 0; k--) {
                                            // Inserting in reverse order at the fixed position i +
                                            // 1 keeps the original order, and the loop bound reads
                                            // the new size on each pass.
                                            sleepWatchBeanCompat.add(i + 1, causeSleepList.get(k));
                                        }
                                        // i now points at the first inserted sample; the restart
                                        // below makes it positionStart and, through i--, the first
                                        // sample of the next run.
                                        i += 1;
                                    }
                                }
                            } else if (!errorBean.isError) {
                                // No bad window, so the whole run up to lastIndex is kept.
                                for (int j = positionStart; j <= lastIndex; j++) {
                                    keptBeans.add(sleepWatchBeanCompat.get(j));
                                }
                            } else if (errorBean.isError && errorBean.isCancel) {
                                // A bad window near the start of the run (cancelled): nothing from
                                // the run is kept, and only the tail after the window is
                                // re-examined.
                                if (runCount - (errorBean.endIndex - positionStart + 1) > 23) {
                                    List<WatchBeanCompat> causeSleepList = new ArrayList<WatchBeanCompat>();
                                    for (int j = errorBean.endIndex + 1; j <= i; j++) {
                                        if (j < sleepWatchBeanCompat.size()) {
                                            causeSleepList.add(sleepWatchBeanCompat.get(j));
                                        }
                                    }
                                    int index = toSleep(causeSleepList, 0);
                                    if (-1 != index) {
                                        for (int k = index - 1; k >= 0; k--) {
                                            causeSleepList.remove(0);
                                        }
                                        for (int k = causeSleepList.size() - 1; k >= 0; k--) {
                                            sleepWatchBeanCompat.add(i + 1, causeSleepList.get(k));
                                        }
                                        i += 1;
                                    }
                                }
                            }
                            positionStart = i;
                            i--;
                            isFist = true;
                            runCount = 0;
                        }

                    }
                } else {
                    runCount++;
                }
            }
        }


        return keptBeans;
    }

    /**
     * Slides a 24-sample window along the run, starting at positionStart, until the window would
     * end after errorEndIndex. The first window that is almost all still, or almost all very
     * active, marks the result as an error and sets endIndex to that window's last index. With no
     * match, isError stays false and endIndex stays 0. The caller must make sure that
     * positionStart + 23 is a valid index.
     */
    private ErrorBean isErrorBeans(List<WatchBeanCompat> errorBeans, int positionStart, int errorEndIndex) {
        ErrorBean errorBean = new ErrorBean();
        int zeroNumber = 0;
        int hightNumber2 = 0;
        int hightNumber3 = 0;
        int tinyNumber = 0;

        int i = positionStart;
        int j = 1;
        // Counts over the first window of 24 samples
        for (int min = i; min < i + 24; min++) {
            int value = errorBeans.get(min).getStep();
            // A step under 30 is also under 50, so it adds to both zeroNumber and tinyNumber; the
            // sliding updates below follow the same rule.
            if (value < 30) {
                zeroNumber++;
            }
            if (value > 1000) {
                hightNumber2++;
                hightNumber3++;
            }
            if (value < 50) {
                tinyNumber++;
            }
        }
        // Still rule. Example: 22 of 24 samples under 30 and only 1 over 1000 gives an error,
        // because 22 > 20 and 1 < 2.
        if (zeroNumber > 20 && hightNumber2 < 2) {
            errorBean.isError = true;
            errorBean.endIndex = i + 23;
            // j is still 1 for the first window, so this branch always marks the error as
            // cancelled.
            if (j >= 25) {
                errorBean.isCancel = false;
            } else {
                errorBean.isCancel = true;
            }
        } else {
            // Active rule: more than 12 samples over 1000 steps and fewer than 3 under 50 steps.
            if (hightNumber3 > 12 && tinyNumber < 3) {
                errorBean.isError = true;
                errorBean.endIndex = i + 23;
                // Here i is the absolute list index positionStart, not the number of the window.
                if (i > 25) {
                    errorBean.isCancel = false;
                } else {
                    errorBean.isCancel = true;
                }
            } else {
                i++;
                j++;
                // Slide the 24-sample window one step at a time, updating the counts incrementally
                while (errorEndIndex - i >= 23) {
                    // Only the sample that leaves and the one that enters the window are
                    // recounted, so each step of the slide costs constant time.
                    int leavingStep = errorBeans.get(i - 1).getStep();
                    int enteringStep = errorBeans.get(i + 23).getStep();
                    if (leavingStep < 30) {
                        zeroNumber--;
                        tinyNumber--;
                    } else if (leavingStep < 50) {
                        tinyNumber--;
                    } else if (leavingStep > 1000) {
                        hightNumber2--;
                        hightNumber3--;
                    }
                    if (enteringStep < 30) {
                        zeroNumber++;
                        tinyNumber++;
                    } else if (enteringStep < 50) {
                        tinyNumber++;
                    } else if (enteringStep > 1000) {
                        hightNumber2++;
                        hightNumber3++;
                    }
                    if (zeroNumber > 20 && hightNumber2 < 2) {
                        errorBean.isError = true;
                        errorBean.endIndex = i + 23;
                        // j >= 25 means this window starts at least 24 samples after
                        // positionStart.
                        if (j >= 25) {
                            errorBean.isCancel = false;
                            break;
                        } else {
                            errorBean.isCancel = true;
                            break;
                        }
                    } else if (hightNumber3 > 12 && tinyNumber < 3) {
                        errorBean.isError = true;
                        errorBean.endIndex = i + 23;
                        // As in the first window, the active rule tests the absolute index i
                        // rather than j.
                        if (i > 25) {
                            errorBean.isCancel = false;
                            break;
                        } else {
                            errorBean.isCancel = true;
                            break;
                        }
                    }
                    i++;
                    j++;
                }
            }
        }

        return errorBean;
    }

    private boolean createNewWatchBean() {
        return false;
    }

    /**
     * Looks for stretches of consecutive samples under getNoneValue(). Once such a stretch is long
     * enough and evenly spaced, it deletes the later low samples that follow directly from the
     * list passed in.
     */
    private void checkoutNoneError(List<WatchBeanCompat> sleepWatchBeanCompat) {
        List<WatchBeanCompat> watchBeanCompats = new ArrayList<WatchBeanCompat>();
        int number = 0;
        boolean isContinuity = false;
        Date pre = new Date();
        Date cu = new Date();
        int times = 0;
        boolean isMoreTwentyFour = false;
        int removeNumber = 0;
        for (int i = 0; i < sleepWatchBeanCompat.size(); i++) {
            WatchBeanCompat watch = sleepWatchBeanCompat.get(i);
            if (i == 0) {
                pre = watch.getDateTime();
            } else {
                pre = sleepWatchBeanCompat.get(i - 1).getDateTime();
                cu = watch.getDateTime();
            }


            // A sample continues the stretch when it is less than 8 minutes after its predecessor,
            // or at any time while removal mode is on.
            boolean isCheckError = isContinuity | SimpleDateUtils.getDateDistance(cu, pre) < 8;
            if (isCheckError) {

                times++;
                // After 24 linked samples the required stretch length switches from
                // getNoneNumber(0) to getNoneNumber(1).
                if (times >= 24 && !isMoreTwentyFour) {
                    isMoreTwentyFour = true;
                }
                if (!isContinuity) {
                    if (watch.getStep() < SleepDataCompat.getNoneValue()) {
                        number++;
                        if (number == SleepDataCompat.getNoneNumber(isMoreTwentyFour ? 1 : 0)) {
                            // Confirms that the low samples are evenly spaced 5 minutes apart.
                            // Example: with number 4, the first and last must be exactly 15
                            // minutes apart.
                            if (SimpleDateUtils.getDateDistance(sleepWatchBeanCompat.get(i).getDateTime(), sleepWatchBeanCompat.get(i - number + 1).getDateTime())
                                    == (number - 1) * 5) {
                                isContinuity = true;
                                number = 0;
                                times = 0;
                                isMoreTwentyFour = false;
                            } else {
                                times = 0;
                                isMoreTwentyFour = false;
                                number = 0;
                            }
                        }
                    } else {
                        times = 0;
                        number = 0;
                    }
                } else {
                    if (isContinuity) {
                        number = 0;
                        if (watch.getStep() <= SleepDataCompat.getNoneValue() &&
                                SimpleDateUtils.getDateDistance(cu, pre) < (removeNumber + 1) * 5 + 2) {
                            sleepWatchBeanCompat.remove(i);
                            // Stepping back makes the next pass read the sample that moved into
                            // index i, and it is compared with the last kept sample.
                            i--;
                            removeNumber++;
                        } else {
                            isContinuity = false;
                            removeNumber = 0;
                        }
                    }
                }

            } else {
                // A gap of 8 minutes or more resets every counter and ends removal mode.
                times = 0;
                isMoreTwentyFour = false;
                number = 0;
                isContinuity = false;
            }
        }

    }


    /**
     * Collects sleep candidates into mSleepWatchBeanCompat, starting at the first onset found by
     * toSleep. A sample is added while it stays low-step and close in time to the previous one;
     * when it does not, the scan jumps to the next onset. If no onset exists, nothing is added.
     */
    private void checkoutError(List<WatchBeanCompat> watchBeanCompats) {
        int firstSleepIndex = toSleep(watchBeanCompats, 0);
        if (-1 != firstSleepIndex) {
            mSleepWatchBeanCompat.add(watchBeanCompats.get(firstSleepIndex));
        }
        Date datePre = new Date();
        Date dateCurrent = new Date();
        WatchBeanCompat preWatch = new WatchBeanCompat();
        preWatch.setStep(0);
        if (-1 != firstSleepIndex) {
            for (int i = firstSleepIndex + 1; i < watchBeanCompats.size(); i++) {
                WatchBeanCompat watch = watchBeanCompats.get(i);
                // The loop starts at index 1 or later, so this is always the previous input
                // sample. By the way the loop jumps, that sample is also the one added last.
                WatchBeanCompat watchBeanCompat = watchBeanCompats.get(i);
                if (i > 0) {
                    watchBeanCompat = watchBeanCompats.get(i - 1);
                }
                // Keep consecutive low-step samples; otherwise look for the next sleep start
                if (watch.getStep() <= SleepDataCompat.getOutSleep() && watchBeanCompat.getStep() + watch.getStep() <= 8000 &&
                        SimpleDateUtils.getDateDistance(watch.getDateTime(), watchBeanCompat.getDateTime()) <= 5) {
                    // Besides staying at or below getOutSleep(), the sample and the one before it
                    // must sum to no more than 8000 steps and lie no more than 5 minutes apart.
                    mSleepWatchBeanCompat.add(watch);
                } else {
                    int sleepWatcIndex = toSleep(watchBeanCompats, i + 1);
                    if (-1 == sleepWatcIndex) {
                        // No later onset exists, so the rest of the input is ignored.
                        break;
                    } else {
                        // The loop's i++ then moves to the sample after the onset, which is
                        // compared against the onset itself.
                        i = sleepWatcIndex;
                        mSleepWatchBeanCompat.add(watchBeanCompats.get(sleepWatcIndex));
                    }

                }

            }
        } else {
            return;
        }
        if (Config.DEBUG) {
            for (int i = 0; i < mSleepWatchBeanCompat.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> mSleepWatchBeanCompat:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(mSleepWatchBeanCompat.get(i).getDateTime()));
            }
        }
    }

    /**
     * Removes removeNum elements starting at startIndex; each removal shifts the list left, so the
     * same index is removed every time. startIndex + removeNum must not exceed the list size.
     */
    private void remove(List<WatchBeanCompat> watchBeanCompats, int removeNum, int startIndex) {
        for (int i = startIndex; i < removeNum + startIndex; i++) {
            watchBeanCompats.remove(startIndex);
        }
    }

    /**
     * Returns the index of the first sample of the first qualifying run at or after fromIndex, or -1
     * if there is none. A run is getSllepNumber() consecutive samples under getSleepValue() spaced
     * at most 5 minutes apart. It is accepted only when its last 12 samples hold more than 2 under
     * 100 steps and more than 1 over 200.
     */
    private int toSleep(List<WatchBeanCompat> watchBeanCompats, int fromIndex) {
        int minNumber = 0;
        int index = -1;
        WatchBeanCompat current;

        for (int i = fromIndex; i < watchBeanCompats.size(); i++) {
            current = watchBeanCompats.get(i);
            // At index 0 the sample is compared with itself, a distance of 0. When fromIndex is
            // greater than 0, the first sample is compared with the one just before fromIndex.
            WatchBeanCompat previous = watchBeanCompats.get(i);
            if (i > 0) {
                previous = watchBeanCompats.get(i - 1);
            }
            if (current.getStep() < SleepDataCompat.getSleepValue() && SimpleDateUtils.getDateDistance(current.getDateTime(), previous.getDateTime()) <= 5) {
                minNumber++;
                if (SleepDataCompat.getSllepNumber() == minNumber) {
                    int higher = 0;
                    int lower = 0;
                    // Inspect the last 12 samples of the run
                    for (int j = i - 11; j < i + 1; j++) {
                        if (watchBeanCompats.get(j).getStep() > 200) {
                            higher++;
                        }
                        if (watchBeanCompats.get(j).getStep() < 100) {
                            lower++;
                        }
                    }
                    if (lower > 2 & higher > 1) {

                        // Converts the index of the run's last sample back to the index of its
                        // first sample.
                        return i - minNumber + 1;
                    } else {
                        minNumber = 0;
                        // Example: a run ending at index 40 is rejected after checking 29 to 40,
                        // and scanning resumes at 30 with an empty count.
                        i = i - 11;
                    }

                }
            } else {
                minNumber = 0;
            }
        }
        // index is never reassigned, so reaching this line always means -1.
        return index;
    }

    private List<SleepResultData> getTreeBean(List<WatchBeanCompat> watchBeanCompatList) {

        return createSleepTreeBean(watchBeanCompatList, 0);
    }

    private List<SleepResultData> createSleepTreeBean(List<WatchBeanCompat> watchBeanCompatList, int sleepNumnberFilter) {
        // filteredBeans is also passed to createDeepSleepTree, because the DrawDeepBean indices
        // made by createSleepFist point into this exact list.
        List<WatchBeanCompat> filteredBeans = filterBean(watchBeanCompatList);
        List<SleepTreeBeanCompat> treeBeans = createSleepFist(filteredBeans);

        List<SleepTreeBeanCompat> sleepTreeBeanCompats = createDeepSleepTree(treeBeans, filteredBeans);
        return changeTreeBeansType(sleepTreeBeanCompats);
    }

    /**
     * Keeps the order of the segments. Mode 1 gap segments are copied as they are. Every other
     * segment is replaced by its detailed split, or skipped when getDetailSleepTree returns null.
     */
    private List<SleepTreeBeanCompat> createDeepSleepTree(List<SleepTreeBeanCompat> sleepTreeBeanCompats, List<WatchBeanCompat> filteredBeans) {
        List<SleepTreeBeanCompat> sleepTreeBeen = new ArrayList<SleepTreeBeanCompat>();
        for (int i = 0; i < sleepTreeBeanCompats.size(); i++) {
            SleepTreeBeanCompat sleepTreeBeanCompat = sleepTreeBeanCompats.get(i);
            if (1 == sleepTreeBeanCompat.getmMode()) {
                sleepTreeBeen.add(sleepTreeBeanCompat);
            } else {
                List<SleepTreeBeanCompat> detailSleepTree = getDetailSleepTree(sleepTreeBeanCompat, filteredBeans);
                if (detailSleepTree != null) {
                    sleepTreeBeen.addAll(detailSleepTree);
                }
            }
        }

        return sleepTreeBeen;
    }

    /**
     * Walks the samples of one block, whose index range is inclusive, and emits segments that
     * alternate between status 0 (mode 2) and status 1 (mode 3). Each segment starts 5 minutes
     * before its first sample. The first status 0 segment needs more than getToSleepMins()/5
     * samples, and later ones need more than getSoftSleepMin()/5, before a deep-valued sample can
     * switch to status 1. Dividing by 5 turns minutes into sample counts.
     */
    private List<SleepTreeBeanCompat> getDetailSleepTree(SleepTreeBeanCompat sleepTreeBeanCompat, List<WatchBeanCompat> filteredBeans) {
        if (sleepTreeBeanCompat == null || sleepTreeBeanCompat.getmDrawDeepBean() == null) {
            return null;
        }
        int beginIndex = sleepTreeBeanCompat.getmDrawDeepBean().getStartIndex();
        int endIndex = sleepTreeBeanCompat.getmDrawDeepBean().getEndIndex();
        List<SleepTreeBeanCompat> newSleepTreeBean = new ArrayList<SleepTreeBeanCompat>();

        boolean isStartValue = true;
        Date beginTime = new Date();
        Date endTime = new Date();
        int minStatus = 0;
        int deepCount = 0;

        int softCount = 0;
        for (int i = beginIndex; i < endIndex + 1; i++) {
            WatchBeanCompat watchBeanCompat = filteredBeans.get(i);
            // The last sample always ends the method here, so it never enters the counting
            // branches below.
            if (i == endIndex) {
                // A long enough light stretch ending on a deep-valued sample closes at the
                // previous sample and gets a one-sample status 1 segment for the last sample.
                if (minStatus == 0 && 6 <= softCount && SleepDataCompat.isDeepValue(watchBeanCompat.getStep())) {
                    endTime = filteredBeans.get(i - 1).getDateTime();
                    newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                    minStatus = 1;
                    beginTime = changeTheDate(watchBeanCompat.getDateTime());
                    endTime = watchBeanCompat.getDateTime();
                    newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                    return newSleepTreeBean;
                }

                if (1 == minStatus) {
                    if (4 == softCount) {
                        endTime = filteredBeans.get(i - 1).getDateTime();
                        newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                        minStatus = 0;
                        beginTime = changeTheDate(watchBeanCompat.getDateTime());
                        endTime = watchBeanCompat.getDateTime();
                        newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                        return newSleepTreeBean;
                    } else {
                        // In status 1 a low last sample extends the deep segment; otherwise the
                        // deep segment ends at the previous sample and the last sample gets its
                        // own one-sample status 0 segment.
                        if (watchBeanCompat.getStep() <= SleepDataCompat.DEEP_SLEEP_VALUE) {
                            endTime = watchBeanCompat.getDateTime();
                            newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                            return newSleepTreeBean;
                        } else {
                            endTime = filteredBeans.get(i - 1).getDateTime();
                            newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                            minStatus = 0;
                            beginTime = changeTheDate(watchBeanCompat.getDateTime());
                            endTime = watchBeanCompat.getDateTime();
                            newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                            return newSleepTreeBean;
                        }
                    }
                }

                // softCount is 0 right after a deep segment ends, so this status 0 segment starts
                // 5 minutes before the last sample.
                if (softCount == 0) {
                    beginTime = changeTheDate(watchBeanCompat.getDateTime());
                }
                endTime = watchBeanCompat.getDateTime();
                newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                return newSleepTreeBean;
            }
            if (minStatus == 0) {
                if (isStartValue) {
                    softCount++;
                    if (1 == softCount) {
                        beginTime = changeTheDate(watchBeanCompat.getDateTime());
                    } else if (softCount > SleepDataCompat.getToSleepMins() / 5 && SleepDataCompat.isDeepValue(watchBeanCompat.getStep())) {
                        endTime = filteredBeans.get(i - 1).getDateTime();
                        newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                        minStatus = 1;
                        isStartValue = false;
                        softCount = 0;
                        // deepCount starts at 1 because the sample that triggered the switch is
                        // the first deep sample.
                        deepCount++;
                        beginTime = changeTheDate(watchBeanCompat.getDateTime());
                    }
                } else {

                    softCount++;
                    if (1 == softCount) {
                        beginTime = changeTheDate(watchBeanCompat.getDateTime());
                    } else if (softCount > SleepDataCompat.getSoftSleepMin() / 5 && SleepDataCompat.isDeepValue(watchBeanCompat.getStep())) {
                        endTime = filteredBeans.get(i - 1).getDateTime();
                        newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                        minStatus = 1;
                        isStartValue = false;
                        softCount = 0;
                        deepCount++;
                        beginTime = changeTheDate(watchBeanCompat.getDateTime());
                    }
                }
            } else if (1 == minStatus) {
                if (watchBeanCompat.getStep() <= SleepDataCompat.DEEP_SLEEP_VALUE) {
                    deepCount++;
                    // After getSoftDeepSleepMin()/5 deep samples the deep segment closes at this
                    // sample. softCount is still 0, so the next sample opens a new status 0
                    // segment.
                    if (deepCount == SleepDataCompat.getSoftDeepSleepMin() / 5) {
                        deepCount = 0;
                        endTime = watchBeanCompat.getDateTime();
                        newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                        minStatus = 0;

                    }
                } else {
                    deepCount = 0;
                    // A sample above DEEP_SLEEP_VALUE ends the deep segment at the previous
                    // sample, and i - 1 makes the loop count this sample again under status 0.
                    endTime = filteredBeans.get(i - 1).getDateTime();
                    newSleepTreeBean.add(getSleepBean(beginTime, endTime, minStatus));
                    minStatus = 0;
                    i = i - 1;
                }
            }
        }

        // Reached only when beginIndex > endIndex, which yields an empty list.
        return newSleepTreeBean;
    }

    /**
     * Groups samples less than 10 minutes apart into blocks (mode 3, with their index range as a
     * DrawDeepBean) and records every break between blocks as a gap segment (mode 1). Example:
     * samples at 0:00, 0:05, 0:10, 0:40, 0:45 and 0:50 give block 23:55 to 0:10 (indices 0 to 2),
     * gap 0:10 to 0:35, and block 0:35 to 0:50 (indices 3 to 5). A single sample yields an empty
     * list.
     */
    private List<SleepTreeBeanCompat> createSleepFist(List<WatchBeanCompat> filteredBeans) {
        Date notConfirmDate = new Date();
        Date startTime = new Date();
        Date endTime = new Date();
        int countTimes = 0;
        int startindex = 0;
        List<SleepTreeBeanCompat> sleepFirstTreeBeen = new ArrayList<SleepTreeBeanCompat>();
        for (int i = 0; i < filteredBeans.size(); i++) {
            WatchBeanCompat watchBeanCompat = filteredBeans.get(i);
            if (i == 0) {//第一个值
                countTimes++;

            } else {
                Date preDate = filteredBeans.get(i - 1).getDateTime();
                Date curDate = filteredBeans.get(i).getDateTime();

                // The last sample never extends a block here; it always goes to the closing branch
                // so that any open block is finished.
                if (SimpleDateUtils.getDateDistance(curDate, preDate) < 10 && i != filteredBeans.size() - 1) {
                    countTimes++;
                    // The block start is fixed only once a second sample joins, 5 minutes before
                    // the first sample of the block.
                    if (2 == countTimes) {
                        if (1 == i) {
                            notConfirmDate = changeTheDate(filteredBeans.get(0).getDateTime());
                            startindex = 0;
                        } else {
                            notConfirmDate = changeTheDate(filteredBeans.get(i - 1).getDateTime());
                            startindex = i - 1;
                        }
                    }
                } else {
                    // A last sample less than 10 minutes after a lone one forms a group with it.
                    if (i == filteredBeans.size() - 1 && 1 == countTimes && SimpleDateUtils.getDateDistance(curDate, preDate) < 10) {
                        countTimes++;
                        notConfirmDate = changeTheDate(preDate);
                        startindex = i - 1;
                    }
                    if (countTimes > 1) {
                        int endindex = 0;
                        // At the last sample the block is closed at that sample.
                        if (i == filteredBeans.size() - 1) {
                            endTime = curDate;
                            endindex = i;
                        } else {
                            endTime = preDate;
                            endindex = i - 1;
                        }
                        SleepTreeBeanCompat sleepTreeBeanCompat = getSleepBean(notConfirmDate, endTime, 1);
                        sleepTreeBeanCompat.setmDrawDeepBean(new DrawDeepBean(startindex, endindex));
                        sleepFirstTreeBeen.add(sleepTreeBeanCompat);
                    }
                    // The gap segment runs from the previous sample to 5 minutes before the
                    // current one; minStatus 2 gives mode 1.
                    if (i != filteredBeans.size() - 1) {
                        startTime = preDate;
                        endTime = changeTheDate(curDate);
                        SleepTreeBeanCompat sleepTreeBeanCompat = getSleepBean(startTime, endTime, 2);

                        sleepFirstTreeBeen.add(sleepTreeBeanCompat);
                    }
                    // The current sample becomes the first member of the next block.
                    countTimes = 1;
                }
            }
        }
        return sleepFirstTreeBeen;
    }


    /**
     * Keeps only segments that span at least 55 minutes, where a gap of 55 minutes or more
     * separates segments. Example: samples every 5 minutes from 22:00 to 23:00 followed by one at
     * 01:00. The 120-minute gap closes a 60-minute segment, which is kept.
     */
    private List<WatchBeanCompat> filterBean(List<WatchBeanCompat> allWatchBeanCompat) {
        if (Config.DEBUG) {
            for (int i = 0; i < allWatchBeanCompat.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> before  index:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(allWatchBeanCompat.get(i).getDateTime()));
            }
        }

        Date preDate = new Date();
        Date nextDate = new Date();
        Date oldestDate = new Date();
        Date newStartDate = new Date();
        int position = 0;
        List<WatchBeanCompat> filteredBeans = new ArrayList<WatchBeanCompat>();


        for (int i = 0; i < allWatchBeanCompat.size(); i++) {
            if (i == 0) {
                oldestDate = (Date) allWatchBeanCompat.get(i).getDateTime().clone();
                position = 0;
                preDate = oldestDate;
                nextDate = (Date) allWatchBeanCompat.get(i).getDateTime().clone();
            } else {
                preDate = (Date) allWatchBeanCompat.get(i - 1).getDateTime().clone();
                nextDate = (Date) allWatchBeanCompat.get(i).getDateTime().clone();
            }
            // A gap of 55 minutes or more ends a segment; only segments spanning at least 55 minutes are kept
            boolean isSegmentEnd = SimpleDateUtils.getDateDistance(nextDate, preDate) >= 55 | i == allWatchBeanCompat.size() - 1;
            if (isSegmentEnd) {
                // At the last index the span is measured up to that sample, and the segment
                // includes it.
                boolean isLongEnough = SimpleDateUtils.getDateDistance(i == allWatchBeanCompat.size() - 1 ? nextDate : preDate, oldestDate) >= 55;
                if (isLongEnough) {
                    int indexEnd = i - 1;
                    if (i == allWatchBeanCompat.size() - 1) {
                        indexEnd = i;
                    }
                    for (int in = position; in < indexEnd + 1; in++) {
                        filteredBeans.add(allWatchBeanCompat.get(in));
                    }
                    position = i;
                    // nextDate is the first sample after the gap, so the next segment's span is
                    // measured from there.
                    oldestDate = nextDate;
                } else {
                    position = i;
                    // The next span is measured from its own start, also after a dropped segment.
                    oldestDate = nextDate;
                    if (position == allWatchBeanCompat.size() - 1) {
                        position = allWatchBeanCompat.size() - 1;
                    }
                }
            }
        }
        if (Config.DEBUG) {
            for (int i = 0; i < filteredBeans.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> after  index:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(filteredBeans.get(i).getDateTime()));
            }
        }
        return filteredBeans;
    }

    /**
     * Date setters normalize values out of range, so 00:02 becomes 23:57 on the day before.
     */
    private Date changeTheDate(Date dateTime) {
        Date newTime = (Date) dateTime.clone();
        newTime.setMinutes(newTime.getMinutes() - 5);

        return newTime;
    }

    private List<SleepResultData> changeTreeBeansType(List<SleepTreeBeanCompat> sleepTreeBeen) {
        List<SleepResultData> sleepResultDatas = new ArrayList<SleepResultData>();
        if (Config.DEBUG) {
            for (int i = 0; i < sleepTreeBeen.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> index:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(sleepTreeBeen.get(i).getmStartDate()) + "  or  " +
                        SimpleDateUtils.getYMDHMString(sleepTreeBeen.get(i).getmEndDate()) + "  or " + sleepTreeBeen.get(i).getmMode());
            }
        }

        for (int i = 0; i < mRequestDate.size(); i++) {
            sleepResultDatas.add(getSleepResultData(sleepTreeBeen, mRequestDate.get(i)));
        }

        return sleepResultDatas;
    }

    /**
     * Picks the segments for indexDate: from the first segment that starts on that day of the
     * month, or that ends after 18:00 on the day before, up to 17:59 on the requested day. Leading
     * mode 1 gaps are dropped, and the remaining mode 1 segments are counted.
     */
    private SleepResultData getSleepResultData(List<SleepTreeBeanCompat> sleepTreeBeen, Date indexDate) {

        List<SleepTreeBeanCompat> newSleepTreeBeanCompats = new ArrayList<SleepTreeBeanCompat>();
        List<SleepTreeBeanCompat> newBeanCompatList = new ArrayList<SleepTreeBeanCompat>();
        for (int i = 0; i < sleepTreeBeen.size(); i++) {
            // The segments are copied field by field so that the time clamping below does not
            // alter the beans in the list passed in.
            SleepTreeBeanCompat sleepTreeBeanCompat = new SleepTreeBeanCompat();
            sleepTreeBeanCompat.setmStartDate((Date) sleepTreeBeen.get(i).getmStartDate().clone());
            sleepTreeBeanCompat.setmEndDate((Date) sleepTreeBeen.get(i).getmEndDate().clone());
            sleepTreeBeanCompat.setmMode(sleepTreeBeen.get(i).getmMode());
            sleepTreeBeanCompat.setmHour((float) sleepTreeBeen.get(i).getmHour());
            newBeanCompatList.add(sleepTreeBeanCompat);
        }
        sleepTreeBeen = newBeanCompatList;
        int startIndex = -1;
        // Find the first segment that starts on the requested day or ends after 18:00 on the day before
        for (int i = 0; i < sleepTreeBeen.size(); i++) {
            SleepTreeBeanCompat sleepTreeBeanCompat = sleepTreeBeen.get(i);
            Date startDate = sleepTreeBeanCompat.getmStartDate();
            Date endDate = sleepTreeBeanCompat.getmEndDate();
            // 1080 minutes is 18:00. Example: for the 15th, a segment on the 14th from 16:00 to
            // 23:30 ends at 1410 minutes and qualifies.
            if (startDate.getDate() == indexDate.getDate() || (endDate.getHours() * 60 + endDate.getMinutes() > 1080 && isOneDay(endDate, indexDate))) {

                if (sleepTreeBeanCompat.getmStartDate().getHours() < 18 && startDate.getDate() != indexDate.getDate()) {
                    sleepTreeBeanCompat.getmStartDate().setHours(18);
                    sleepTreeBeanCompat.getmStartDate().setMinutes(0);
                    // Continuing that example, the start moves to 18:00 and the length becomes 330
                    // / 60 = 5.5 hours.
                    sleepTreeBeanCompat.setmHour(SimpleDateUtils.getDateDistance(sleepTreeBeanCompat.getmEndDate(), sleepTreeBeanCompat.getmStartDate()) / 60.0F);
                }
                startIndex = i;
                break;

            }
        }
        if (-1 != startIndex) {
            for (int i = startIndex; i < sleepTreeBeen.size(); i++) {
                SleepTreeBeanCompat sleepTreeBeanCompat = sleepTreeBeen.get(i);
                newSleepTreeBeanCompats.add(sleepTreeBeanCompat);
            }
            Date critiDate = (Date) indexDate.clone();

            critiDate.setHours(17);
            critiDate.setMinutes(59);

            // Walking backwards means that removing the current element never shifts an element
            // that has not been visited yet.
            for (int i = newSleepTreeBeanCompats.size() - 1; i >= 0; i--) {
                SleepTreeBeanCompat sleepTreeBean = newSleepTreeBeanCompats.get(i);
                if (sleepTreeBean.getmEndDate().after(critiDate)) {
                    if (sleepTreeBean.getmStartDate().after(critiDate)) {
                        newSleepTreeBeanCompats.remove(sleepTreeBean);
                    } else {
                        // A segment that starts on the requested day and runs past 17:59 is cut to
                        // end at 17:59 if it is not a gap, and dropped if it is a gap.
                        if (sleepTreeBean.getmMode() != 1 && indexDate.getDate() == sleepTreeBean.getmStartDate().getDate()) {
                            sleepTreeBean.setmEndDate((Date) critiDate.clone());
                            sleepTreeBean.setmHour(SimpleDateUtils.getDateDistance(sleepTreeBean.getmEndDate(), sleepTreeBean.getmStartDate()) / 60.0F);
                        } else if (sleepTreeBean.getmMode() == 1 && indexDate.getDate() == sleepTreeBean.getmStartDate().getDate()) {
                            newSleepTreeBeanCompats.remove(sleepTreeBean);
                        }
                    }

                }
            }
            // Removes gap segments from the front until a non-gap segment leads, or the list is
            // empty.
            for (int i = 0; newSleepTreeBeanCompats.size() > 0; i++) {
                SleepTreeBeanCompat sleepTreeBean = newSleepTreeBeanCompats.get(i);
                if (sleepTreeBean.getmMode() == 1) {
                    newSleepTreeBeanCompats.remove(sleepTreeBean);
                    i--;
                } else {
                    break;
                }
            }

            int idleCount = 0;

            for (SleepTreeBeanCompat sleepTreeBeanCompat : newSleepTreeBeanCompats) {
                if (sleepTreeBeanCompat.getmMode() == 1) {
                    idleCount++;
                }
            }
            return new SleepResultData(newSleepTreeBeanCompats, idleCount, indexDate, hasData);
        } else {
            newSleepTreeBeanCompats.clear();
            // No segment matched the day, so only the date is returned.
            return new SleepResultData(indexDate);
        }
    }

    /**
     * Tests whether endDate falls on the day of the month just before indexDate. Across a month
     * change it adds one day to a copy of endDate. Example: January 31 and February 1 give true.
     */
    private boolean isOneDay(Date endDate, Date indexDate) {
        boolean isOne = false;

        if (endDate.getMonth() == indexDate.getMonth()) {
            isOne = indexDate.getDate() - endDate.getDate() == 1;

        } else {
            Date cloneDate = (Date) endDate.clone();
            cloneDate.setDate(cloneDate.getDate() + 1);
            if (cloneDate.getDate() == indexDate.getDate()) {
                isOne = true;
            }
        }
        return isOne;
    }

    /**
     * Builds one segment, with its length in hours from the minute distance. Example: 23:55 to
     * 00:10 gives 0.25. minStatus 0, 1 and 2 map to modes 2, 3 and 1. The dates are cloned, so
     * later changes to the arguments do not reach the segment.
     */
    private SleepTreeBeanCompat getSleepBean(Date beginTime, Date endTime, int minStatus) {
        float hour = SimpleDateUtils.getDateDistance(endTime, beginTime) / 60.0F;
        SleepTreeBeanCompat sleepTreeBeanCompat = new SleepTreeBeanCompat(hour);
        if (minStatus == 0) {
            sleepTreeBeanCompat.setmMode(2);
        } else if (1 == minStatus) {
            sleepTreeBeanCompat.setmMode(3);
        } else if (2 == minStatus) {
            sleepTreeBeanCompat.setmMode(1);
        }
        sleepTreeBeanCompat.setmStartDate((Date) beginTime.clone());
        sleepTreeBeanCompat.setmEndDate((Date) endTime.clone());
        return sleepTreeBeanCompat;
    }

    public void setResultListener(ResultObserve resultListener) {
        mResultObserve = resultListener;
    }

    /**
     * Returns the internal list itself, so its contents are cleared and refilled by the next
     * getSleepBean call.
     */
    public List<WatchBeanCompat> getmCopyBean() {
        return mCopyBean;
    }

    /**
     * Result of isErrorBeans. endIndex is the last index of the matching window, and isCancel
     * tells whether that window was found near the start of the run.
     */
    private class ErrorBean {
        boolean isError = false;
        int endIndex = 0;
        boolean isCancel = false;

        public ErrorBean() {
        }
    }
}
