/*
 * Lets the user set the watch's time on a pager of pages whose swiping is disabled. Page 0 holds a
 * time wheel and is followed by device-specific picture pages. Each page's button moves forward
 * one page, and the last one sends the wheel's time over BLE, sets RESULT_CODE and finishes, first
 * opening SecondActivity when launched with the FIRST extra. Once the BLE service connects, a
 * Timer asks it to stop watch time right away and then every STOP_TIME ms. onDestroy cancels that
 * Timer and calls toOutStopWatchTime. Back steps the pager back one page until page 0, then
 * finishes.
 */
package com.obteto.dmap.eletta.module.play.timing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.guide.NewTimeGuideActivity;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.module.navigaiton.SecondActivity;
import com.obteto.dmap.eletta.utils.DisplayUtil;
import com.obteto.dmap.eletta.utils.SetTimeUnti;
import com.obteto.dmap.eletta.utils.SpanUtil;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.TimeWheelView;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.untils.Devices;
import com.smart.smartutils.untils.SimpleDateUtils;
import com.smart.smartutils.version.VersionCompatV1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewTimeActivity extends BaseBleServiceActivity implements View.OnClickListener {

    public static final int RESULT_CODE = 1;
    /**
     * Period in milliseconds between StopAllTask runs, so the stop request is repeated every 5
     * seconds.
     */
    private static final long STOP_TIME = 5000L;
    private static final String TAG = "NewTimeActivity";
    private ViewPager vp;
    private List<View> vpItems = new ArrayList<>();
    private View wheelPage, followPage;
    private VpAdapter vpAdapter;
    private int pageCount;
    /**
     * Read from the FIRST extra: hides the toolbar back button and makes completion open
     * SecondActivity before finishing.
     */
    private boolean isFirst;
    private SmartToolbar mSmartToolbar;
    private BleService mBleService;
    private TextView mConfirmTv;
    private TimeWheelView mTimeWheelView;
    private TextView mTitleTv;
    private Timer mAllTimer;//定时器，定时停止任务
    private TimerTask mTimerTask;
    /**
     * Index 0 is the finish label and index 1 the next label; the page setup code picks between
     * them by whether a page is the last one.
     */
    public int[] nameIds = new int[]{R.string.over_set_time, R.string.next};
    private MotionEvent event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_y);
        Log.d("Tag/app", "onCreate");
        vp = (ViewPager) findViewById(R.id.vp);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent, so a plain launch shows the back button.
            isFirst = intent.getBooleanExtra("FIRST", false);
        }
        initToolbar();
        initLayouts();
    }

    private void initToolbar() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);

        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        view.findViewById(R.id.back_layout).setOnClickListener(this);
        // On a first-run launch the back button is hidden, so the flow can only be left through
        // the completion button.
        if (isFirst) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        mSmartToolbar.addLeftView(view);
        mSmartToolbar.setTittle(getString(R.string.time_set));

        View helpView = LayoutInflater.from(this).inflate(R.layout.right_imgview, null);
        helpView.setOnClickListener(this);
        mSmartToolbar.addRightView(helpView);
    }

    private void initLayouts() {
        // Cleared first so a repeated call rebuilds the page list instead of appending a second
        // set of pages.
        vpItems.clear();
        /**
         * 屏蔽ViewPager的滑动事件
         */
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // pageCount is the number of follow pages after the wheel page, giving 1 + pageCount
        // pages; for example 3 gives pages 0 to 3.
        pageCount = SetTimeUnti.setTimeInit();
        wheelPage = View.inflate(this, R.layout.item_layout_time_y_1, null);
        vpItems.add(wheelPage);
        // Each follow page is a separate inflate; followPage only keeps a reference to the last
        // one.
        for (int j = 0; j < pageCount; j++) {
            followPage = View.inflate(this, R.layout.item_layout_time_y_2, null);
            vpItems.add(followPage);
        }
        // The adapter is created once; on later calls the existing one is told the list changed.
        if (vpAdapter == null) {
            vpAdapter = new NewTimeActivity.VpAdapter();
            vp.setAdapter(vpAdapter);
        } else {
            vpAdapter.notifyDataSetChanged();
        }
    }

    private void initOtherView(View view, int position) {
        initOtherViews(view, position);
        initOtherListeners();
    }

    private void initOtherListeners() {

    }

    /**
     * On C006 every follow page shows the same picture and a finish button. On C007 and C003,
     * positions 1 and 2 show next and jump to position + 1, and position 3 finishes. Other
     * positions and other devices keep the layout's defaults.
     */
    private void initOtherViews(View view, int position) {
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView tv = (TextView) view.findViewById(R.id.time_clock_nest_tv);
        if (Devices.isC006()) {
            iv.setBackgroundResource(R.drawable.img_clock_c006_sel);
            tv.setText(nameIds[0]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performEvent();
                }
            });
        } else if (Devices.isC007()) {
            if (position == 1) {
                iv.setBackgroundResource(R.drawable.img_c007_3_clock);
                tv.setText(nameIds[1]);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps to the page without the scroll animation.
                        vp.setCurrentItem(2, false);
                    }
                });
            } else if (position == 2) {
                iv.setBackgroundResource(R.drawable.img_c007_1_clock);
                tv.setText(nameIds[1]);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(3, false);
                    }
                });
            } else if (position == 3) {
                iv.setBackgroundResource(R.drawable.img_c007_2_clock);
                tv.setText(nameIds[0]);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performEvent();
                    }
                });
            }
        } else if (Devices.isC003()) {
            if (position == 1) {
                iv.setBackgroundResource(R.drawable.img_f003_clock);
                tv.setText(nameIds[1]);
                //点击设置下一个页面
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(2, false);
                    }
                });
            } else if (position == 2) {
                iv.setBackgroundResource(R.drawable.img_f003_1_clock);
                tv.setText(nameIds[1]);
                //点击设置下一个页面
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(3, false);
                    }
                });
            } else if (position == 3) {
                iv.setBackgroundResource(R.drawable.img_f003_2_clock);
                tv.setText(nameIds[0]);
                //点击设置任务完成
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performEvent();
                    }
                });
            }
        }
    }

    private void initFirstView(View view) {
        initViews(view);
        initListeners();
    }

    /**
     * Binds mTimeWheelView, which sendTimeToWatch reads, so page 0 must be instantiated before any
     * completion click.
     */
    private void initViews(View view) {
        mTimeWheelView = (TimeWheelView) view.findViewById(R.id.time_select_date_view);
        mTitleTv = (TextView) view.findViewById(R.id.time_title_tip_tv);
        mConfirmTv = (TextView) view.findViewById(R.id.time_clock_nest_tv);
        // With only the wheel page the button finishes directly; otherwise it says next.
        if (vpItems.size() == 1) {
            mConfirmTv.setText(nameIds[0]);
        } else {
            mConfirmTv.setText(nameIds[1]);
        }
        showTitleTvFirst();
    }

    private void showTitleTvFirst() {

        SpanUtil.showDefault(getString(R.string.play_time1_title_tip), null, null, mTitleTv
                , getResources().getColor(R.color.play_ana_text_color), DisplayUtil.sp2px(this, 17));
    }

    private void initListeners() {
        // With a single page the click goes through onClick's time_clock_nest_tv case to
        // performEvent; otherwise it jumps to page 1.
        if (vpItems.size() == 1) {
            mConfirmTv.setOnClickListener(this);
        } else {
            mConfirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp.setCurrentItem(1, false);
                }
            });

        }
    }

    @Override
    public void serviceConnected(BleService service) {
        mBleService = service;
        if (mAllTimer == null) {
            mAllTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new StopAllTask();
        }
        // Delay 0 runs the first stop request at once, then repeats every STOP_TIME on the Timer's
        // own thread.
        mAllTimer.schedule(mTimerTask, 0, STOP_TIME);
    }

    @Override
    public void serviceDisconnected() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_clock_nest_tv:
                performEvent();
                break;
            case R.id.back_layout:
                performBackEvent();
                break;
            case R.id.right_imgview:
                toStartActivity(NewTimeGuideActivity.class);
                break;
        }
    }

    private void performEvent() {
        // The time is sent and the result set before finish, so the caller receives RESULT_CODE.
        sendTimeToWatch();
        if (isFirst) {
            toStartActivity(SecondActivity.class);
        }
        this.finish();
    }

    /**
     * 完成返回逻辑
     */
    private void performBackEvent() {
        // With follow pages and not on page 0, back moves one page left (page 2 goes to 1);
        // otherwise the activity finishes.
        if (vpItems.size() != 1) {
            if (vp.getCurrentItem() != 0) {
                vp.setCurrentItem(vp.getCurrentItem() - 1, false);
                return;
            }
        }
        this.finish();
    }

    private void sendTimeToWatch() {
        // min is split with /60 and %60 into hour and minute; for example 754 gives 12:34.
        int min = mTimeWheelView.getMinTime();
        /**
         * 时间校准给手表设置时间
         */
        int sec = mTimeWheelView.getSecTime();
        if (Devices.haveTwoClock()) {
            // Two-clock devices get the hour on a 0–23 scale and the seconds forced to 0.
            VersionCompatV1.updateWorldTime(mBleService, getWorldTime(), min / 60, min % 60, 0);
            Log.d("WheelView1", "getWorldTime" + getWorldTime().toString() + "::hour::" + min / 60 + "::min::" + min % 60);
        } else {
            /**
             *  时间校准给手表设置时间
             */
            int hour = min / 60;
            // Folds the hour onto 0–11, so 754 minutes (12:34) is sent as 0:34 along with the
            // wheel's seconds.
            if (hour >= 12) {
                hour -= 12;
            }
            VersionCompatV1.updateWorldTime(mBleService, getWorldTime(), hour, min % 60, sec % 60);
            Log.d("WheelView1", "getWorldTime" + getWorldTime().toString() + "::hour::" + min / 60 + "::min::" + min % 60 + "::sec::" +
                    sec % 60);

        }
        setResult(RESULT_CODE);
    }

    /**
     * The current date from SimpleDateUtils is passed alongside the chosen hour, minute and
     * second.
     */
    private Date getWorldTime() {
        return SimpleDateUtils.getDate();
    }

    /**
     * Runs on the Timer's background thread and does nothing until serviceConnected has stored a
     * service.
     */
    private class StopAllTask extends TimerTask {
        @Override
        public void run() {
            if (mBleService != null) {
                mBleService.toStopWatchTime();//调用停止所有设备秒表方法
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the final call so no further stop requests follow
        // toOutStopWatchTime.
        if (mAllTimer != null) {
            mAllTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        if (mBleService != null) {
            mBleService.toOutStopWatchTime();
        }
    }

    /**
     * Serves the prebuilt views in vpItems. instantiateItem re-runs the page setup each time
     * ViewPager attaches a page, so listeners and texts are rebound whenever a page is recreated.
     */
    public class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return vpItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = vpItems.get(position);
            container.addView(view);
            if (position == 0) {
                initFirstView(view);
            } else {
                initOtherView(view, position);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
