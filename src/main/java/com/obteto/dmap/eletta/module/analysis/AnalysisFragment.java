/*
 * Shows the analysis tab as a grid of day, week or month cells for a period some steps back from
 * now, with mode buttons and previous/next arrows. showGrid gets the cells from AnaDateUtil for
 * the current mode and offset, sets the title, highlights the active mode and sets a new
 * AnalysisAdapter. Day grids are cached per offset and filled in the background with each past
 * day's steps and sleep against target, then the grid is redrawn. Tapping a day cell opens the
 * full-day screen by class name and adds the live step count when the day is today.
 */
package com.obteto.dmap.eletta.module.analysis;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.AnalysisAdapter;
import com.obteto.dmap.eletta.bean.AnaDateBean;
import com.obteto.dmap.eletta.bean.AnaProgressBean;
import com.obteto.dmap.eletta.bean.SleepBean;
import com.obteto.dmap.eletta.bean.SportBean;
import com.obteto.dmap.eletta.utils.AnaDateUtil;
import com.obteto.dmap.eletta.utils.DataCompatUtil;
import com.obteto.dmap.eletta.utils.SportDataUtil;
import com.smart.sleepdatacompent.SleepTimeUtil;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块2:分析界面. A grid of the days of a month, of the weeks of a year or of the months of a
 * year, paged back in time. A day opens the full-day screen, a week (tapped twice) WeekActivity.
 */
public class AnalysisFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * FullDayModeActivity and its extras, named rather than referenced: that screen compiles only
     * together with MainActivity.
     */
    private static final String FULL_DAY_ACTIVITY = "com.obteto.dmap.eletta.module.day.FullDayModeActivity";
    /**
     * Extra keys read by the full-day screen: the day's Date and, for today only, a WatchBean
     * holding the live step count.
     */
    private static final String CURRENT_DATA = "CURRENT_DATA";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * These are also indexes into mModeTvs: showGrid selects the button whose index equals mMode.
     */
    private static final int MODE_DAY = 0;
    private static final int MODE_WEEK = 1;
    private static final int MODE_MONTH = 2;

    private View mDecorView;
    private TextView mTitleTv;
    private GridView mGridView;
    private TextView[] mModeTvs;
    private int mMode = MODE_DAY;
    //    0:当前  1:之前一个月(日)或一年(周、月)
    private int mOffx = 0;
    /**
     * Month grids whose days already carry their progress, by months back. Dropped after each
     * sync (clearCache), so the next show reads the database again.
     */
    private Map<Integer, List<AnaDateBean>> mDayBeans = new HashMap<>();
    /**
     * loadProgress posts its redraw through this handler, which runs on the looper of the thread
     * that created the fragment.
     */
    private Handler mHandler = new Handler();
    private SleepTimeUtil mSleepTimeUtil = new SleepTimeUtil();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so listeners and the first grid are set up only on the
        // first call; later calls return the same tree.
        if (mDecorView == null) {
            mDecorView = inflater.inflate(R.layout.fragment_analysis_layout, container, false);
            mTitleTv = (TextView) mDecorView.findViewById(R.id.ana_title_tv);
            mGridView = (GridView) mDecorView.findViewById(R.id.ana_grid_view);
            mModeTvs = new TextView[]{(TextView) mDecorView.findViewById(R.id.ana_mode_day_tv),
                    (TextView) mDecorView.findViewById(R.id.ana_mode_week_tv),
                    (TextView) mDecorView.findViewById(R.id.ana_mode_month_tv)};
            for (TextView textView : mModeTvs) {
                textView.setOnClickListener(this);
            }
            mDecorView.findViewById(R.id.ana_pre_tv).setOnClickListener(this);
            mDecorView.findViewById(R.id.ana_next_tv).setOnClickListener(this);
            mGridView.setOnItemClickListener(this);
            showGrid();
        }
        return mDecorView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds the grid each time the tab is shown again; week and month cells are always
        // recomputed, day cells only when clearCache has emptied their entry.
        if (!hidden && mDecorView != null) {
            showGrid();
        }
    }

    /**
     * 清除分析页的缓存数据
     */
    public void clearCache() {
        // An empty map makes the next day-mode showGrid rebuild its cells and start a fresh
        // loadProgress.
        mDayBeans.clear();
    }

    private void showGrid() {
        List<AnaDateBean> beans;
        if (MODE_WEEK == mMode) {
            beans = AnaDateUtil.getAnalysisWeekBeans(mOffx);
            mTitleTv.setText(String.valueOf(beans.get(0).getmCurrentYear()));
        } else if (MODE_MONTH == mMode) {
            beans = AnaDateUtil.getAnalysisMonthkBeans(mOffx);
            // Counts whole years back: offset 0 titles the current year, offset 2 the year two
            // before it.
            mTitleTv.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - mOffx));
        } else {
            // A cache hit means progress is already loaded or loading, so no second thread starts
            // for the same month.
            beans = mDayBeans.get(mOffx);
            if (beans == null) {
                beans = AnaDateUtil.getAnalysisBeans(mOffx);
                // Cached before loading, so the worker fills the same cell objects that the map
                // and the adapter hold.
                mDayBeans.put(mOffx, beans);
                loadProgress(beans);
            }
            mTitleTv.setText(AnaDateUtil.getDateTitle(mOffx));
        }
        for (int i = 0; i < mModeTvs.length; i++) {
            mModeTvs[i].setSelected(i == mMode);
        }
        // Four columns in month mode, seven (a week's days) otherwise.
        mGridView.setNumColumns(MODE_MONTH == mMode ? 4 : 7);
        mGridView.setAdapter(new AnalysisAdapter(getActivity(), beans));
    }

    /**
     * Reads each past day's steps and sleep on a worker thread, then redraws the grid.
     */
    private void loadProgress(final List<AnaDateBean> beans) {
        // Taken on the calling thread before the worker starts; the worker does its database reads
        // with this context alone.
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date now = new Date();
                for (AnaDateBean bean : beans) {
                    // Skips padding and week cells and any day dated after now, leaving their
                    // progress null.
                    if (bean.isDay() && !bean.getmDayDate().after(now)) {
                        bean.setmAnaProgressBean(getProgress(context, bean.getmDayDate()));
                    }
                }
                // The redraw runs once every day is filled. It notifies whatever adapter the grid
                // holds at that moment, which may be a newer one if the user changed page
                // meanwhile.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds one day's progress from four sources: steps and step target from that day's stored
     * records for the last device, sleep hours from the sleep library, and the stored sleep target
     * divided by 60. A target of 480 gives 8.0 hours.
     */
    private AnaProgressBean getProgress(Context context, Date date) {
        UserDefaults userDefaults = UserDefaults.getUserDefault();
        SportBean sportBean = SportDataUtil.getSportBean(SQLHelperManager.getInstance(context)
                .queryOneDay(date, userDefaults.getBeforeDeviceUUID()), false);
        int step = sportBean.getmStep();
        // today's stored count may lag behind the live step count
        if (SimpleDateUtils.compareDate(date, new Date()) == 0) {
            // A stored 3,000 and a live 3,400 give 3,400; the larger always wins, so a live count
            // below the stored one never lowers it.
            step = Math.max(step, getCurrentStep());
        }
        SleepBean sleepBean = DataCompatUtil.adapterSleepBean(mSleepTimeUtil.getSleepBean(context,
                DataCompatUtil.adapterWatchBeanCompat(context, date), date));
        return new AnaProgressBean(step, sportBean.getmSportTarget(), sleepBean.getmAllSleep(),
                userDefaults.getSleepTarget() / 60f);
    }

    private int getCurrentStep() {
        // The live count is stored under a key made of today's date string followed by the last
        // device's UUID.
        return UserDefaults.getUserDefault().getCurrentStep(SimpleDateUtils.getDateString(new Date())
                + UserDefaults.getUserDefault().getBeforeDeviceUUID());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ana_mode_day_tv:
                setMode(MODE_DAY);
                break;
            case R.id.ana_mode_week_tv:
                setMode(MODE_WEEK);
                break;
            case R.id.ana_mode_month_tv:
                setMode(MODE_MONTH);
                break;
            case R.id.ana_pre_tv:
                // Going back has no limit; each press moves one month in day mode or one year in
                // week and month modes.
                mOffx++;
                showGrid();
                break;
            case R.id.ana_next_tv:
                // Periods after the current one hold no data.
                if (mOffx > 0) {
                    mOffx--;
                    showGrid();
                }
                break;
        }
    }

    /**
     * Tapping the active mode again does nothing; a new mode always starts at the current period.
     */
    private void setMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            mOffx = 0;
            showGrid();
        }
    }

    /**
     * Day cells only: week cells take their own clicks in AnalysisAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnaDateBean bean = (AnaDateBean) parent.getItemAtPosition(position);
        // Padding cells and cells flagged not clickable do nothing.
        if (bean.isDay() && bean.isCanClick()) {
            // Addressed by class name, so a wrong name string fails only when startActivity runs.
            Intent intent = new Intent().setClassName(getActivity(), FULL_DAY_ACTIVITY);
            intent.putExtra(CURRENT_DATA, bean.getmDayDate());
            // Only today has a live step count beyond the stored records.
            if (SimpleDateUtils.compareDate(bean.getmDayDate(), new Date()) == 0) {
                WatchBean watchBean = new WatchBean();
                watchBean.setDataType(2);
                watchBean.setStep(getCurrentStep());
                watchBean.setDateTime(new Date());
                intent.putExtra(EXTRA_DATA, watchBean);
            }
            startActivity(intent);
        }
    }
}
