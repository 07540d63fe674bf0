/*
 * Shows one week of step and sleep results as per-day percentages of the user's targets, on two
 * swipeable pages. The week list and starting index come from the launching Intent. showDate turns
 * the selected week into dates and header labels. initAnaData builds both percentage lists on a
 * background thread, and the handler then pads them, hands them to the two analysis views and
 * dismisses the loading dialog. The left and right buttons move position between 0 and
 * mCurrentPosition, and each move runs showDate and then initAnaData.
 */
package com.obteto.dmap.eletta.module.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.AnaDateBean;
import com.obteto.dmap.eletta.bean.AnalysisBean;
import com.obteto.dmap.eletta.bean.SleepBean;
import com.obteto.dmap.eletta.bean.SportBean;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.utils.AnaDateUtil;
import com.obteto.dmap.eletta.utils.DataCompatUtil;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.utils.ShareHelper;
import com.obteto.dmap.eletta.utils.SportDataUtil;
import com.obteto.dmap.eletta.view.CalendarView;
import com.obteto.dmap.eletta.view.SmartAnalysisView;
import com.smart.sleepdatacompent.SleepTimeUtil;
import com.smart.sleepdatacompent.bean.SleepBeanCompat;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.LanguageUtil;
import com.smart.smartutils.untils.MonthUtil;
import com.smart.smartutils.untils.SimpleDateUtils;
import com.smart.smartutils.version.VersionInit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekActivity extends BaseActivity implements
        View.OnClickListener, CalendarView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * What the worker thread in initAnaData sends once both lists are filled.
     */
    private static final int INIT_DATA_SUCC = 0x01;
    // top layout
    private FrameLayout fr_left_back;
    private FrameLayout fr_right_share;
    private SmartAnalysisView sleeps_mSmartAnalysisView;
    private SmartAnalysisView steps_mSmartAnalysisView;
    // center layout
    private TextView tv_week_choose, tv_center_week;
    private ImageButton iv_week_left, iv_week_right;
    private DialogUtil mDialogUtil;
    private SleepTimeUtil mSleepTimeUtil;
    /**
     * One entry per date in mDates. The worker thread replaces this list as a whole, and the
     * handler reads and pads it on the main thread.
     */
    private List<AnalysisBean> mList = new ArrayList<>();
    private List<AnalysisBean> mSleepList = new ArrayList<>();
    private ViewPager viewPager;
    private List<View> viewList = new ArrayList<>();
    private View mStepsPage, mSleepsPage;
    private ImageView iv_ico1, iv_ico2;
    /**
     * Index into mAnaDateBeans of the week on screen. It starts at the Intent's POSITION extra, or
     * 0 if that extra is absent.
     */
    private int position = 0;
    /**
     * Highest index the right button may reach, set by setCurrentPosition.
     */
    private int mCurrentPosition = 0;
    /**
     * Must be present in the Intent, because setCurrentPosition reads its size without a null
     * check.
     */
    private List<AnaDateBean> mAnaDateBeans;
    // No dates until showDate reads a week: an empty week list gives no days to load.
    private Date[] mDates = new Date[0];
    /**
     * Created with no looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA_SUCC:
                    // pad the first week to a full seven days
                    if(position == 0){
                        // For example, four loaded days give s = 3, so three zero entries go in at
                        // the front and the chart still gets seven values. With seven or more
                        // days, s is 0 or negative and nothing is added.
                        int s = 7-mList.size();
                        for(int i = 0;i<s;i++){
                            mList.add(0,new AnalysisBean(0));
                        }
                    }
                    steps_mSmartAnalysisView.setData(mList);
                    if(position == 0){
                        int s = 7-mSleepList.size();
                        for(int i = 0;i<s;i++){
                            mSleepList.add(0,new AnalysisBean(0));
                        }
                    }
                    sleeps_mSmartAnalysisView.setData(mSleepList);
                    // Closes the dialog opened at the start of initAnaData.
                    mDialogUtil.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_week);
        initVersion();
        // initVersion must come first because initViews looks up the analysis views inside
        // mStepsPage and mSleepsPage.
        initViews();
        initListeners();
        initToolbar();
        initData();
    }

    private void initVersion() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent: ViewAdapter attaches the pages to the pager later.
        mStepsPage = layoutInflater.inflate(R.layout.activity_analysis_week_steps, null);
        mSleepsPage = layoutInflater.inflate(R.layout.activity_analysis_week_sleeps, null);
        viewList.add(mStepsPage);
        // Without the sleep version, viewList holds only the steps page, so the pager has a count
        // of 1 and the sleep icon is hidden.
        if (VersionInit.hasSleepVersion()) {
            viewList.add(mSleepsPage);
        } else {
            findViewById(R.id.iv_ico2_sleeps).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        steps_mSmartAnalysisView = (SmartAnalysisView) mStepsPage.findViewById(R.id.steps_mSmartAnalysisView);
        // mSleepsPage is inflated even when the sleep page is not shown, so this view and its
        // setData calls always have a target.
        sleeps_mSmartAnalysisView = (SmartAnalysisView) mSleepsPage.findViewById(R.id.sleeps_mSmartAnalysisView);
        // top layout
        fr_left_back = (FrameLayout) findViewById(R.id.fr_left_back);
        fr_right_share = (FrameLayout) findViewById(R.id.fr_right_share);
        // center layout
        iv_week_left = (ImageButton) findViewById(R.id.iv_week_left);
        iv_week_right = (ImageButton) findViewById(R.id.iv_week_right);
        tv_week_choose = (TextView) findViewById(R.id.tv_week_choose);
        tv_center_week = (TextView) findViewById(R.id.tv_center_week_showYear);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        iv_ico1 = (ImageView) findViewById(R.id.iv_ico1_steps);
        iv_ico2 = (ImageView) findViewById(R.id.iv_ico2_sleeps);
        Intent intent = getIntent();
        mSleepTimeUtil = new SleepTimeUtil();
        mAnaDateBeans = (List<AnaDateBean>) intent.getSerializableExtra(AnaDateBean.EXTRA);
        setCurrentPosition();
        position = intent.getIntExtra(AnaDateBean.POSITION, 0);
        mDialogUtil = new DialogUtil(this);
        showDate();
    }

    /**
     * Takes the first bean flagged as current. If none is flagged, the last pass sets size - 4, so
     * ten unflagged beans give 6. An empty list leaves it at 0.
     */
    private void setCurrentPosition() {
        for (int i = 0; i < mAnaDateBeans.size(); i++) {
            if (mAnaDateBeans.get(i).isCurrentPosition()) {
                mCurrentPosition = i;
                break;
            } else {
                if (mAnaDateBeans.size() - 1 == i) {
                    mCurrentPosition = mAnaDateBeans.size() - 4;
                }
            }
        }
    }

    private void showDate() {
        // On an empty list nothing is shown and mDates stays empty.
        if (mAnaDateBeans.size() > 0) {
            // Turns the selected bean's year and week number into the dates that initAnaData loads
            // one by one.
            mDates = AnaDateUtil.getDateFromYearAndWeekNumber(mAnaDateBeans.get(position).getmCurrentYear(), mAnaDateBeans.get(position).getmWeek());
            if (LanguageUtil.isEnglish()) {
                tv_week_choose.setText(MonthUtil.getNumber(mAnaDateBeans.get(position).getmWeek()) + " week");
            } else if (LanguageUtil.isJapan(this)) {
                tv_week_choose.setText(mAnaDateBeans.get(position).getmWeek() + "周目");
            } else if (LanguageUtil.isPortuguese(this) || LanguageUtil.isBR(this)) {
                tv_week_choose.setText(mAnaDateBeans.get(position).getmWeek() + "ª Semana");
            } else {
                tv_week_choose.setText("第" + mAnaDateBeans.get(position).getmWeek() + "周");
            }
            // The range runs from the first date of the week to the last, formatted month and day.
            String date = SimpleDateUtils.getMDString1(mDates[0]) + "-" + SimpleDateUtils.getMDString1(mDates[mDates.length - 1]);
            if(!LanguageUtil.isChinese()){
                tv_center_week.setText(mAnaDateBeans.get(position).getmCurrentYear() + "    " + date);
            }else {
                tv_center_week.setText(mAnaDateBeans.get(position).getmCurrentYear() + "年   " + date);
            }
            initTreeData();
        }
    }

    private void initTreeData() {
    }

    private void initListeners() {
        fr_left_back.setOnClickListener(this);
        fr_right_share.setOnClickListener(this);
        iv_week_left.setOnClickListener(this);
        iv_week_right.setOnClickListener(this);
        iv_ico1.setOnClickListener(this);
        iv_ico2.setOnClickListener(this);
    }

    private void initToolbar() {

    }

    private void initData() {
        // The adapter reads viewList, so initVersion must already have filled it.
        viewPager.setAdapter(new ViewAdapter());
        viewPager.setCurrentItem(0);
        iv_ico1.setImageResource(R.drawable.icon_steps_week);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the plain icon pair and page 1 the clicked pair.
                if (position == 0) {
                    iv_ico1.setImageResource(R.drawable.icon_steps_week);
                    iv_ico2.setImageResource(R.drawable.icon_sleep_week);
                } else if (position == 1) {
                    iv_ico1.setImageResource(R.drawable.icon_steps_click_week);
                    iv_ico2.setImageResource(R.drawable.icon_sleep_click_week);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The worker thread starts here. The two setData calls below pass the lists as they are
        // now, which are empty on the first load, and the handler sets the loaded lists later.
        initAnaData();
        steps_mSmartAnalysisView.setData(mList);
        sleeps_mSmartAnalysisView.setData(mSleepList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fr_left_back:
                finish();
                break;
            case R.id.iv_week_right:
                // The right button moves forward only while the shown week is not
                // mCurrentPosition. The ternary keeps position from passing that bound.
                if (mCurrentPosition != position) {
                    position = position + 1 > mCurrentPosition ? position : position + 1;
                    showDate();
                    initAnaData();
                }
                break;
            case R.id.iv_week_left:
                // The left button stops at the first week, index 0.
                if(position != 0) {
                    position = position - 1 < 0 ? position : position - 1;
                    showDate();
                    initAnaData();
                }
                break;
            case R.id.fr_right_share:
                // Passes the tapped view to ShareHelper.
                ShareHelper.share(view,this);
                break;
            case R.id.iv_ico1_steps:
                viewPager.setCurrentItem(0);
                break;
            case R.id.iv_ico2_sleeps:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {

    }



    private void initAnaData() {
        // Shows the loading layout until the handler receives INIT_DATA_SUCC.
        mDialogUtil.show(R.layout.dialog_loding_sport_data);
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<AnalysisBean> analysisBeans = new ArrayList<>();
                List<AnalysisBean> sleepAnalysisBeans = new ArrayList<>();
                // For each date, it reads the stored day for the device whose UUID is kept in
                // UserDefaults and turns it into a SportBean.
                for (int i = 0; i < mDates.length; i++) {
                    SportBean sportBean = SportDataUtil.getSportBean(SQLHelperManager.getInstance(WeekActivity.this).queryOneDay(mDates[i], UserDefaults.getUserDefault().getBeforeDeviceUUID()), false);
                    // today's stored count may lag behind the live step count
                    if (SimpleDateUtils.compareDate(mDates[i], new Date()) == 0) {
                        String dateString = SimpleDateUtils.getDateString(new Date()) + UserDefaults.getUserDefault().getBeforeDeviceUUID();
                        int currentStep = UserDefaults.getUserDefault().getCurrentStep(dateString);
                        if (sportBean.getmStep() < currentStep) {
                            sportBean.setmStep(currentStep);
                        }
                    }
                    // Integer percentage of the step target, so 7500 steps against a 10000 target
                    // gives 75, and results are truncated and can go over 100. A target of 0 would
                    // throw ArithmeticException.
                    int stepPercent = (sportBean.getmStep() * 100) / UserDefaults.getUserDefault().getStepTarget();
                    analysisBeans.add(new AnalysisBean(stepPercent));

                    SleepBeanCompat sleepBeanCompat = mSleepTimeUtil.getSleepBean(WeekActivity.this, DataCompatUtil.adapterWatchBeanCompat(WeekActivity.this, mDates[i]), mDates[i]);
                    SleepBean sleepBean = DataCompatUtil.adapterSleepBean(sleepBeanCompat);
                    // The sleep target is divided by 60f before the division. A target of 480
                    // becomes 8, and getmAllSleep of 6 gives 6 * 100 / 8 = 75, cast to int.
                    int sleepPercent = (int) (sleepBean.getmAllSleep() * 100f / (UserDefaults.getUserDefault().getSleepTarget() / 60f));
                    sleepAnalysisBeans.add(new AnalysisBean(sleepPercent));
                }
                // Both fields are swapped only after every day is built, and then the main thread
                // is signalled.
                mList = analysisBeans;
                mSleepList = sleepAnalysisBeans;
                mHandler.sendEmptyMessage(INIT_DATA_SUCC);
            }
        }).start();
    }

    /**
     * Serves the fixed page views in viewList. instantiateItem attaches a page and returns that
     * same view as its key, so isViewFromObject can compare by identity.
     */
    private class ViewAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but keeps it in viewList, so it can be attached again later.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
