/*
 * Turns a list of timestamped step samples into per-day sleep results made of light, deep and idle
 * segments. An accepted updateData call marks the component busy, records the dates to report and
 * hands the samples to a worker thread. That thread finds sleep onsets (toSleep, checkoutError),
 * drops runs judged erroneous (removeError, isErrorBeans) and keeps spans of at least 55 minutes
 * (filterBean). It then splits them into segments (createSleepFist, getDetailSleepTree) and cuts
 * them per date into an 18:00-to-17:59 window. Results return through the Handler to the
 * ResultObserve; calls made while busy get onInterrupt, and the per-run list fields are cleared
 * before each run.
 */
package com.smart.sleepdatacompent;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.smart.sleepdatacompent.bean.DrawDeepBean;
import com.smart.sleepdatacompent.bean.SleepResultData;
import com.smart.sleepdatacompent.bean.SleepTreeBeanCompat;
import com.smart.sleepdatacompent.bean.WatchBeanCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance handles one computation at a time; its lists are reused across runs, so the list
 * returned by getmCopyBean is only valid until the next accepted updateData call.
 */
public class SleepDataComponent {
    private static final String TAG = "SleepDataComponent";
 
    /**
     * Receives results and interrupts; when null, computations still run, but nothing is posted
     * and isStart is reset directly on the worker thread.
     */
    private ResultObserve mResultObserve;
    /**
     * Samples of the current run, holding the same bean objects the caller passed in.
     */
    private List<WatchBeanCompat> mSumWatch = new ArrayList<>();
    //用于把子线程的计算结果切回创建组件的线程回调
    private Handler mHandler = new Handler();
    private List<WatchBeanCompat> mCheckoutBean = new ArrayList<>();
    /**
     * Samples gathered from each detected sleep onset by checkoutError; start then replaces this
     * list with the one removeError returns.
     */
    private List<WatchBeanCompat> mSleepWatchBeanCompat = new ArrayList<>();
    /**
     * True from an accepted updateData call until the result is posted; while it is true, further
     * updateData calls only trigger onInterrupt.
     */
    private boolean isStart = false;
    private int mTimes = 0;
    /**
     * Dates a result is produced for, one SleepResultData per entry and in this order.
     */
    private List<Date> mRequestDate = new ArrayList<>();
 
 
    /**
     * Snapshot of the run's samples, taken after step-type samples were set to 10000; exposed
     * through getmCopyBean.
     */
    private List<WatchBeanCompat> mCopyBean = new ArrayList<>();
 
    private int mMode = 0;
    /**
     * True when the last accepted input had at least 24 samples, and copied into every
     * SleepResultData of that run; input of 12 to 23 samples is still processed but reports false.
     */
    private boolean hasData = false;
 
    public SleepDataComponent() {
 
    }
 
    /**
     * Computes the result for one given day. Null input, or input with fewer than 12 samples,
     * skips computation; if an observer is set it gets a single empty result for the date with
     * hasData false. The date is cloned, so later changes by the caller do not shift it.
     */
    public synchronized void updateData(final Context context, final List<WatchBeanCompat> watchBeen, Date date) {
        if (isStart) {
            //正在计算当中____ 忽略
            if (mResultObserve != null) {
                // Posted rather than called, so the observer hears back later on the Handler's
                // thread instead of inside this call.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResultObserve.onInterrupt();
                    }
                });
            }
        } else {
            if (watchBeen != null && watchBeen.size() >= 12) {
                if (watchBeen.size() >= 24) {
                    hasData = true;
                } else {
                    hasData = false;
                }
                Log.w("ARZE101", "run--------->" + watchBeen.size());
                //获取数据开始数据重置
                mTimes = 0;
                //标记正在计算
                isStart = true;
                //防止多次计算，清除数据，这个方法只有在整个计算没有开始的时候才可以被使用
                clearMemory();
                //让之前请求的数据置空
                mRequestDate.clear();
                // Only this one date is reported, even when the samples span several days.
                mRequestDate.add((Date) date.clone());
                // Returns at once; the work continues on a new thread while isStart stays true.
                dealData(watchBeen);
            } else if (mResultObserve != null) {
                // Too few samples to work on: the day is answered as one without sleep data.
                final List<SleepResultData> noData = new ArrayList<>();
                noData.add(new SleepResultData(new ArrayList<SleepTreeBeanCompat>(), 0, (Date) date.clone(), false));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResultObserve.onSuccessful(noData);
                    }
                });
            }
        }
    }

 
    /**
     * Variant that reports every calendar day the samples cover. Unlike the dated overload, null
     * input or input with fewer than 12 samples produces no callback at all.
     */
    public synchronized void updateData(final Context context, final List<WatchBeanCompat> watchBeen) {
        if (isStart) {
            //正在计算当中____ 忽略
            if (mResultObserve != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResultObserve.onInterrupt();
                    }
                });
            }
        } else {
            if (watchBeen != null && watchBeen.size() >= 12) {
                if (watchBeen.size() >= 24) {
                    hasData = true;
                } else {
                    hasData = false;
                }
                //获取数据开始数据重置
                mTimes = 0;
                //标记正在计算
                isStart = true;
                //防止多次计算，清除数据，这个方法只有在整个计算没有开始的时候才可以被使用
                clearMemory();
                //让之前请求的数据置空
                mRequestDate.clear();
                //如果集合里面有数据才记录请求的日期
                if (watchBeen.size() > 0) {
                    // The dates run from the first sample to the last one, so the samples are
                    // expected in time order. Both dates are cloned because startDate is advanced
                    // in place below.
                    Date startDate = (Date) watchBeen.get(0).getDateTime().clone();
                    Date endDate = (Date) watchBeen.get(watchBeen.size() - 1).getDateTime().clone();
                    // setDate(getDate() + 1) lets Date roll over a month end, so stepping from the
                    // 31st lands on the 1st of the next month; the loop stops once compareDate
                    // returns a positive value.
                    while (SimpleDateUtils.compareDate(startDate, endDate) <= 0) {
                        mRequestDate.add((Date) startDate.clone());
                        //对日期进行加1操作去进行比对
                        startDate.setDate(startDate.getDate() + 1);
                    }
                }
                dealData(watchBeen);
            }
        }
    }
 
    /**
     * 在子线程中准备数据并开始计算
     */
    private void dealData(final List<WatchBeanCompat> watchBeen) {
        // A fresh thread for each accepted call; isStart keeps another from starting until this
        // run finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mSumWatch gets references to the caller's beans, so the step change below is
                // seen through both lists and by the caller.
                mSumWatch.addAll(watchBeen);
                //数据类型为2的数据步数置为10000
                for (int i = 0; i < watchBeen.size(); i++) {
                    WatchBeanCompat bean = watchBeen.get(i);
                    // A step of 10000 by itself exceeds the pair sum of 8000 allowed in
                    // checkoutError. Such a sample, and the one after it, therefore never continue
                    // a sleep run there and trigger a search for a new onset.
                    if (bean.getDataType() == WatchBeanCompat.TYPE_STEP) {
                        bean.setStep(10000);
                    }
                }
                //复制一份数据
                mCopyBean.addAll(mSumWatch);
                // Runs on this worker thread; because start is synchronized, it waits while an
                // updateData call holds the lock.
                start();
            }
        }).start();
    }
 
    /**
     * 清除上次的数据，只有再算法完全走完的时候才可以被调用
     */
    private void clearMemory() {
        mCheckoutBean.clear();
        mSumWatch.clear();
        mCopyBean.clear();
        // mSleepWatchBeanCompat must be empty here because checkoutError only appends to it.
        mSleepWatchBeanCompat.clear();
    }
 
    /**
     * 执行睡眠计算并回调结果
     */
    private synchronized void start() {
        if (Config.DEBUG) {
            for (int i = 0; i < mSumWatch.size(); i++) {
                WatchBeanCompat compat = mSumWatch.get(i);
                Log.w(Config.SLEEPCOMPONENT, "run----->" + i + "   or " + SimpleDateUtils.getYMDHMString(compat.getDateTime()) + "   or  " + compat.getStep() + "  or   " + compat.getDataType());
            }
        }
        // Fills mSleepWatchBeanCompat with samples from each detected onset onward; it must run
        // before removeError, which reads that field.
        checkoutError(mSumWatch);
        //通过容器和步数检测是否有错误数据，如果有就将错误数据剔除,将一天之前的数据和第二天之间的数据剔除
        mSleepWatchBeanCompat = removeError(mSleepWatchBeanCompat);
        //这里返回的是集合的形式,根据时间顺序
        final List<SleepResultData> sleepResultDatas = getTreeBean(mSleepWatchBeanCompat);
        if (mResultObserve != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // isStart is cleared on the Handler thread just before delivery, so an
                    // updateData call made from inside onSuccessful is accepted rather than
                    // interrupted.
                    isStart = false;
                    Log.w("ARZE101", "run--------->start" + sleepResultDatas.size());
                    mResultObserve.onSuccessful(sleepResultDatas);
                }
            });
        } else {
            // Without an observer the flag is cleared at once on the worker thread, so the next
            // updateData call is accepted.
            isStart = false;
        }
    }
 
    /**
     * 剔除两天无效的数据
     *
     * @param sleepWatchBeanCompat 原始数据
     */
    private List<WatchBeanCompat> removeError(List<WatchBeanCompat> sleepWatchBeanCompat) {
        //计算如果隔五分钟数据的话，超过2小时就算失败了
        int count = 0;
        //上一个数据的时间
        Date preDate = new Date();
        //当前数据的时间
        Date currentDate = new Date();
        //最终保留的数据
        List<WatchBeanCompat> beanList = new ArrayList<>();
        //用来记录上一个分隔点的值
        int startIndex = 0;
        //定时数据是否起始数据，默认为true
        boolean isBegin = true;
        // Splits the samples into runs whose neighbours are at most 5 apart by getDateDistance; a
        // run ends at a larger gap or at the last sample. Each run is judged by its length, count:
        // up to 24 samples it is dropped, from 25 to 36 it is kept whole unless isErrorBeans flags
        // it, and longer runs are kept in part and their tail may be re-scanned. The list is
        // edited in place when tail samples are inserted.
        for (int i = 0; i < sleepWatchBeanCompat.size(); i++) {
            // Non-short-circuit OR; isBegin is set after each run closes, so the sample that
            // closed it is counted as the first sample of the next run.
            if (0 == i | isBegin) {
                isBegin = false;
                count++;
            } else {
 
                preDate = sleepWatchBeanCompat.get(i - 1).getDateTime();
                currentDate = sleepWatchBeanCompat.get(i).getDateTime();
 
                //时间不连续当天当中可能会出现跳时间的现象，也就是用1点之前没有天数据，很可能是第二天的数据，或者1=25点的时候
                if (SimpleDateUtils.getDateDistance(currentDate, preDate) > 5 | sleepWatchBeanCompat.size() - 1 == i) {
 
                    // The last sample joins the count only when it lies exactly 5 after its
                    // predecessor; any other gap leaves it out of count.
                    if (sleepWatchBeanCompat.size() - 1 == i && 5 == SimpleDateUtils.getDateDistance(currentDate, preDate)) {
                        count++;
                    }
 
                    //检测到了错误的数据 判断起始位置到sleep可能是错误数据
                    if (count > 24 && count <= 36) {
                        //第一步先判断这个连续数据有没有变动的情况，即当天或者上一天的数据
                        ErrorBean errorBean = isErrorBeans(sleepWatchBeanCompat, startIndex, i);
                        //不会出现既是错误数据，又是成功的数据，即便算错了，也有用户的人为选择
                        if (!errorBean.isError) {
                            // Sample i is excluded here, even at the last sample, where it may
                            // have been counted.
                            for (int j = startIndex; j < i; j++) {
                                beanList.add(sleepWatchBeanCompat.get(j));
                            }
                        }
                        // startIndex = i together with i-- makes the loop revisit sample i as the
                        // first sample of the next run.
                        startIndex = i;
                        isBegin = true;
                        i--;
                        count = 0;
                    } else if (count <= 24) {
                        // Runs of at most 24 counted samples are discarded entirely.
                        startIndex = i;
                        isBegin = true;
                        i--;
                        count = 0;
                    } else {
                        // Runs of more than 36 samples: which samples are kept depends on whether
                        // and where isErrorBeans finds a matching 24-sample window, and on whether
                        // it marks that window cancelled.
                        ErrorBean errorBean = isErrorBeans(sleepWatchBeanCompat, startIndex, i);
                        // The sample at i belongs to the run only when no gap precedes it, which
                        // happens at the last sample; after a gap it starts the next run.
                        int lastIndex = SimpleDateUtils.getDateDistance(currentDate, preDate) > 5 ? i - 1 : i;
                        // Flagged and not cancelled: samples from the run start up to the end of
                        // the flagged window are kept.
                        if (errorBean.isError && !errorBean.isCancel) {
                            //检测断点前的数据，
                            for (int j = startIndex; j < errorBean.endIndex + 1; j++) {
                                beanList.add(sleepWatchBeanCompat.get(j));
                            }
 
                            //计算了前面的数据  看剩下的数据里面有没有最高阈值以上的数据
                            if (count - (errorBean.endIndex - startIndex + 1) > 23) {
                                //剩下的数据操过24那么断点后面的数据也需要判断
                                List<WatchBeanCompat> list = new ArrayList<>();
                                // The tail is copied from just after the flagged window up to and
                                // including sample i.
                                for (int k = errorBean.endIndex + 1; k <= i; k++) {
                                    if (k < sleepWatchBeanCompat.size()) {
                                        list.add(sleepWatchBeanCompat.get(k));
                                    }
                                }
                                // toSleep runs over the tail alone. When it finds an onset, the
                                // samples before it are dropped and the rest are inserted right
                                // after i in reverse order, which keeps their original order.
                                int index = toSleep(list, 0);
                                if (-1 != index) {
                                    for (int k = index - 1; k >= 0; k--) {
                                        list.remove(0);
                                    }
                                    //从入睡点开始的数据插回主集合当中继续检测
                                    for (int k = list.size() - 1; k >= 0; k--) {
                                        sleepWatchBeanCompat.add(i + 1, list.get(k));
                                    }
                                    // This i++ and the i-- below cancel out, so after the loop's
                                    // increment scanning continues at the first inserted sample,
                                    // which begins a new run.
                                    i++;
                                }
                            }
                        } else if (!errorBean.isError) {
                            // No flagged window: the whole run up to lastIndex is kept.
                            for (int j = startIndex; j <= lastIndex; j++) {
                                beanList.add(sleepWatchBeanCompat.get(j));
                            }
                        } else if (errorBean.isError && errorBean.isCancel) {
                            //计算了前面的数据  看剩下的数据里面有没有最高阈值以上的数据
                            if (count - (errorBean.endIndex - startIndex + 1) > 23) {
                                //剩下的数据操过24那么断点后面的数据也需要判断
                                List<WatchBeanCompat> list = new ArrayList<>();
                                // Flagged and cancelled: nothing of the run is kept; only its tail
                                // after the flagged window may be re-inserted, in the same way as
                                // above.
                                for (int k = errorBean.endIndex + 1; k <= i; k++) {
                                    if (k < sleepWatchBeanCompat.size()) {
                                        list.add(sleepWatchBeanCompat.get(k));
                                    }
                                }
                                int index = toSleep(list, 0);
                                if (-1 != index) {
                                    for (int k = index - 1; k >= 0; k--) {
                                        list.remove(0);
                                    }
                                    //从入睡点开始的数据插回主集合当中继续检测
                                    for (int k = list.size() - 1; k >= 0; k--) {
                                        sleepWatchBeanCompat.add(i + 1, list.get(k));
                                    }
                                    i++;
                                }
                            }
                        }
                        // Same reset as in the other branches: the next run starts at sample i.
                        startIndex = i;
                        isBegin = true;
                        i--;
                        count = 0;
                    }
                } else {
                    count++;
                }
            }
        }
        return beanList;
    }
 
 
    /**
     * Outcome of isErrorBeans: isError when a 24-sample window matched, endIndex as the last index
     * of that window, and isCancel decided by where the window was found.
     */
    private class ErrorBean {
        boolean isError = false;
        int endIndex = 0;
        boolean isCancel = false;
    }
 
    /**
     * Slides a 24-sample window from startIndex while the window's last index stays within
     * endIndex, counting steps under 30, under 50 and over 1000. It returns at the first window
     * that is almost all still (more than 20 under 30 and fewer than 2 over 1000) or mostly very
     * active (more than 12 over 1000 and fewer than 3 under 50). The first window is read
     * unconditionally, so the list needs at least startIndex + 24 samples.
     */
    private ErrorBean isErrorBeans(List<WatchBeanCompat> sleepWatchBeanCompat, int startIndex, int endIndex) {
        ErrorBean errorBean = new ErrorBean();
        //检测到错误的数据  连续数据 少于24就到了sleep  排除24次数据 检测这集合当中所有的数据
        int underThirtyCount = 0;
        // overThousandCount and overNumberCount are always updated together, so they hold the same
        // value.
        int overThousandCount = 0;
        int overNumberCount = 0;
        int underFiftyCount = 0;
        int start = startIndex;
        // count is the 1-based number of the window being tested.
        int count = 1;
        //拿到每个数据当中24连续数据，查看是不是所有的数据都不活动，来看，还有没有改动的数据
        for (int i = start; i < start + 24; i++) {
            WatchBeanCompat watchBeanCompat = sleepWatchBeanCompat.get(i);
            if (watchBeanCompat.getStep() < 30) {
                underThirtyCount++;
            }
            if (watchBeanCompat.getStep() > 1000) {
                overThousandCount++;
                overNumberCount++;
            }
            if (watchBeanCompat.getStep() < 50) {
                underFiftyCount++;
            }
        }
        //第一遍查找没有改动痕迹，看之后还有没有数据也符合坐着，或者躺着的数据
        if (underThirtyCount > 20 && overThousandCount < 2) {
            errorBean.isError = true;
            errorBean.endIndex = start + 23;
            //只有超过最小阈值再取消的数据
            if (count >= 25) {
                errorBean.isCancel = false;
            } else {
                errorBean.isCancel = true;
            }
            return errorBean;
        } else {
            //第一次数据没有查找到数据，就判断一下，这个数据最开始连续24个数据是不是有很多高阈值的点集中在一起，而且低阈值的点没有那么集中
            if ((overNumberCount > 12 && underFiftyCount < 3)) {
                errorBean.isError = true;
                errorBean.endIndex = start + 23;
                //只有超过最小阈值再取消的数据
                if (start > 25) {
                    errorBean.isCancel = false;
                } else {
                    errorBean.isCancel = true;
                }
                return errorBean;
            } else {
                //我们在第一次滑动的时候没有查找到数据，那么就从最开始的位置再开始检测
                start = start + 1;
                count++;
                // Each step drops the sample at start-1 and adds the one at start+23, so the
                // counters describe samples start..start+23 without a recount.
                while (endIndex - start >= 23) {
                    //把最开始的第一个位置的数据判定了，去除。
                    int firstValue = sleepWatchBeanCompat.get(start - 1).getStep();
                    int lastValue = sleepWatchBeanCompat.get(start + 23).getStep();
                    //对最开始的数据处理，如果计数是0，就不需要，如果数据是高就减1，低就减1 中就不变
                    if (firstValue < 30) {
                        underThirtyCount--;
                        underFiftyCount--;
                    } else if (firstValue < 50) {
                        underFiftyCount--;
                    } else if (firstValue > 1000) {
                        overThousandCount--;
                        overNumberCount--;
                    }
 
                    if (lastValue < 30) {
                        underThirtyCount++;
                        underFiftyCount++;
                    } else if (lastValue < 50) {
                        underFiftyCount++;
                    } else if (lastValue > 1000) {
                        overThousandCount++;
                        overNumberCount++;
                    }
 
                    // Example: a window with 21 steps under 30 and one over 1000 matches; the same
                    // window with two steps over 1000 does not.
                    if (underThirtyCount > 20 && overThousandCount < 2) {
                        errorBean.isError = true;
                        errorBean.endIndex = start + 23;
                        if (count >= 25) {
                            errorBean.isCancel = false;
                        } else {
                            errorBean.isCancel = true;
                        }
                        return errorBean;
                    }
 
                    if ((overNumberCount > 12 && underFiftyCount < 3)) {
                        errorBean.isError = true;
                        errorBean.endIndex = start + 23;
                        if (start > 25) {
                            errorBean.isCancel = false;
                        } else {
                            errorBean.isCancel = true;
                        }
                        return errorBean;
                    }
                    start++;
                    count++;
                }
                // No window matched, so isError stays false and endIndex stays 0.
                return errorBean;
            }
        }
    }
 
    private boolean createNewWatchBean() {
        return false;
    }

    /**
     * 剔除连续低步数的数据
     */
    private void checkoutNoneError(List<WatchBeanCompat> watchBeanCompat) {
        List<WatchBeanCompat> beanList = new ArrayList<>();
        //连续低步数数据的个数
        int count = 0;
        //0为检测状态，1为剔除状态
        int status = 0;
        //上一个数据的时间
        Date preDate = new Date();
        //当前数据的时间
        Date currentDate = new Date();
        //连续数据的个数，达到24个后改用另一个判定个数
        int timeChange = 0;
        int innerHour = 0;
        int clearCount = 0;
        for (int i = 0; i < watchBeanCompat.size(); i++) {
            WatchBeanCompat bean = watchBeanCompat.get(i);
            if (i == 0) {
                preDate = bean.getDateTime();
            } else {
                preDate = watchBeanCompat.get(i - 1).getDateTime();
                currentDate = bean.getDateTime();
            }
 
            if ((1 == status) | SimpleDateUtils.getDateDistance(currentDate, preDate) < 8) {
                timeChange++;
                if (timeChange >= 24 && innerHour == 0) {
                    innerHour = 1;
                }
                switch (status) {
                    case 0:
                        if (bean.getStep() < SleepDataCompat.getNoneValue()) {
                            count++;
                            if (count == SleepDataCompat.getNoneNumber(innerHour)) {
                                if ((SimpleDateUtils.getDateDistance(watchBeanCompat.get(i).getDateTime(), watchBeanCompat.get(i - count + 1).getDateTime()) == (count - 1) * 5)){
                                    status = 1;
                                    count = 0;
                                    timeChange = 0;
                                    innerHour = 0;
                                }else {
                                    //计数累加错误了，本次为清醒状态
                                    timeChange = 0;
                                    innerHour = 0;
                                    count = 0;
                                }
                            }
                        } else {
                            timeChange = 0;
                            count = 0;
                        }
                        break;
                    case 1:
                        count = 0;
                        if (bean.getStep() <= SleepDataCompat.getNoneValue() & SimpleDateUtils.getDateDistance(currentDate, preDate) < ((clearCount +1)*5 +2)) {
                            watchBeanCompat.remove(i);
                            i--;
                            clearCount++;
                        } else {
                            status = 0;
                            clearCount = 0;
                        }
                        break;
                }
            } else {
                timeChange = 0;
                innerHour = 0;
                count = 0;
                status = 0;
            }
        }
    }
 
    /**
     * 从入睡点开始收集睡眠数据
     * 使用部分：
     * 1:检测睡眠数据当中是不是出现运动的数据，
     */
    private void checkoutError(List<WatchBeanCompat> sumWatch) {
        // Only samples from the first onset onward can enter the sleep list; with no onset the
        // list stays empty, and every daily result then holds no segments.
        int index = toSleep(sumWatch, 0);
        if (-1 != index) {
            mSleepWatchBeanCompat.add(sumWatch.get(index));
        }
        //上一个数据的时间
        Date preDate = new Date();
        //当前数据的时间
        Date currentDate = new Date();
 
        WatchBeanCompat preWatchBeanCompat = new WatchBeanCompat();
        preWatchBeanCompat.setStep(0);
 
        if (-1 != index) {
            // A sample continues the current run when three things hold: its step is at most
            // getOutSleep(), its step plus the previous sample's is at most 8000, and it lies at
            // most 5 after that sample. Because i starts above index, the predecessor is always
            // sumWatch.get(i - 1).
            for (int i = index + 1; i < sumWatch.size(); i++) {
                WatchBeanCompat bean = sumWatch.get(i);
                WatchBeanCompat preWatchBeanCompat1 = sumWatch.get(i);
                if (i > 0) {
                    preWatchBeanCompat1 = sumWatch.get(i - 1);
                }
                //小于运动状态的阀值 并且距离上一个步数的和小于给定值
                if (bean.getStep() <= SleepDataCompat.getOutSleep() && preWatchBeanCompat1.getStep() + bean.getStep() <= 8000 && SimpleDateUtils.getDateDistance(bean.getDateTime(), preWatchBeanCompat1.getDateTime()) <= 5) {
                    mSleepWatchBeanCompat.add(bean);
                } else {
                    //开始错误操作和尾部错误操作的临界点，在大于阈值得时候
                    int position = toSleep(sumWatch, i + 1);
                    // No further onset: the rest of the data is treated as awake and collection
                    // stops.
                    if (-1 == position) {
                        break;
                    } else {
                        // Jumping to the onset skips the samples in between; the loop's increment
                        // then resumes right after the onset sample, which has just been added.
                        i = position;
                        mSleepWatchBeanCompat.add(sumWatch.get(position));
                    }
                }
            }
 
            if (Config.DEBUG) {
                for (int i = 0; i < mSleepWatchBeanCompat.size(); i++) {
                    Log.w(Config.SLEEPCOMPONENT, "run--------> mSleepWatchBeanCompat:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(mSleepWatchBeanCompat.get(i).getDateTime()));
                }
            }
        }
    }
 
    /**
     * 从index开始删除count个数据
     */
    private void remove(List<WatchBeanCompat> list, int count, int index) {
        for (int i = index; i < count + index; i++) {
            list.remove(index);
        }
    }
 
    /**
     * 查找入睡的起始位置，找不到返回-1
     */
    private int toSleep(List<WatchBeanCompat> beans, int startIndex) {
        // Counts consecutive samples below getSleepValue() that lie at most 5 after their
        // predecessor. Once getSllepNumber() samples are counted, the last 12 samples must include
        // more than 2 under 100 and more than 1 over 200, or the count restarts. Returns the first
        // index of the accepted run, or -1.
        int sleepCount = 0;
        int startSleepIndex = -1;
        for (int i = startIndex; i < beans.size(); i++) {
            WatchBeanCompat bean = beans.get(i);
            // For i == 0 the sample is compared with itself, a distance of 0; for i == startIndex
            // > 0 the predecessor lies before startIndex.
            WatchBeanCompat preBean = beans.get(i);
            if (i > 0) {
                preBean = beans.get(i - 1);
            }
            //小于阀值就开始计数
            if (bean.getStep() < SleepDataCompat.getSleepValue() && SimpleDateUtils.getDateDistance(bean.getDateTime(), preBean.getDateTime()) <= 5) {
                sleepCount++;
                if (SleepDataCompat.getSllepNumber() == sleepCount) {
                    //连续数据当中同时有大的峰值和小的步数时才认为入睡，否则重新计数
                    int overNumberCount = 0;
                    int underHundredCount = 0;
                    //这个点检测这个连续数据当中是不是有大的峰值
                    for (int j = i - 11; j < i + 1; j++) {
                        if (beans.get(j).getStep() > 200) {
                            overNumberCount++;
                        }
                        if (beans.get(j).getStep() < 100) {
                            underHundredCount++;
                        }
                    }
                    if (underHundredCount > 2 & overNumberCount > 1) {
                        // The returned index is the first sample of the counted run, not the
                        // sample where the test passed; for example, a count of 15 reached at i =
                        // 40 returns 26.
                        startSleepIndex = i - sleepCount + 1;
                        break;
                    } else {
                        sleepCount = 0;
                        // Rejected: after the loop's increment, scanning resumes at i - 10, inside
                        // the window just tested.
                        i = i - 11;
                    }
 
                }
            } else {
                sleepCount = 0;
            }
        }
        return startSleepIndex;
    }
 
    private List<SleepResultData> getTreeBean(List<WatchBeanCompat> watchBeanCompat) {
        return createSleepTreeBean(watchBeanCompat, 0);
    }
 
    /**
     * @param beans 根据提供的数据创建一个睡眠树
     * @return 每一小段的睡眠数据, 作为树的叶子节点
     */
    private List<SleepResultData> createSleepTreeBean(List<WatchBeanCompat> beans, int softBegin) {
 
        //对数据进行处理1：只保留连续时间不少于55分钟的数据段
        List<WatchBeanCompat> list = filterBean(beans);
        //这个返回的数据是一段一段的睡眠数据，浅睡眠的数据，以及标记的数据，以及深睡眠模式的标记，但深睡眠里面的点与点之间没有联系
        //数据标记记载1.对于没有活动的时候记录一长段数据
        List<SleepTreeBeanCompat> treeBeans = createSleepFist(list);
        //对treebean进行分类，
        List<SleepTreeBeanCompat> finalTreeBeans = createDeepSleepTree(treeBeans, list);
 
        //按照天的数据打成一长段的数据
        return changeTreeBeansType(finalTreeBeans);
    }
 
    /**
     * @param treeBeans           第一步得到的睡眠/空闲片段
     * @param watchBeanCompatList 过滤后的数据
     * @return 空闲片段保持不变，睡眠片段拆分为浅睡眠和深睡眠
     */
    private List<SleepTreeBeanCompat> createDeepSleepTree (List<SleepTreeBeanCompat> treeBeans,List<WatchBeanCompat> watchBeanCompatList) {
        List<SleepTreeBeanCompat> sleepTreeBeanCompatList = new ArrayList<>();
        for (int i = 0; i < treeBeans.size(); i++) {
            SleepTreeBeanCompat sleepTreeBeanCompat = treeBeans.get(i);
            // Mode 1 segments (idle gaps) pass through unchanged; every other segment from
            // createSleepFist carries a DrawDeepBean index range and is replaced by its light/deep
            // split, keeping the time order.
            if (1 == sleepTreeBeanCompat.getmMode()) {
                sleepTreeBeanCompatList.add(sleepTreeBeanCompat);
            } else {
                List<SleepTreeBeanCompat> detailTrees = getDetailSleepTree(sleepTreeBeanCompat,watchBeanCompatList );
                // null comes back only for a segment without an index range, and such a segment is
                // skipped.
                if (detailTrees != null) {
                    sleepTreeBeanCompatList.addAll(detailTrees);
                }
            }
        }
        return sleepTreeBeanCompatList;
    }

    /**
     * 把一长段睡眠数据拆分为浅睡眠和深睡眠的片段
     */
    private List<SleepTreeBeanCompat> getDetailSleepTree(SleepTreeBeanCompat sleepTreeBeanCompat, List<WatchBeanCompat> beans) {
        if (sleepTreeBeanCompat == null || sleepTreeBeanCompat.getmDrawDeepBean() == null) {
            return null;
        }
        // These indices refer to the filtered list passed as beans, the same list createSleepFist
        // indexed, so both must come from one filterBean call.
        int startIndex = sleepTreeBeanCompat.getmDrawDeepBean().getStartIndex();
        int endIndex = sleepTreeBeanCompat.getmDrawDeepBean().getEndIndex();
 
        List<SleepTreeBeanCompat> beanList = new ArrayList<>();
        boolean isFirst = true;
        Date beginDate = new Date();
        Date endDate = new Date();
        //预设 true=1为深睡眠数据 false=0 是浅睡眠数据
        int status = 0;
        // count holds the samples of the current light phase; deepCount holds the samples of the
        // current deep phase, including the one that started it.
        int count = 0;
        int deepCount = 0;
 
        // Light and deep phases alternate. A light phase turns deep once it is long enough and a
        // sample satisfies isDeepValue; a deep phase ends at the first step above DEEP_SLEEP_VALUE
        // or after getSoftDeepSleepMin()/5 samples. Each segment starts 5 minutes before its first
        // sample and ends at its last sample.
        for (int i = startIndex; i < endIndex + 1; i++) {
            WatchBeanCompat bean = beans.get(i);
            // The last index always closes the open phase and returns, so the loop never runs past
            // it.
            if (i == endIndex) {
                // A light phase of at least 6 samples ends one sample early when the last sample
                // qualifies as deep, giving a one-sample deep segment.
                if (status == 0 & (6 <= count) && SleepDataCompat.isDeepValue(bean.getStep())) {
                    endDate = beans.get(i - 1).getDateTime();
                    beanList.add(getSleepBean(beginDate, endDate, status));
                    status = 1;
                    //向前修改5分钟
                    beginDate = changeTheDate(beans.get(i).getDateTime());
                    endDate = beans.get(i).getDateTime();
                    beanList.add(getSleepBean(beginDate, endDate, status));
                } else if (1 == status) {
                    if (4 == count) {
                        endDate = beans.get(i - 1).getDateTime();
                        beanList.add(getSleepBean(beginDate, endDate, status));
                        status = 0;
                        //向前修改5分钟
                        beginDate = changeTheDate(beans.get(i).getDateTime());
                        endDate = beans.get(i).getDateTime();
                        beanList.add(getSleepBean(beginDate, endDate, status));
                    } else if (bean.getStep() <= SleepDataCompat.DEEP_SLEEP_VALUE) {
                        endDate = beans.get(i).getDateTime();
                        beanList.add(getSleepBean(beginDate, endDate, status));
                    } else {
                        // A last sample above the limit ends the deep segment at the previous
                        // sample and becomes a one-sample light segment.
                        endDate = beans.get(i - 1).getDateTime();
                        beanList.add(getSleepBean(beginDate, endDate, status));
                        status = 0;
                        beginDate = changeTheDate(beans.get(i).getDateTime());
                        endDate = beans.get(i).getDateTime();
                        beanList.add(getSleepBean(beginDate, endDate, status));
                    }
                } else {
                    // count 0 means no light segment is open yet, as happens right after a deep
                    // phase, so the begin time is taken from this sample.
                    if (0 == count) {
                        //向前修改5分钟
                        beginDate = changeTheDate(beans.get(i).getDateTime());
                    }
                    endDate = beans.get(i).getDateTime();
                    beanList.add(getSleepBean(beginDate, endDate, status));
                }
                return beanList;
            } else {
                if (status == 0) {
                    if (isFirst) {
                        count++;
                        if (1 == count) {
                            //向前修改5分钟
                            beginDate = changeTheDate(bean.getDateTime());
                        } else {
                            // The first light phase must exceed getToSleepMins()/5 samples before
                            // deep sleep may start; later light phases use getSoftSleepMin()/5
                            // instead. Example: with a value of 30 the bound is 6, so the 7th
                            // sample is the earliest that can start deep sleep.
                            if (count > (SleepDataCompat.getToSleepMins() / 5) && SleepDataCompat.isDeepValue(bean.getStep())) {
                                endDate = beans.get(i - 1).getDateTime();
                                beanList.add(getSleepBean(beginDate, endDate, status));
                                status = 1;
                                isFirst = false;
                                count = 0;
                                // The deep phase starts at this sample, which already counts
                                // toward deepCount.
                                deepCount++;
                                //修改了启动时间
                                beginDate = changeTheDate(bean.getDateTime());
                            }
                        }
                    } else {
                        //　计算深睡眠-- 预设  　超过指定的 count  sleep
                        count++;
                        if (1 == count) {
                            //向前修改5分钟
                            beginDate = changeTheDate(bean.getDateTime());
                        } else {
                            if (count > (SleepDataCompat.getSoftSleepMin() /5 ) && SleepDataCompat.isDeepValue(bean.getStep())) {
                                endDate = beans.get(i - 1).getDateTime();
                                beanList.add(getSleepBean(beginDate, endDate, status));
                                status = 1;
                                isFirst = false;
                                count = 0;
                                deepCount++;
                                beginDate = changeTheDate(bean.getDateTime());
                            }
                        }
                    }
                } else if (1 == status) {
                    //　计算深睡眠-- 预设  　超过指定的 count
                    if (bean.getStep() <= SleepDataCompat.DEEP_SLEEP_VALUE) {
                        deepCount++;
                        // Reaching the cap ends the deep segment at this sample even while steps
                        // stay low; for example, a getSoftDeepSleepMin() of 60 caps it at 12
                        // samples. count is still 0, so the next sample opens a new light segment.
                        if (deepCount == SleepDataCompat.getSoftDeepSleepMin() / 5) {
                            deepCount = 0;
                            endDate = bean.getDateTime();
                            beanList.add(getSleepBean(beginDate, endDate, status));
                            status = 0;
                        }
                    } else {
                        // The breaking sample is processed again on the next pass as the first
                        // sample of the new light phase, which sets that phase's begin time.
                        deepCount = 0;
                        endDate = beans.get(i - 1).getDateTime();
                        beanList.add(getSleepBean(beginDate, endDate, status));
                        status = 0;
                        //错误的结束如果反悔的话 需要拿最后的数据在进行一次比较
                        i--;
                    }
                }
            }
        }
        // Reached only when startIndex is greater than endIndex, giving an empty list.
        return beanList;
    }
 
    /**
     * @param beans
     * @return 提取睡眠的第一步(睡眠/普通/空闲)
     */
    private List<SleepTreeBeanCompat> createSleepFist(List<WatchBeanCompat> beans) {
 
        //上一个数据的时间
        Date preDate = new Date();
        //当前数据的时间
        Date currentDate = new Date();
 
        Date beingDate = new Date();
 
        Date endDate = new Date();
 
        int startIndex = 0;
 
        // Number of samples in the current run of gaps under 10; a run becomes a sleep segment
        // only with at least 2 samples.
        int count = 1;
 
        List<SleepTreeBeanCompat> list = new ArrayList<>();
        // Splits the samples at gaps of 10 or more. Each run of two or more samples becomes a
        // segment built with status 1 (mode 3) that carries its index range. Each gap becomes an
        // idle segment (status 2, mode 1) running from the earlier sample to 5 minutes before the
        // later one. The last sample always closes the current run and adds no idle segment after
        // it.
        for (int i = 0; i < beans.size(); i++) {
            WatchBeanCompat compat = beans.get(i);
            if (i != 0) {
                preDate = beans.get(i - 1).getDateTime();
                currentDate = beans.get(i).getDateTime();
 
                if (SimpleDateUtils.getDateDistance(currentDate, preDate) < 10 && i != beans.size() - 1) {
                    //10分钟就多会有事情发生，发生了记录
                    count++;
                    // The run's begin time is fixed when its second sample arrives, at 5 minutes
                    // before the first sample.
                    if (2 == count) {
                        //向前修改5分钟
                        if (1 == i) {
                            beingDate = changeTheDate(beans.get(0).getDateTime());
                            startIndex = 0;
                        } else {
                            beingDate = changeTheDate(beans.get(i - 1).getDateTime());
                            startIndex = i - 1;
                        }
                    }
                } else {
                    int endIndex = 0;
                    // A last sample less than 10 minutes after a lone one forms a run with it.
                    if (i == beans.size() - 1 && 1 == count && SimpleDateUtils.getDateDistance(currentDate, preDate) < 10) {
                        count++;
                        beingDate = changeTheDate(preDate);
                        startIndex = i - 1;
                    }
                    // A lone sample between two gaps produces no sleep segment, only the idle
                    // segments around it.
                    if (count > 1) {
                        if (i == beans.size() - 1) {
                            endDate = currentDate;
                            endIndex = i;
                        } else {
                            endDate = preDate;
                            endIndex = i - 1;
                        }
                        // Example: samples at 23:00, 23:05 and 23:10, then a non-final one at
                        // 23:40, give a segment from 22:55 to 23:10 with indices 0..2, followed by
                        // an idle segment from 23:10 to 23:35.
                        SleepTreeBeanCompat treeBean = getSleepBean(beingDate, endDate, 1);
                        treeBean.setmDrawDeepBean(new DrawDeepBean(startIndex, endIndex));
                        list.add(treeBean);
                    }
 
                    if (i != beans.size() - 1) {
                        beingDate = preDate;
                        //向前修改5分钟
                        endDate = changeTheDate(currentDate);
                        // beingDate is reused for the idle segment here; the next run's begin time
                        // is set again when its second sample arrives.
                        SleepTreeBeanCompat treeBean = getSleepBean(beingDate, endDate, 2);
                        list.add(treeBean);
                        count = 1;
                    }
                }
            }
        }
 
        return list;
    }
 
    /**
     * Keeps only runs of samples whose span, from first to last sample, is at least 55, splitting
     * at gaps of 55 or more between neighbours; shorter runs are dropped. Example: samples every 5
     * from 00:00 to 00:50 followed by a gap span 50 and are dropped, while 00:00 to 01:00 spans 60
     * and is kept.
     */
    private List<WatchBeanCompat> filterBean(List<WatchBeanCompat> beans) {
 
        if (Config.DEBUG) {
            for (int i = 0; i < beans.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> before  index:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(beans.get(i).getDateTime()));
            }
        }
        Date preDate = new Date();
        Date currentDate = new Date();
        Date beginDate = new Date();
        Date endDate = new Date();
        int beginIndex = 0;
        //这个方法对数据进行预处理，只保留连续时间不少于55分钟的数据段
        List<WatchBeanCompat> filterBean = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            //只有第一次才会判断遍历索引i等于0，所以要分开
            if (i == 0) {
                // Dates are cloned so beginDate and the others never alias a sample's own
                // timestamp.
                currentDate = (Date) beans.get(i).getDateTime().clone();
                preDate = currentDate;
                beginDate = currentDate;
                beginIndex = 0;
            } else {
                preDate = (Date) beans.get(i - 1).getDateTime().clone();
                currentDate = (Date) beans.get(i).getDateTime().clone();
            }
            //判断间隔是否超过55分钟
            if (SimpleDateUtils.getDateDistance(currentDate, preDate) >= 55 || i == beans.size() - 1) {
                endDate = preDate;
                if (i == beans.size() - 1) {
                    endDate = currentDate;
                }
                //判断时间是否超过55分钟，如果超过了就将数据缩减，如果没有超过就忽略掉，最后一个数据时应该记录
                if (SimpleDateUtils.getDateDistance(endDate, beginDate) >= 55) {
                    int endIndex = i - 1;
                    if (i == beans.size() - 1) {
                        endIndex = i;
                    }
                    for (int j = beginIndex; j < endIndex + 1; j++) {
                        filterBean.add(beans.get(j));
                    }
                    // The sample after the gap starts the next run.
                    beginIndex = i;
                    beginDate = currentDate;
                } else {
                    beginIndex = i;
                    beginDate = currentDate;
                    if (beginIndex == beans.size() - 1) {
                        beginIndex = beans.size() - 1;
                    }
                }
            }
        }
        if (Config.DEBUG) {
            for (int i = 0; i < filterBean.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> after  index:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(filterBean.get(i).getDateTime()));
            }
        }
 
 
        return filterBean;
    }
    /**
     * 向前修改5分钟
     * @param preDate
     * @return
     */
    private Date changeTheDate(Date preDate){
        // Cloned so the sample's own timestamp is not moved; setMinutes with a negative value
        // rolls back the hour and the day, so 00:03 becomes 23:58 of the previous day.
        Date date = (Date) preDate.clone();
        date.setMinutes(date.getMinutes() - 5);
        return date;
    }
 
 
    /**
     * @param sleepTreeBeen 将睡眠的节点变成对象返回
     * @return 以天为单位返回
     */
    private List<SleepResultData> changeTreeBeansType(List<SleepTreeBeanCompat> sleepTreeBeen) {
        //按请求的日期分别返回每一天的结果
        List<SleepResultData> sleepResultData = new ArrayList<>();
 
        if (Config.DEBUG) {
            for (int i = 0; i < sleepTreeBeen.size(); i++) {
                Log.w(Config.SLEEPCOMPONENT, "run--------> index:　　" + i + "  or " + SimpleDateUtils.getYMDHMString(sleepTreeBeen.get(i).getmStartDate()) + "  or  " + SimpleDateUtils.getYMDHMString(sleepTreeBeen.get(i).getmEndDate()) + "  or " + sleepTreeBeen.get(i).getmMode());
            }
        }
 
        //根据每天的日期计算出 睡眠是怎么样子的返回值
        for (int i = 0; i < mRequestDate.size(); i++) {
            sleepResultData.add(getSleepResultData(sleepTreeBeen, mRequestDate.get(i)));
        }
        return sleepResultData;
    }
 
 
    /**
     * Cuts one day's result out of the whole segment list, where the day runs from 18:00 of the
     * previous day to 17:59 of indexDate. Segments are copied first because their start and end
     * dates are changed in place below; the copy keeps only the dates, mode and hours.
     */
    private SleepResultData getSleepResultData(List<SleepTreeBeanCompat> sleepTreeBeanCompatCompats, Date indexDate) {
 
 
        List<SleepTreeBeanCompat> sleepTreeBeanCompatList = new ArrayList<>();
        List<SleepTreeBeanCompat> sleepTreeBeen = new ArrayList<>();
        //复制一份计算，深拷贝
        for (int i = 0; i < sleepTreeBeanCompatCompats.size(); i++) {
            SleepTreeBeanCompat sleepTreeBeanCompat = new SleepTreeBeanCompat();
            sleepTreeBeanCompat.setmStartDate((Date) sleepTreeBeanCompatCompats.get(i).getmStartDate().clone());
            sleepTreeBeanCompat.setmEndDate((Date) sleepTreeBeanCompatCompats.get(i).getmEndDate().clone());
            sleepTreeBeanCompat.setmMode(sleepTreeBeanCompatCompats.get(i).getmMode());
            sleepTreeBeanCompat.setmHour((float) sleepTreeBeanCompatCompats.get(i).getmHour());
            sleepTreeBeen.add(sleepTreeBeanCompat);
        }
 
        //从前向后，查找当天开始或者前一天18:00之后结束的第一段数据
        int index = -1;
        for (int i = 0; i < sleepTreeBeen.size(); i++) {
            SleepTreeBeanCompat bean = sleepTreeBeen.get(i);
 
            Date beginDate = bean.getmStartDate();
            Date endDate = bean.getmEndDate();
            // Day comparisons use getDate() only, the day of the month; the second test picks a
            // segment that ends after 18:00 on the calendar day before indexDate, as judged by
            // isOneDay.
            if ((beginDate.getDate() == indexDate.getDate()) || (endDate.getHours() * 60 + endDate.getMinutes() > 18 * 60 && isOneDay(endDate, indexDate))) {
                //判断如果开始的时间小于18点
                if (bean.getmStartDate().getHours() < 18 && beginDate.getDate() != indexDate.getDate()) {
                    //预设 18:00为最开始剪切时间
                    bean.getmStartDate().setHours(18);
                    bean.getmStartDate().setMinutes(0);
                    bean.setmHour(((float) SimpleDateUtils.getDateDistance(bean.getmEndDate(), bean.getmStartDate())) / (float) 60);
                    index = i;
                } else {
                    index = i;
                }
                break;
            }
 
        }
 
        //此时我找到了需要计算的 起始位数的index
        if (-1 != index) {
            // Everything from the first matching segment onward is taken; segments of later days
            // are removed by the 17:59 cut below.
            for (int i = index; i < sleepTreeBeen.size(); i++) {
                SleepTreeBeanCompat bean = sleepTreeBeen.get(i);
                sleepTreeBeanCompatList.add(bean);
            }
        } else {
            sleepTreeBeanCompatList.clear();
            //index为-1，意味着这一天没有数据。
            return new SleepResultData(sleepTreeBeanCompatList, 0, indexDate, hasData);
        }
        // Cut-off time of 17:59 on indexDate; cloned so indexDate keeps its own time.
        Date date = (Date) indexDate.clone();
        date.setHours(17);
        date.setMinutes(59);
 
        //最多计算到17:59 这个时候需要剪切意思是到过的数据会全部被剪切掉
        for (int i = sleepTreeBeanCompatList.size() - 1; i >= 0; i--) {
            // Walking from the end, segments that start after the cut-off are removed. A segment
            // that crosses the cut-off and starts on indexDate's day is clipped to 17:59 if it is
            // sleep and removed if it is idle (mode 1). Walking backwards keeps the indices valid
            // while removing.
            SleepTreeBeanCompat sleepTreeBeanCompat = sleepTreeBeanCompatList.get(i);
            if (sleepTreeBeanCompat.getmEndDate().after(date)) {
                if (sleepTreeBeanCompat.getmStartDate().after(date)) {
                    sleepTreeBeanCompatList.remove(sleepTreeBeanCompat);
                } else if (sleepTreeBeanCompat.getmMode() != 1 && indexDate.getDate() == sleepTreeBeanCompat.getmStartDate().getDate()) {
                    sleepTreeBeanCompat.setmEndDate((Date) date.clone());
                    sleepTreeBeanCompat.setmHour(SimpleDateUtils.getDateDistance(sleepTreeBeanCompat.getmEndDate(), sleepTreeBeanCompat.getmStartDate()) / (float) 60);
                } else if (sleepTreeBeanCompat.getmMode() == 1 && indexDate.getDate() == sleepTreeBeanCompat.getmStartDate().getDate()) {
                    sleepTreeBeanCompatList.remove(sleepTreeBeanCompat);
                }
            }
        }
 
        int i = 0;
        //这里剔除开头的空闲点
        while (sleepTreeBeanCompatList.size() > 0) {
            // After each removal i returns to 0, so this always inspects the current first
            // segment; leading idle segments are removed until a sleep segment is reached or the
            // list is empty.
            SleepTreeBeanCompat bean = sleepTreeBeanCompatList.get(i);
            if (bean.getmMode() == 1) {
                //删除空闲的点
                sleepTreeBeanCompatList.remove(bean);
                i--;
            } else {
                break;
            }
            i++;
        }
 
        //这里剔除结尾的空闲点
        for (int j = sleepTreeBeanCompatList.size() - 1; j >= 0; j--) {
            // Same trimming from the end, so the day begins and ends with sleep segments.
            SleepTreeBeanCompat bean = sleepTreeBeanCompatList.get(j);
            if (bean.getmMode() == 1) {
                //删除空闲的点
                sleepTreeBeanCompatList.remove(bean);
            } else {
                break;
            }
        }
 
        // Idle segments left between sleep segments are counted and passed to SleepResultData
        // together with the segments.
        int idleCount = 0;
        for (SleepTreeBeanCompat sleepTreeBeanCompat : sleepTreeBeanCompatList) {
            if (sleepTreeBeanCompat.getmMode() == 1) {
                idleCount++;
            }
        }
 
        return new SleepResultData(sleepTreeBeanCompatList, idleCount, indexDate,hasData);
    }
 
 
    /**
     * @param endDate 结束时间
     * @return 比较是不是一天，是返回true ，不是返回false
     */
    private boolean isOneDay(Date endDate, Date indexDate) {
 
        // True when endDate falls on the calendar day before indexDate. Within one month it
        // compares day numbers; otherwise it adds one day to a copy of endDate so the month end
        // rolls over, and 31 January plus one day gives day 1, matching 1 February.
        if (endDate.getMonth() == indexDate.getMonth()) {
            return (indexDate.getDate() - endDate.getDate()) == 1;
        } else {
            Date date = (Date) endDate.clone();
            date.setDate(date.getDate() + 1);
            return date.getDate() == indexDate.getDate();
        }
    }
 
    /**
     * @param beginDate
     * @param endDate
     * @param status
     * @return 根据起始时间和结束时间生成一颗树
     */
    private SleepTreeBeanCompat getSleepBean(Date beginDate, Date endDate, int status) {
        // Hours are getDateDistance divided by 60, so a distance of 150, as from 23:00 to 01:30,
        // gives 2.5. Status 0, 1 and 2 map to modes 2 (light), 3 (deep) and 1 (idle); any other
        // status sets no mode here.
        float value = ((float) (SimpleDateUtils.getDateDistance(endDate, beginDate))) / (float) 60;
        SleepTreeBeanCompat sleepTreeBeanCompat = new SleepTreeBeanCompat(value);
        if (status == 0) {
            //睡眠的浅层模式
            sleepTreeBeanCompat.setmMode(2);
        } else if (1 == status) {
            //睡眠的深层模式
            sleepTreeBeanCompat.setmMode(3);
        } else if (2 == status) {
            //睡眠的空闲时间
            sleepTreeBeanCompat.setmMode(1);
        }
        // Dates are cloned so clipping a segment later does not move dates the caller still holds.
        sleepTreeBeanCompat.setmStartDate((Date) beginDate.clone());
        sleepTreeBeanCompat.setmEndDate((Date) endDate.clone());
        return sleepTreeBeanCompat;
    }
 
    /**
     * Read when a run finishes, so a listener set while a run is in progress still receives that
     * run's result.
     */
    public void setResultListener(ResultObserve resultListener) {
        this.mResultObserve = resultListener;
    }
 
    /**
     * Returns the live list, not a copy; the next accepted updateData call clears and refills it.
     */
    public List<WatchBeanCompat> getmCopyBean() {
        return mCopyBean;
    }
}
