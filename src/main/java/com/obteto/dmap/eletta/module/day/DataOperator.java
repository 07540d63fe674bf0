/*
 * Builds and drives the day page: it inflates a layout, binds its views, loads one day's step
 * records from the local database and sleep results from SleepDataComponent, and draws either the
 * sport figures or the sleep figures, depending on which ring of the progress view is selected.
 * Steps come from two sources: the stored records (mSportBean) and a live count (mCurrentStep)
 * from broadcasts or setExtraWatchBean. The live count is shown only when it is larger and
 * isTargetData confirms it belongs to today and the last-connected device. Broadcasts drive the
 * loading dialog, the end of the pull-to-refresh animation and reloads, while a Timer starts
 * background syncs. Construction runs initViews, initListeners and initData in that order;
 * receivers and the timer stay active until destroyReceiver, unReceiver and destroyTimer are
 * called.
 */
package com.obteto.dmap.eletta.module.day;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.SleepBean;
import com.obteto.dmap.eletta.bean.SleepTreeBean;
import com.obteto.dmap.eletta.bean.SmartLinearBean;
import com.obteto.dmap.eletta.bean.SportBean;
import com.obteto.dmap.eletta.bean.TreeBean;
import com.obteto.dmap.eletta.module.analysis.AnalysisFragment;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.obteto.dmap.eletta.utils.DataCompatUtil;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.utils.DisplayUtil;
import com.obteto.dmap.eletta.utils.SpanUtil;
import com.obteto.dmap.eletta.utils.SportDataUtil;
import com.obteto.dmap.eletta.view.AnimationTextView;
import com.obteto.dmap.eletta.view.SmartBreathView;
import com.obteto.dmap.eletta.view.SmartDayShowLayout;
import com.obteto.dmap.eletta.view.SmartProgressBaseView;
import com.obteto.dmap.eletta.view.SmartSleepTreeView;
import com.obteto.dmap.eletta.view.SmartTreeView;
import com.smart.sleepdatacompent.ResultObserve;
import com.smart.sleepdatacompent.SleepDataComponent;
import com.smart.sleepdatacompent.bean.Config;
import com.smart.sleepdatacompent.bean.SleepResultData;
import com.smart.sleepdatacompent.bean.SleepTreeBeanCompat;
import com.smart.smartutils.bean.TempWatchBeen;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.L;
import com.smart.smartutils.untils.SimpleDateUtils;
import com.smart.smartutils.untils.SportDataUpdateUtil;
import com.smart.smartutils.untils.sport.OutTimerUtil;
import com.smart.smartutils.version.VersionInit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日界面的Fragment  的操作类
 */
public class DataOperator implements OperatorInterface,  SmartTreeView.OnTreeSelect,
        SmartProgressBaseView.OnSelectCircle, PullToRefreshBase.OnRefreshListener2<ScrollView>, ResultObserve, View.OnClickListener {

    /**
     * Bundle keys that getSaveBundle and setSaveBundle use to carry the live step count and the
     * previous count across recreation.
     */
    public static final String CURRENT_STEP = "CURRENT_STEP";
    public static final String OLD_STEP = "OLD_STEP";
    private View mDecorView;
    private Activity mActivity;
    /**
     * Holds every view looked up in initViews; all drawing goes through it, so initViews must run
     * before any method that touches it.
     */
    private ViewHolder mSportViewHolder;

    private Typeface mTypeface;

    /**
     * The three summary cards, rebuilt on every bindData call: calories, time and distance for
     * sport, or deep sleep, sleep and times for sleep.
     */
    private List<SmartLinearBean> mBeans;

    /**
     * Totals built from the day's stored records. toInitData and toTempInitData replace it, and
     * bindData patches its calories and distance in place when the live step count is higher.
     */
    private SportBean mSportBean;
    /**
     * Raw records for mCurrentDate, either queried from the database in toInitData or delivered by
     * the UPDATE_ONE_DAY_STEP broadcast.
     */
    private List<WatchBean> mDataList = new ArrayList<>();
    /**
     * Sleep segments padded out to the whole day by changeTheDate and exposed through
     * getmSleepTreeBeans; the sleep view draws the unpadded list instead.
     */
    private List<SleepTreeBean> mSleepTreeBeans;
    private SleepBean mSleepBean = new SleepBean();
    /**
     * The day being shown; fetchData, setCurrentDate and the rollover in the time-tick handler
     * change it.
     */
    private Date mCurrentDate = new Date();
    /**
     * Time of the previous ACTION_TIME_TICK; each new tick is compared with it to detect the move
     * into a later day.
     */
    private Date mListenerDate = new Date();

    /**
     * False for a read-only page of a given date: pull-to-refresh stays off, the broadcast
     * receivers are skipped and the header's top margin is set to zero.
     */
    private boolean isCanPullToRefresh = true;
    private SleepDataComponent mSleepDataComponent;
    /**
     * Synthetic record holding the live step count and the time it was read; setTreeViewShow adds
     * its surplus over the stored steps to that hour's bar.
     */
    private WatchBean mExtraWatchBean;
    /**
     * Background sync timer; startTimer replaces it and destroyTimer cancels it and sets it to
     * null.
     */
    private Timer mTimer = new Timer();
    /**
     * Set from the latest sleep result; when total sleep is zero, it picks which no-sleep tip text
     * showSleepData shows.
     */
    private boolean hasSleepData = false;
    /**
     * Optional callback, notified after every sleep result that is accepted.
     */
    private RefreshInterface mRefreshInterface;

    /**
     * 处理当天的数据
     *
     * @param activity
     * @param refreshInterface
     */
    public DataOperator(Activity activity, RefreshInterface refreshInterface) {
        // Everything that initOption's views and listeners use has to exist before it runs, so the
        // beans, the view holder and the sleep component are created first.
        mSportBean = new SportBean();
        mSportViewHolder = new ViewHolder();
        mBeans = new ArrayList<>();
        mSleepDataComponent = new SleepDataComponent();
        mExtraWatchBean = new WatchBean();
        initOption(activity);
        this.mRefreshInterface = refreshInterface;
    }

    public DataOperator(Activity activity, Date date, boolean isCanPullToRefresh, RefreshInterface refreshInterface) {
        mSportBean = new SportBean();
        mSportViewHolder = new ViewHolder();
        mBeans = new ArrayList<>();
        mSleepDataComponent = new SleepDataComponent();
        mExtraWatchBean = new WatchBean();

        // A null date keeps the field's default, which is the construction time, so the page shows
        // today.
        if (date != null) {
            mCurrentDate = date;
        }
        mRefreshInterface = refreshInterface;
        // Must be assigned before initOption, because initViews, setLayoutParams and initReceivers
        // all read it.
        this.isCanPullToRefresh = isCanPullToRefresh;
        initOption(activity);
    }

    /**
     * 初始化Activity、View、数据，设置监听器
     *
     * @param activity 上下文
     */
    private void initOption(Activity activity) {
        // Inflated without a parent; the owner obtains the root through getDecorView.
        mDecorView = LayoutInflater.from(activity).inflate(R.layout.fragment_day_pager_layout, null);
        this.mActivity = activity;
        // The order matters: the listeners need the views, and the fetch in initData needs the
        // sleep listener already set so that the result reaches onSuccessful.
        initViews();
        initListeners();
        initData();
        if (isCanPullToRefresh) {
            initReceivers();
        }
    }

    private void initViews() {
        Config.DEBUG = true;  //打开睡眠数据组件的日志信息
        // Loaded once and reused for the step number and for the summary cards in bindData.
        mTypeface = Typeface.createFromAsset(mActivity.getAssets(),
                "fonts/smartmovt.ttf");
        mSportViewHolder.mSmartProgressView = (SmartProgressBaseView) mDecorView.findViewById(R.id.fragment_day_smartview);
        mSportViewHolder.mStepTv = (AnimationTextView) mDecorView.findViewById(R.id.fragment_day_step_tv);
        mSportViewHolder.mNumberTv = (AnimationTextView) mDecorView.findViewById(R.id.fragment_day_num_tv);
        mSportViewHolder.mSmartTreeView = (SmartTreeView) mDecorView.findViewById(R.id.fragment_day_smart_tree_view);
        mSportViewHolder.mSleepTreeView = (SmartSleepTreeView) mDecorView.findViewById(R.id.fragment_day_smart_view);
        mSportViewHolder.mSleepTreeView.setDrawDate(true);

        mSportViewHolder.mPullToRefreshScrollView = (PullToRefreshScrollView) mDecorView.findViewById(R.id.fragment_day_pulltoRefresh);
        //先禁止下拉刷新，稍后再按配置开启
        mSportViewHolder.mPullToRefreshScrollView.setPullToRefreshEnabled(false);
        mSportViewHolder.mSportUpdateLayout = (ViewGroup) mDecorView.findViewById(R.id.sport_progress_layout);
        mSportViewHolder.mSmartBreathView = (SmartBreathView) mDecorView.findViewById(R.id.fragment_breath_view);
        // The breathing animation starts at once; onCircle later switches it to the sport or sleep
        // variant.
        mSportViewHolder.mSmartBreathView.startBreathAnim();
        mSportViewHolder.mShowParentLayout = (SmartDayShowLayout) mDecorView.findViewById(R.id.fragment_data_show_layout);

        mSportViewHolder.mTreeLayout = (ViewGroup) mDecorView.findViewById(R.id.fragment_tree_show_layout);
        mSportViewHolder.mTopLayout = (FrameLayout) mDecorView.findViewById(R.id.fragment_day_top_layout);
        mSportViewHolder.mStepTv.setTypeface(mTypeface);
        mSportViewHolder.mConnectTipTv = (TextView) mDecorView.findViewById(R.id.fragment_day_connect_tip);
        mSportViewHolder.mNoDataTipTv = (TextView) mDecorView.findViewById(R.id.fragment_day_data_tip_tv);
        mSportViewHolder.mNoDataTipTv = (TextView) mDecorView.findViewById(R.id.fragment_day_data_tip_tv);

        // Must exist before showLoad or hideLoad can be reached from a broadcast or a refresh.
        mDialogUtil = new DialogUtil(mActivity);

        setPullStatusSetting();
        setLayoutParams();
        if (isCanPullToRefresh) {
        }
    }


    private void setLayoutParams() {
        // Only the non-refreshable page changes the header, setting its top margin to zero; the
        // refreshable page keeps the layout's value.
        if (!isCanPullToRefresh) {
            LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) mSportViewHolder.mTopLayout.getLayoutParams();
            topLayoutParams.topMargin = 0;
            mSportViewHolder.mTopLayout.setLayoutParams(topLayoutParams);
        }
    }

    /**
     * tip is a string resource id and visibility a View constant; INVISIBLE hides the text but
     * keeps its space in the layout.
     */
    private void setNoDataTip(int tip, int visibility) {
        mSportViewHolder.mNoDataTipTv.setText(mActivity.getResources().getString(tip));
        mSportViewHolder.mNoDataTipTv.setVisibility(visibility);
    }

    /**
     * 判断是否是当前有效数据
     *
     * @return
     */
    private boolean isTargetData() {
        /**
         * 第一，是不是今天的数据，
         * 第二，是不是最近连接的设备的数据。
         */
        return SimpleDateUtils.compareDate(mCurrentDate, new Date()) == 0
                && (mSportBean.getmUUID().equals(UserDefaults.getUserDefault().getBeforeDeviceUUID()) || TextUtils.isEmpty(mSportBean.getmUUID()));
    }

    /**
     * Loading-dialog helper shared by showLoad and hideLoad.
     */
    private DialogUtil mDialogUtil;

    private void setPullStatusSetting() {
        // Pull-to-refresh is switched on one second after construction rather than immediately;
        // the Handler posts to the looper of the constructing thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Read-only pages pass false here and so stay disabled.
                mSportViewHolder.mPullToRefreshScrollView.setPullToRefreshEnabled(isCanPullToRefresh);
            }
        }, 1000);
    }

    /**
     * Sets the LinearLayout weights of the summary block and the tree block; with 2 and 5, the
     * summary gets 2/7 of the spare space and the tree 5/7.
     */
    private void setViewGravity(int showWeight, int treeWeight) {
        LinearLayout.LayoutParams showLayoutParams = (LinearLayout.LayoutParams) mSportViewHolder.mShowParentLayout.getLayoutParams();
        showLayoutParams.weight = showWeight;
        mSportViewHolder.mShowParentLayout.setLayoutParams(showLayoutParams);
        LinearLayout.LayoutParams treeLayoutParams = (LinearLayout.LayoutParams) mSportViewHolder.mTreeLayout.getLayoutParams();
        treeLayoutParams.weight = treeWeight;
        mSportViewHolder.mTreeLayout.setLayoutParams(treeLayoutParams);
    }


    private void initListeners() {
        mSportViewHolder.mSmartTreeView.setOnTreeSelectListener(this);
        // Only builds with sleep support register for ring selection; otherwise this class never
        // receives onCircle, and the page keeps whatever side isOut() reports at start.
        if (VersionInit.hasSleepVersion()) {
            Log.w("ARZE71", "run-------------------->initListeners");
            mSportViewHolder.mSmartProgressView.setOnSelectCircleListener(this);
            setViewGravity(2, 5);
        } else {
            setViewGravity(2, 5);
        }
        // Sleep results arrive in onSuccessful; this must be registered before initData requests
        // them.
        mSleepDataComponent.setResultListener(this);
        mSportViewHolder.mPullToRefreshScrollView.setOnRefreshListener(this);
    }

    private void initData() {
        fetchData(mCurrentDate);
    }

    /**
     * 按传入的日期刷新数据，对数据进行初始化的。
     *
     * @param date
     */
    public void fetchData(Date date) {
        // The date is stored first because the delayed step query in toInitData and the sleep
        // request both read mCurrentDate, not the argument.
        this.mCurrentDate = date;
        setViewChange(date, 0);
        // toInitData loads steps after a 200 ms delay, while the sleep request below is issued at
        // once; the two loads do not wait for each other.
        toInitData();
        //每次点击刷新日期数据的时候，我们都需要把这些数据进行刷新
        mSleepDataComponent.updateData(mActivity, DataCompatUtil.adapterWatchBeanCompat(mActivity, mCurrentDate), mCurrentDate);

    }

    private void setViewChange(Date date, int visibility) {
    }

    /**
     * Live step count for today, -1 until one is known; it is compared with the stored total to
     * decide which one is displayed.
     */
    private int mCurrentStep = -1;
    /**
     * Previous live count, used as the starting value of the step text animation.
     */
    private int mOldStep = -1;

    private void toInitData() {
        // The key joins today's date string with the last device UUID, so live counts are kept per
        // day and per device; it always uses today, not mCurrentDate.
        String currentKey = SimpleDateUtils.getDateString(new Date())
                + UserDefaults.getUserDefault().getBeforeDeviceUUID();
        mCurrentStep = UserDefaults.getUserDefault().getCurrentStep(currentKey);
        // The query runs 200 ms later on the handler's thread; if mCurrentDate changes in the
        // meantime, the later date is the one queried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDataList = SQLHelperManager.getInstance(mActivity).queryOneDay(mCurrentDate, UserDefaults
                        .getUserDefault().getBeforeDeviceUUID(), 2);
                mSportBean = SportDataUtil.getSportBean(mDataList, true);
                // When the stored total already reaches the live count for today's target data,
                // both counters adopt the stored value. Example: stored 5200 and live 5000 make
                // both 5200, so no surplus is drawn.
                if (mSportBean.getmStep() >= mCurrentStep && isTargetData()) {
                    mCurrentStep = mSportBean.getmStep();
                    mOldStep = mSportBean.getmStep();
                } else {
                    // If the live count is higher, it is stamped with the current time in
                    // mExtraWatchBean. Example: stored 5000 and live 5300 give an extra bean of
                    // 5300 at this hour. For any other date or device, nothing changes.
                    if (isTargetData()) {
                        //走的是当前时间对应的步数
                        mExtraWatchBean.setStep(mCurrentStep);
                        mExtraWatchBean.setDateTime(new Date());

                    }
                }
                dispatchData();
            }
        }, 200L);
    }

    /**
     * Handles records pushed by the UPDATE_ONE_DAY_STEP broadcast; it replaces the database list
     * without touching the live counters.
     */
    private void toTempInitData(List<WatchBean> watchBeanList) {
        mDataList = watchBeanList;
        mSportBean = SportDataUtil.getSportBean(watchBeanList, true);
        dispatchData();
    }


    private void dispatchData() {
        // When isOut() is true (the outer ring, which onCircle pairs with the step tree), the step
        // figures and hourly bars are redrawn. Otherwise sleep data is requested again and drawn
        // when onSuccessful returns.
        if (mSportViewHolder.mSmartProgressView.isOut()) {
            Log.w("dispatchData", "dispatchData :: " + mCurrentStep + "   or " + SimpleDateUtils.getDateTimeString(mCurrentDate));
            setViewShow();
            setTreeViewShow();
        } else {
            mSleepDataComponent.updateData(mActivity, DataCompatUtil.adapterWatchBeanCompat(mActivity, mCurrentDate), mCurrentDate);

        }
    }


    /**
     * Registered only for refreshable pages; destroyReceiver unregisters it under the same
     * condition.
     */
    private UploadReceiver mUploadReceiver;

    private void initReceivers() {
        mUploadReceiver = new UploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK is a system broadcast sent every minute; the other entries are
        // app-defined action strings.
        intentFilter.addAction("BLE_UPLOAD_SUCCEE_ACTION");
        intentFilter.addAction("BLE_UPLOAD_FAIL_ACTION");
        intentFilter.addAction("BLE_START_DATA");
        intentFilter.addAction("BLE_UPDATE_SPORT");
        intentFilter.addAction("IS_CURRENT_DATA");
        intentFilter.addAction("UPDATE_SPORT_DATA");
        intentFilter.addAction("SUCC_ONE_TIMING");
        intentFilter.addAction(StaticSouce.NOTIFY);
        intentFilter.addAction("UPDATE_DATA");
        intentFilter.addAction("AUTHORIZATION_SUCCESS");
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("BLE_DATA");
        intentFilter.addAction("GET_DATA_OUT_TIME");
        intentFilter.addAction("UPDATE_ONE_DAY_STEP");
        intentFilter.addAction("BLE_PUT_NEW_STEPS");
        intentFilter.addAction(StaticSouce.DATA_SEND);
        registerLocalReceiver(mUploadReceiver, intentFilter);
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 (TIRAMISU), a receiver registered at runtime must say whether it is
        // exported. RECEIVER_NOT_EXPORTED keeps other apps from sending these actions, while
        // system broadcasts such as ACTION_TIME_TICK still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public View getDecorView() {
        // Always the same inflated root for the lifetime of this operator.
        return mDecorView;
    }


    @Override
    public void onSelect(TreeBean treeBean) {
    }


    /**
     * Dispatches sync-progress and live-step broadcasts; registerReceiver without a Handler
     * delivers them on the main thread, so view updates here are allowed.
     */
    public class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BLE_UPLOAD_SUCCEE_ACTION".equals(action)) {
                // The in-progress flag is cleared first so that the next pull or timer tick can
                // start another sync.
                SportDataUpdateUtil.canUpdateLoad = true;
                L.i("ARZE8", "update------------->succ");
                hideLoad();
                // After a successful upload, the sport side reloads from the database and also
                // recomputes sleep, while the sleep side recomputes sleep only. The analysis cache
                // is cleared in both cases.
                if (mSportViewHolder.mSmartProgressView.isOut()) {
                    toInitData();
                    mSleepDataComponent.updateData(mActivity, DataCompatUtil.adapterWatchBeanCompat(mActivity, mCurrentDate), mCurrentDate);
                } else {
                    mSleepDataComponent.updateData(mActivity, DataCompatUtil.adapterWatchBeanCompat(mActivity, mCurrentDate), mCurrentDate);
                }
                clearAnalysisCache();
            } else if ("BLE_UPLOAD_FAIL_ACTION".equals(action)) {
                SportDataUpdateUtil.canUpdateLoad = true;
                hideLoad();
                L.i("ARZE8", "update------------->fail");
            } else if ("BLE_START_DATA".equals(action)) {
                // While a sync is running (flag false), this finishes the pull animation and shows
                // the dialog; refreshComplete sets the flag to false when it starts a sync.
                if (!SportDataUpdateUtil.canUpdateLoad) {
                    refreshComplete(0, false, false);
                    showLoad();
                }
            } else if ("BLE_PUT_NEW_STEPS".equals(action)) {
                //这里是获取手环发送的当前步数的数据
                String todayNumber = intent.getStringExtra("BLE_PUT_NEW_STEPS");
                // The value is stored whichever side is shown, but the step text is replaced only
                // on the sport side.
                UserDefaults.getUserDefault().setStepsToday(todayNumber);
                if (mSportViewHolder.mSmartProgressView.isOut()) {
                    mSportViewHolder.mStepTv.setText(todayNumber);
                }
            } else if (StaticSouce.DATA_SEND.equals(action)) {

            } else if ("BLE_UPDATE_SPORT".equals(action)) {
                // The dialog is requested only when a BLE service exists, which requires mActivity
                // to be a MainActivity.
                if (getBleService() != null) {
                    showLoad();
                }
            } else if ("UPDATE_SPORT_DATA".equals(action)) {
                intent.getIntExtra("ALL_COUNT", 0);
                int currentCount = intent.getIntExtra("CURRENT_COUNT", 0);
                // The pull animation ends when the progress update with count 1 arrives, not the
                // last one.
                if (1 == currentCount) {
                    refreshComplete(0, false, false);
                }
            } else if ("IS_CURRENT_DATA".equals(action)) {
                int currentStep = intent.getIntExtra("CURRENT_STEP", 0);
                int succOrFail = intent.getIntExtra("CURRENT_COUNT", 0);
                // A CURRENT_COUNT of 0 closes the dialog; any other value leaves it as it is.
                if (succOrFail == 0) {
                    hideLoad();
                }
                Log.w("CURRENTSTEP:", currentStep + "");
                // The old value is saved before any update so that setViewShow can animate from it
                // to the new count.
                mOldStep = mCurrentStep;
                // The live count only rises: a value less than or equal to the current one is
                // ignored. A larger value is persisted and recorded with the current time.
                // Example: current 4000 and received 3900 leave 4000.
                if (mCurrentStep < currentStep) {
                    UserDefaults.getUserDefault().setCurrentStep(currentStep);
                    mCurrentStep = currentStep;
                    mExtraWatchBean.setDataType(2);
                    mExtraWatchBean.setStep(mCurrentStep);
                    mExtraWatchBean.setDateTime(new Date());
                }
                // Calories and distance are recomputed from mCurrentStep on every broadcast, even
                // when the count did not change.
                mSportBean.setmCal(SportDataUtil.getCalFromSteps(mCurrentStep));
                mSportBean.setmSportDistance(SportDataUtil.getDistanceFromSteps(mCurrentStep));
                if (mSportViewHolder.mSmartProgressView.isOut()) {
                    setViewShow();
                    setTreeViewShow();
                }
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                Date currentDate = new Date();
                // When isAfterDate reports this tick as later than mListenerDate, both counters
                // reset to 0 and the page reloads for the new date.
                if (SimpleDateUtils.isAfterDate(currentDate, mListenerDate)) {
                    mCurrentStep = 0;
                    mOldStep = 0;
                    mCurrentDate = currentDate;
                    toInitData();
                }
                // Updated on every tick, so each comparison is made against the previous tick.
                mListenerDate = currentDate;
            } else if ("AUTHORIZATION_SUCCESS".equals(action)) {
                toUpdateAllData();
            } else if ("UPDATE_DATA".equals(action)) {
                // Re-reads the step goal, then redraws whichever side is visible.
                mSportBean.setmSportTarget(UserDefaults.getUserDefault().getStepTarget());
                //这里判断是那个表没有显示，  然后在对齐进行数据刷新
                if (mSportViewHolder.mSmartProgressView.isOut()) {
                    setViewShow();
                } else {
                    showSleepData();
                }
            } else if ("GET_DATA_OUT_TIME".equals(action)) {
                hideLoad();
            } else if ("UPDATE_ONE_DAY_STEP".equals(action)) {
                // The payload carries a day's records; a null payload is ignored after the dialog
                // closes.
                TempWatchBeen tempWatchBeen = (TempWatchBeen) intent.getSerializableExtra("UPDATE_ONE_DAY_STEP");
                hideLoad();
                if (tempWatchBeen != null) {
                    toTempInitData(tempWatchBeen.getStepList());
                }
            }
        }
    }

    /**
     * Registers NewDeviceReceiver for ADD_NEW_DEVICE, separately from initReceivers; unReceiver
     * removes it.
     */
    public void setRecevier() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ADD_NEW_DEVICE");
        registerLocalReceiver(mReceiver, myIntentFilter);
    }

    public void unReceiver() {
        if (mReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets this run repeatedly or before setRecevier.
            try {
                mActivity.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
    }

    public void startBreathAnim() {
        mSportViewHolder.mSmartBreathView.startBreathAnim();
    }

    @Override
    public void onClick(View v) {

    }


    public void disconnect() {
        hideLoad();
    }

    /**
     * Plain holder for the view references filled in initViews; the outer class reads its fields
     * directly.
     */
    class ViewHolder {
        private AnimationTextView mStepTv;
        private AnimationTextView mNumberTv;
        private SmartTreeView mSmartTreeView;
        private SmartSleepTreeView mSleepTreeView;
        private PullToRefreshScrollView mPullToRefreshScrollView;
        private ViewGroup mSportUpdateLayout;
        private SmartBreathView mSmartBreathView;
        private ViewGroup mTreeLayout;
        private FrameLayout mTopLayout;
        private SmartProgressBaseView mSmartProgressView;
        private TextView mConnectTipTv;
        private TextView mNoDataTipTv;
        private SmartDayShowLayout mShowParentLayout;
    }

    public Bundle getSaveBundle() {
        Bundle bundle = new Bundle();
        // A value of -1 means no live count was known when the bundle was saved.
        bundle.putInt(CURRENT_STEP, mCurrentStep);
        bundle.putInt(OLD_STEP, mOldStep);
        return bundle;
    }

    public void setSaveBundle(Bundle bundle) {
        if (bundle != null) {
            mCurrentStep = bundle.getInt(CURRENT_STEP, -1);
            // A missing current step restores -1, the "unknown" value that toInitData replaces.
            mOldStep = bundle.getInt(OLD_STEP, 1);
        }
    }


    private void showSleepData() {
        // The sleep figures are written only when the inner side is shown; bindData runs in both
        // cases and builds cards for whichever side isOut() reports.
        if (!mSportViewHolder.mSmartProgressView.isOut()) {
            Log.w("ARZE77", "run---------->" + mSleepBean.getmAllSleep());
            // Total sleep is formatted with the hour and minute unit strings, in white at 16sp.
            SpanUtil.showDefault(mSleepBean.getmAllSleep(mActivity), mActivity.getResources().getString(R.string.time_set_hour)
                    , mActivity.getResources().getString(R.string.time_set_min), mSportViewHolder.mStepTv, mActivity.getResources().getColor(R.color.white), DisplayUtil.sp2px
                            (mActivity, 16.0f));
            // The sleep target is divided by 60 before comparison. Example: total 6 with target
            // 480 gives 6 / 8 * 100 = 75; the int cast truncates, so 87.9 shows as 87%.
            double percent = (double) mSleepBean.getmAllSleep() / (UserDefaults.getUserDefault().getSleepTarget() / 60.0f) * 100;
            mSportViewHolder.mNumberTv.setText(((int) percent) + "%");
            mSportViewHolder.mSmartProgressView.setDateDrawContinue(mSportBean.getmStep(),
                    mSportBean.getmSportTarget(), mSleepBean.getmAllSleep(), UserDefaults.getUserDefault().getSleepTarget() / 60f);
            // Zero sleep shows a tip whose text depends on hasSleepData; any other total hides it
            // with INVISIBLE.
            if (0 == mSleepBean.getmAllSleep()) {
                if (hasSleepData) {
                    setNoDataTip(R.string.play_no_sleep, View.VISIBLE);
                } else {
                    setNoDataTip(R.string.play_no_sleep_data, View.VISIBLE);
                }
            } else {
                setNoDataTip(R.string.play_no_sleep_data, View.INVISIBLE);
            }
        }
        bindData();
    }

    private void setTreeViewShow() {
        // Builds one bar for each slot of mSportBean.getmDrawData().
        List<TreeBean> treeBeanList = new ArrayList<>();
        int extraTime = 0;
        int extraStep = 0;
        // The surplus applies when the live count beats the stored total for today's target data,
        // or always on a read-only page, and only if the extra bean itself exceeds the stored
        // steps. Example: stored 5000 and extra 5300 read at 14:xx add 300 to slot 14.
        if (((mCurrentStep > mSportBean.getmStep() && isTargetData()) || !isCanPullToRefresh) && mExtraWatchBean != null && mExtraWatchBean.getStep() > mSportBean.getmStep()) {
            // getHours gives the local hour, 0 to 23. When no surplus applies, extraTime and
            // extraStep both stay 0, so slot 0 gains nothing.
            extraTime = mExtraWatchBean.getDateTime().getHours();
            extraStep = mExtraWatchBean.getStep() - mSportBean.getmStep();
        }
        int[] tempArray = mSportBean.getmDrawData();
        // The clone keeps mSportBean's array unchanged, so repeated redraws never add the surplus
        // twice.
        int[] currentArray = tempArray.clone();
        for (int i = 0; i < tempArray.length; i++) {
            if (i == extraTime) {
                currentArray[i] = currentArray[i] + extraStep;
            }
            treeBeanList.add(new TreeBean(currentArray[i]));
        }
        mSportViewHolder.mSmartTreeView.setData(treeBeanList);
    }

    private void setViewShow() {

        if (mSportViewHolder.mSmartProgressView.isOut()) {
            double percent = 0;
            //当前步数大于数据库步数
            if (mCurrentStep > mSportBean.getmStep() && isTargetData()) {
                if (mSportViewHolder.mSmartProgressView.isOut()) {
                    // Animates the number from mOldStep to the live count, with a negative count
                    // clamped to 0.
                    mSportViewHolder.mStepTv.setTextByAnimation(mCurrentStep < 0 ? 0 : mCurrentStep, mOldStep);
                    mSportViewHolder.mSmartProgressView.setDateDrawContinue(mCurrentStep,
                            mSportBean.getmSportTarget(), mSleepBean.getmAllSleep(), UserDefaults.getUserDefault().getSleepTarget() / 60f);
                    mSportViewHolder.mStepTv.setText(mCurrentStep + "");
                    // Fraction of the goal. Example: 6000 of 8000 gives 0.75.
                    percent = mCurrentStep / (double) mSportBean.getmSportTarget();
                    if (mCurrentStep == 0) {
                        setNoDataTip(R.string.play_no_sport_data, View.VISIBLE);
                    } else {
                        setNoDataTip(R.string.play_no_sport_data, View.INVISIBLE);
                    }
                }
            } else {
                mSportViewHolder.mSmartProgressView.setDateDrawContinue(mSportBean.getmStep(),
                        mSportBean.getmSportTarget(), mSleepBean.getmAllSleep(), UserDefaults.getUserDefault().getSleepTarget() / 60f);
                mSportViewHolder.mStepTv.setText(mSportBean.getmStep() + "");
                percent = mSportBean.getmStep() / (double) mSportBean.getmSportTarget();
                if (mSportBean.getmStep() == 0) {
                    setNoDataTip(R.string.play_no_sport_data, View.VISIBLE);
                } else {
                    setNoDataTip(R.string.play_no_sport_data, View.INVISIBLE);
                }
            }
            // Converted to a truncated percentage: 0.756 becomes 75%; totals above the goal show
            // more than 100%.
            percent = percent * 100;
            String text = ((int) percent) + "%";
            if (mSportViewHolder.mSmartProgressView.isOut()) {
                mSportViewHolder.mNumberTv.setText(text);
            }
        }
        bindData();
    }

    /**
     * Rebuilds the three cards from scratch; the list is cleared first so repeated calls do not
     * append.
     */
    private void bindData() {
        mBeans.clear();
        // Same rule as setViewShow: a higher live count for today's target data overrides the
        // calories and distance in mSportBean.
        if (mCurrentStep > mSportBean.getmStep() && isTargetData()) {
            mSportBean.setmCal(SportDataUtil.getCalFromSteps(mCurrentStep));
            mSportBean.setmSportDistance(SportDataUtil.getDistanceFromSteps(mCurrentStep));
        }
        if (mSportViewHolder.mSmartProgressView.isOut()) {
            mBeans.add(mSportBean.getCalSmartBean(mActivity));
            mBeans.add(mSportBean.getSportTimeBean(mActivity));
            mBeans.add(mSportBean.getSportDistanceBean(mActivity));
        } else {
            mBeans.add(mSleepBean.getDeepSleepBean(mActivity));
            mBeans.add(mSleepBean.getSleepBean(mActivity));
            mBeans.add(mSleepBean.getTimesBean(mActivity));
        }
        mSportViewHolder.mShowParentLayout.setSmartDayShow(mBeans, mTypeface);
    }


    /**
     * Registered only through setRecevier.
     */
    private BroadcastReceiver mReceiver = new NewDeviceReceiver();

    private final class NewDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only when the added device's address equals the saved device address and the
            // service has not yet discovered services; it then connects and ends the scan.
            if ("ADD_NEW_DEVICE".equals(action)) {

                String newDeviceAddress = intent.getExtras().getString(
                        "address");
                String deviceAddress = UserDefaults.getUserDefault()
                        .getDeviceUUID();
                // An empty saved address means no device is saved, so nothing is done.
                if (!TextUtils.isEmpty(deviceAddress) && newDeviceAddress.equals(deviceAddress)) {
                    BleService bleService = getBleService();
                    if (bleService != null
                            && !bleService.isBleDiscoverServices()) {
                        bleService.bleUtils.toConn(newDeviceAddress);
                        bleService.toEndScan(new Observer() {

                            @Override
                            public void update(Observable observable,
                                               Object data) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Called by the progress view when a ring is selected. Outer shows the step tree and the sport
     * animation; inner shows the sleep tree and the sleep animation and stops the step animation.
     * With neither flag set, it only redraws.
     */
    @Override
    public void onCircle(boolean isOut, boolean isInner) {
        if (isOut) {
            mSportViewHolder.mSleepTreeView.setVisibility(View.GONE);
            mSportViewHolder.mSmartTreeView.setVisibility(View.VISIBLE);
            mSportViewHolder.mSmartBreathView.startSportBreathAnim();
        } else if (isInner) {
            mSportViewHolder.mSleepTreeView.setVisibility(View.VISIBLE);
            mSportViewHolder.mSmartTreeView.setVisibility(View.GONE);
            mSportViewHolder.mSmartBreathView.startSleepBreathAnim();
            mSportViewHolder.mStepTv.setStart(false);
        }
        // Redraws the data for the side that is now selected.
        dispatchData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        toUpdateAllData();
    }

    /**
     * A full sync starts only if a BLE service exists with discovered services, no OTA is running
     * and no sync is in progress. It then shows the refresh header and, after 200 ms, starts the
     * sync and the dialog; otherwise the pull animation just ends after 100 ms.
     */
    public void toUpdateAllData() {
        BleService bleService = getBleService();
        if (bleService != null && bleService.isBleDiscoverServices() && !BleService.otaType && SportDataUpdateUtil.canUpdateLoad) {
            mSportViewHolder.mPullToRefreshScrollView.setRefreshing();
            refreshComplete(200, true, true);
        } else {
            refreshComplete(100, false, false);
        }
    }

    /**
     * 定时触发的数据同步，不弹加载框。
     */
    public void startGetDataNoDetail() {
        // Same checks as toUpdateAllData but with no dialog or header. It posts to mHandler
        // because TimerAction calls this from the Timer's background thread, while refreshComplete
        // touches views.
        BleService bleService = getBleService();
        if (bleService != null && SportDataUpdateUtil.canUpdateLoad && bleService.isBleDiscoverServices() && !BleService.otaType) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshComplete(0, true, false);
                }
            });
        }
    }

    /**
     * Created on the constructing thread, so work posted to it runs on that thread's looper.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    public void hideLoad() {
        // Dismisses only when the dialog is showing, so repeated calls are harmless.
        if (mDialogUtil.isShowing()) {
            mDialogUtil.dismiss();
            Log.w("ARZE18", "run----------------->dismiss");
        }
    }

    public void showLoad() {
        // The dialog appears only when the host is a MainActivity whose current page is the day
        // fragment.
        if (getMainActivity() != null && getMainActivity().isCurrentDayFragment()) {
            if (!mDialogUtil.isShowing()) {
                Log.w("ARZE18", "run----------------->showLoad");
                mDialogUtil.show(R.layout.dialog_loding_sport_data);
            }
        }
    }

    //清除分析页的赚钱数据
    private void clearAnalysisCache() {
        // Does nothing unless the host is a MainActivity.
        if (mActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mActivity;
            AnalysisFragment analysisFragment = mainActivity.getAnalysisFragment();
            if (analysisFragment != null) {
                analysisFragment.clearCache();
            }
        }
    }

    /**
     * Returns null when the host is not a MainActivity.
     */
    private BleService getBleService() {
        if (mActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mActivity;
            return mainActivity.getmBleService();
        }
        return null;
    }

    /**
     * After time ms, this ends any running pull animation. If isStart is set, it marks a sync as
     * in progress, starts the out-timer with 15 and asks the service for all data; if dialog is
     * set, it shows the loader.
     */
    private void refreshComplete(long time, final boolean isStart, final boolean dialog) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSportViewHolder.mPullToRefreshScrollView.isRefreshing()) {
                    mSportViewHolder.mPullToRefreshScrollView.onRefreshComplete();
                }
                if (isStart) {
                    Log.w("GetData", "refreshComplete::  ");
                    SportDataUpdateUtil.canUpdateLoad = false;
                    OutTimerUtil.startOutTimer(15);
                    getBleService().toUpdateAllData();
                }
                if (dialog) {
                    showLoad();
                }
            }
        }, time);
    }

    /**
     * Only stores the date; unlike fetchData, it does not reload anything.
     */
    public void setCurrentDate(Date currentDate) {
        this.mCurrentDate = currentDate;
    }


    public void destroyReceiver() {
        // Uses the same condition as initOption, because only refreshable pages registered this
        // receiver.
        if (mUploadReceiver != null && isCanPullToRefresh) {
            try {
                mActivity.unregisterReceiver(mUploadReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * SleepResultData    最主要的是这个对象。
     *
     * @param sleepResultDataList
     */
    @Override
    public void onSuccessful(List sleepResultDataList) {

        // A null or empty result is ignored, and only the first element is used.
        if (sleepResultDataList != null && sleepResultDataList.size() > 0) {
            SleepResultData sleepResultData = (SleepResultData) sleepResultDataList.get(0);
            // A request made while the component was busy was dropped: ask again for the shown date.
            if (SimpleDateUtils.compareDate(sleepResultData.getmDate(), mCurrentDate) != 0) {
                mSleepDataComponent.updateData(mActivity, DataCompatUtil.adapterWatchBeanCompat(mActivity, mCurrentDate), mCurrentDate);
                return;
            }
            // The converted segments are kept twice: drawList for the view, and a padded copy in
            // mSleepTreeBeans.
            List<SleepTreeBeanCompat> beanBeen = sleepResultData.getmTreeBeen();
            List<SleepTreeBean> sleepTreeBeanList = DataCompatUtil.adapterSleepTree(beanBeen);
            hasSleepData = sleepResultData.isHasData();
            List<SleepTreeBean> drawList = new ArrayList<>();
            // A separate list is handed to the view, so the view and mSleepTreeBeans never share
            // one list.
            drawList.addAll(sleepTreeBeanList);
            mSleepTreeBeans = changeTheDate(sleepTreeBeanList);
            mSportViewHolder.mSleepTreeView.setData(drawList);  //画睡眠曲线
            // SleepBean is built from the unpadded segments plus the result's time.
            mSleepBean = new SleepBean(sleepTreeBeanList, sleepResultData.getmTime());
            showSleepData();
            if (mRefreshInterface != null) {
                mRefreshInterface.refreshData();
            }
        }
    }

    public MainActivity getMainActivity() {
        if (mActivity instanceof MainActivity) {
            return (MainActivity) mActivity;
        }
        return null;
    }

    /**
     * 对今天的睡眠数据进行处理，把开头和结尾空缺的时间补齐后返回给睡眠界面
     */
    private List<SleepTreeBean> changeTheDate(List<SleepTreeBean> list) {
        // Head and tail are filler segments with mode 1 that cover the gaps before the first
        // segment and after the last one.
        SleepTreeBean sleepTreeBeanHead = new SleepTreeBean();
        SleepTreeBean sleepTreeBeanTail = new SleepTreeBean();
        List<SleepTreeBean> sleepTreeBeen = new ArrayList<>();
        // Copies value, hour, mode, start and end, so the padding never changes the input list
        // given to the view and to SleepBean.
        for (SleepTreeBean sleepTreeBean : list) {
            SleepTreeBean copy = new SleepTreeBean(sleepTreeBean.getmValue(), (float) sleepTreeBean.getmHour());
            copy.setmMode(sleepTreeBean.getmMode());
            copy.setmStartDate(sleepTreeBean.getmStartDate());
            copy.setmEndDate(sleepTreeBean.getmEndDate());
            sleepTreeBeen.add(copy);
        }
        // An empty input returns an empty list with no filler.
        if (sleepTreeBeen.size() > 0) {
            //修改第一个睡眠的开始时间
            Date startDate = sleepTreeBeen.get(0).getmStartDate();

            // The head is added only when the first segment starts after 00:00 on the shown date.
            // Example: a start at 01:30 gives a filler from 00:00 to 01:30, whose mHour is
            // getDateDistance(date, midnight) / 60.
            if (startDate.getHours() * 60 + startDate.getMinutes() > 0 &&
                    SimpleDateUtils.compareDate(startDate, mCurrentDate) == 0) {
                // Clones keep the segment's own start date unchanged when the hours and minutes
                // are reset; seconds are left as they are.
                Date date = (Date) startDate.clone();
                Date midnight = (Date) startDate.clone();
                sleepTreeBeanHead.setmEndDate(date);
                midnight.setHours(0);
                midnight.setMinutes(0);
                sleepTreeBeanHead.setmStartDate(midnight);
                sleepTreeBeanHead.setmMode(1);
                sleepTreeBeanHead.setmHour(SimpleDateUtils.getDateDistance(date, midnight) / 60f);
                sleepTreeBeen.add(0, sleepTreeBeanHead);
            }
            //修改最后一个睡眠的时间
            Date endDate = sleepTreeBeen.get(sleepTreeBeen.size() - 1).getmEndDate();
            // The tail is added whenever the last segment ends before 23:59, on the end date's own
            // day, with no date check. Example: an end at 07:10 gives a filler from 07:10 to
            // 23:59.
            if (endDate.getHours() * 60 + endDate.getMinutes() < 23 * 60 + 59) {
                Date date = (Date) endDate.clone();
                Date dayEnd = (Date) endDate.clone();
                sleepTreeBeanTail.setmStartDate(date);
                dayEnd.setHours(23); //结束时间为当天的23:59
                dayEnd.setMinutes(59);
                sleepTreeBeanTail.setmEndDate(dayEnd);
                sleepTreeBeanTail.setmMode(1);
                sleepTreeBeanTail.setmHour(SimpleDateUtils.getDateDistance(dayEnd, date) / 60f);
                sleepTreeBeen.add(sleepTreeBeanTail);
            }
        }
        return sleepTreeBeen;
    }

    /**
     * The padded list from the latest accepted result; null until the first one arrives.
     */
    public List<SleepTreeBean> getmSleepTreeBeans() {
        return mSleepTreeBeans;
    }

    public void setConnectTip(String tip) {
        // The connect-tip setters do nothing if the layout has no such view.
        if (mSportViewHolder.mConnectTipTv != null) {
            mSportViewHolder.mConnectTipTv.setText(tip);
        }
    }

    public void setTextColor(int color) {
        if (mSportViewHolder.mConnectTipTv != null) {
            mSportViewHolder.mConnectTipTv.setTextColor(color);
        }
    }
    public void setConnectTipStatus(int visible) {
        if (mSportViewHolder.mConnectTipTv != null) {
            mSportViewHolder.mConnectTipTv.setVisibility(visible);
        }
    }

    public WatchBean getExtraWatchBean() {
        return mExtraWatchBean;
    }

    public void setExtraWatchBean(WatchBean mExtraWatchBean) {
        // A null bean is ignored. A step of -1 is set to 0 both in the counter and in the bean,
        // and then the page reloads.
        if (mExtraWatchBean != null) {
            this.mExtraWatchBean = mExtraWatchBean;
            mCurrentStep = mExtraWatchBean.getStep();
            if (-1 == mCurrentStep) {
                mCurrentStep = 0;
            }
            if (-1 == mExtraWatchBean.getStep()) {
                mExtraWatchBean.setStep(0);
            }
            toInitData();
        }
    }

    public boolean isDayFragment() {
        // Requires the host to be a MainActivity; any other host makes the cast throw
        // ClassCastException.
        MainActivity activity = (MainActivity) mActivity;
        return activity.isDayFragment();
    }


    public void startTimer() {

        // A running timer is cancelled and replaced, because a cancelled Timer cannot schedule
        // again. The task first runs after 5 s, then every 10 s.
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerAction(this), 5 * 1000, 10 * 1000);

    }

    public void destroyTimer() {
        // Set to null after cancel so that startTimer builds a new Timer.
        if (mTimer != null) {
            Log.w("TimerAction", "destroyTimer::   mTimer != null ");
            mTimer.cancel();
            mTimer = null;
        }
    }


    /**
     * Static and holding only a weak reference, so the timer thread does not keep the operator
     * alive; once the operator is collected, runs do nothing.
     */
    private static class TimerAction extends TimerTask {
        private WeakReference<DataOperator> mTarget;

        public TimerAction(DataOperator operator) {
            mTarget = new WeakReference<DataOperator>(operator);
        }

        @Override
        public void run() {
            if (mTarget.get() != null) {
                mTarget.get().startGetDataNoDetail();
                Log.w("TimerAction", "TimerAction::    10");
            }
        }
    }


}
