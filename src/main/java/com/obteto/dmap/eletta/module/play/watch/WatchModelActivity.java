/*
 * Lets the user turn the watch's do-not-disturb mode on or off and pick its start and end times.
 * Both are kept in UserDefaults as minutes since midnight and pushed to the device through
 * BleService. Tapping the top row flips the stored switch, shows or hides the time row and sends
 * the new state. Tapping a time opens one shared bottom dialog with a time wheel, and the confirm
 * button's tag records whether the start or the end is being edited. Confirming converts the wheel
 * to minutes, saves and shows the value, and resends the mode as enabled; nothing is sent before
 * serviceConnected supplies the service.
 */
package com.obteto.dmap.eletta.module.play.watch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.SmartSwitchView;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.TypeTimeWheelView;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SimpleDateUtils;

/**
 * 勿扰模式
 */

public class WatchModelActivity extends BaseBleServiceActivity implements View.OnClickListener {
    private static final String TAG = "WatchModelActivity";
    private SmartToolbar mSmartToolbar;
    private TextView mTitleTv;
    private CustomDialog mCustomDialog;
    /**
     * Null until serviceConnected receives a non-null service; openOrCloseWuRao returns early
     * while it is null.
     */
    private BleService mBleService;
    private SmartSwitchView mSwitchView;
    private LinearLayout mItem;
    private LinearLayout mItemTop;
    private TypeTimeWheelView mTimeWheelView;
    private View mSureTv;
    /**
     * Tag values put on the two time labels and on the confirm button, so onClick can tell which
     * time the dialog is editing.
     */
    private final static int START = 0, END = 1;
    private TextView mTvBegin;
    private TextView mTvEnd;
    /**
     * Mirrors the stored getIsFilterNotifly value and the switch's checked state; the top-row
     * click keeps all three in step.
     */
    private boolean mSwitchStatus;
    private ImageView mIvHelp;
    private View mRight;
    /**
     * True when the stored time setting equals 1; it decides 24-hour or AM/PM display and how the
     * wheel is read back into minutes.
     */
    boolean is24HourSystem = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_model);
        // Read before initView, because initView formats the stored times and configures the wheel
        // with this flag.
        is24HourSystem = UserDefaults.getUserDefault().getTimeSetting() == 1;
        Log.w(TAG, "onCreate：：" + is24HourSystem);
        initView();
        initToolbar();
        // Runs last because it needs mIvHelp from initToolbar and mSureTv from initView's dialog.
        initListeners();
    }

    private void initListeners() {
        mItem.setOnClickListener(this);
        mItemTop.setOnClickListener(this);
        mItem.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mTvBegin.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);
        mIvHelp.setOnClickListener(this);
    }

    private void initToolbar() {
        mSmartToolbar.setTittle(getString(R.string.play_watch_mode));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        mRight = View.inflate(this, R.layout.right_tip, null);
        // The help icon exists only inside this inflated toolbar view, so initListeners can reach
        // it only after this method has run.
        mIvHelp = (ImageView) mRight.findViewById(R.id.img_help);
        mSmartToolbar.addRightView(mRight);
    }

    private void initView() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mSwitchStatus = UserDefaults.getUserDefault().getIsFilterNotifly();
        mSwitchView = (SmartSwitchView) findViewById(R.id.item_switch);
        mSwitchView.setCheck(mSwitchStatus);
        mItemTop = (LinearLayout) findViewById(R.id.item_parent);
        mItem = (LinearLayout) findViewById(R.id.item_ll);
        // The time row is visible only while the mode is on.
        if (mSwitchStatus) {
            mItem.setVisibility(View.VISIBLE);
        } else {
            mItem.setVisibility(View.GONE);
        }
        //次项中的2个控件
        mTvBegin = (TextView) findViewById(R.id.item_begin_tv);
        mTvEnd = (TextView) findViewById(R.id.item_end_tv);
        mTvBegin.setTag(START);
        mTvEnd.setTag(END);

        mTvBegin.setText(SimpleDateUtils.getStringFromMin(UserDefaults.getUserDefault().getWuRaoStartTime(), is24HourSystem));
        mTvEnd.setText(SimpleDateUtils.getStringFromMin(UserDefaults.getUserDefault().getWuRaoEndTime(), is24HourSystem));
        // One dialog is built here and reused for both times, and its title, wheel and confirm
        // button are looked up once.
        mCustomDialog = new CustomDialog(WatchModelActivity.this, 200, 200, R.layout.view_wheelview_time, R.style.Theme_dialog, Gravity.BOTTOM);
        mTitleTv = (TextView) mCustomDialog.findViewById(R.id.select_title);
        mTimeWheelView = (TypeTimeWheelView) mCustomDialog.findViewById(R.id.smart_wheelView);
        mTimeWheelView.set24HourSystem(is24HourSystem);
        mSureTv = mCustomDialog.findViewById(R.id.min_message_show_target_confrim_tv);
    }

    @Override
    public void serviceConnected(BleService bleService) {
        if (bleService != null) {
            mBleService = bleService;
            // sendSedentaryRemind is called only once the device's services have been discovered.
            if (mBleService.isBleDiscoverServices()) {
                mBleService.bleUtils.sendSedentaryRemind();
            }
        }
    }

    @Override
    public void serviceDisconnected() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_parent:
                // The flip is persisted at once and sent to the device even when no time has
                // changed.
                mSwitchStatus = !mSwitchStatus;
                mSwitchView.setCheck(mSwitchStatus);
                UserDefaults.getUserDefault().setFilterNotifly(mSwitchStatus);
                openOrCloseWuRao(mSwitchStatus);
                if (mSwitchStatus) {
                    mItem.setVisibility(View.VISIBLE);
                } else {
                    mItem.setVisibility(View.GONE);
                }
                break;
            case R.id.item_ll:// the row around the two times opens the start time, so confirm has a target
                onClick(mTvBegin);
                break;
            case R.id.item_begin_tv:// 勿扰开始
                mSureTv.setTag(START);
                int minStart = UserDefaults.getUserDefault().getWuRaoStartTime();
                // Splits the stored minutes into hour and minute for the wheel; for example, 1350
                // becomes 22 and 30.
                mTimeWheelView.setCurrent(minStart / 60, minStart % 60);
                mTitleTv.setText(getString(R.string.phone_notifly_filter_start));
                mCustomDialog.show();
                break;
            case R.id.item_end_tv://  勿扰结束
                mSureTv.setTag(END);
                int minEnd = UserDefaults.getUserDefault().getWuRaoEndTime();
                mTimeWheelView.setCurrent(minEnd / 60, minEnd % 60);
                mTitleTv.setText(getString(R.string.phone_notifly_filter_end));
                mCustomDialog.show();
                break;
            case R.id.img_help:
                Intent intent=new Intent(this, FunctionGuideActivity.class);
                intent.putExtra("mode","watchmode");
                startActivity(intent);
                break;
            case R.id.min_message_show_target_confrim_tv://确定
                int minute = getTimeToMinute();
                // The tag that was set when the dialog opened decides which stored time is
                // overwritten.
                switch ((int) v.getTag()) {
                    case START:
                        UserDefaults.getUserDefault().setWuRaoStartTime(minute);
                        // getApm() == 0 is passed so the label matches the AM/PM half chosen on
                        // the wheel.
                        mTvBegin.setText(SimpleDateUtils.getStringFromMin(minute, is24HourSystem, mTimeWheelView.getApm() == 0));
                        break;
                    case END:
                        UserDefaults.getUserDefault().setWuRaoEndTime(minute);
                        mTvEnd.setText(SimpleDateUtils.getStringFromMin(minute, is24HourSystem, mTimeWheelView.getApm() == 0));
                        break;
                }
                // Confirming either time sends the mode with the enable flag, whatever
                // mSwitchStatus holds.
                openOrCloseWuRao(true);
                mCustomDialog.dismiss();
                break;
        }
    }

    /**
     * Converts the wheel's selection to minutes since midnight. In 24-hour mode hour and minute
     * are combined directly, so 0:15 gives 15, but 0:00 gives 24*60 = 1440. In 12-hour mode
     * getApm() 0 maps hour 12 to 0, so 12:30 gives 30; any other getApm() adds 12 hours, so 3:15
     * gives (3+12)*60+15 = 915.
     */
    private int getTimeToMinute() {
        int minute;
        if (is24HourSystem) {
            if (mTimeWheelView.getHour() == 0) {
                if (mTimeWheelView.getMin() > 0) {
                    minute = mTimeWheelView.getHour() * 60 + mTimeWheelView.getMin();
                } else {
                    minute = mTimeWheelView.getMin() + 24 * 60;
                }
            } else {
                minute = mTimeWheelView.getHour() * 60 + mTimeWheelView.getMin();
            }
        } else {
            if (mTimeWheelView.getApm() == 0) {
                minute = mTimeWheelView.getHour() % 12 * 60 + mTimeWheelView.getMin();
            } else {
                minute = (mTimeWheelView.getHour() % 12 + 12) * 60 + mTimeWheelView.getMin();
            }
        }
        Log.e("getTimeToMinute", minute + " " + mTimeWheelView.getHour() + " " + mTimeWheelView.getMin());
        return minute;
    }

    //根据前面设置的开始结束时间, 设置勿扰模式的开关
    private void openOrCloseWuRao(boolean isSwitchOpen) {
        if (mBleService == null) {// not bound yet: the choice is only stored
            return;
        }
        // Times are re-read from storage, formatted with the one-argument overload, then parsed
        // back into hour and minute for the device call.
        String startTime = SimpleDateUtils.getStringFromMin(UserDefaults.getUserDefault().getWuRaoStartTime());
        String endtime = SimpleDateUtils.getStringFromMin(UserDefaults.getUserDefault().getWuRaoEndTime());

        int[] hourAndMin = getHourAndMin(startTime);
        int hourS = hourAndMin[0];
        int minS = hourAndMin[1];

        hourAndMin = getHourAndMin(endtime);
        int hourE = hourAndMin[0];
        int minE = hourAndMin[1];

        // Both branches send the same times; only the last argument differs.
        if (isSwitchOpen) {
            mBleService.toSetNot_disturb_Mode(hourS, minS, hourE, minE, 1);//1表示启用勿扰模式
        } else {
            mBleService.toSetNot_disturb_Mode(hourS, minS, hourE, minE, 2);//2表示停用勿扰模式
        }

    }

    /**
     * Reads a time string by position: the hour from indices 0-1 and the minute from index 3 on,
     * so it needs at least five characters with the separator at index 2. A leading '0' is
     * skipped, so "09:05" gives {9, 5} and "13:40" gives {13, 40}.
     */
    public int[] getHourAndMin(String time) {
        int hour;
        if (time.charAt(0) == '0') {
            hour = Integer.parseInt("" + time.charAt(1));
        } else {
            hour = Integer.parseInt(time.substring(0, 2));
        }
        int min;
        if (time.charAt(3) == '0') {
            min = Integer.parseInt("" + time.charAt(4));
        } else {
            min = Integer.parseInt(time.substring(3));
        }
        return new int[]{hour, min};
    }

}
