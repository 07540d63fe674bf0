/*
 * Shows the watch's single alarm and keeps it in step with the watch over BLE. Once the service is
 * bound and ready, the screen asks the watch for its alarm; the reply comes back as a broadcast
 * carrying on/off, hour and minute. A tap on the row flips the switch, and confirming the time
 * wheel sets a new time; both go through sendAlarm, which updates the display and sends the alarm
 * to the watch. A broadcast that the watch changed its alarm makes the screen ask again.
 */
package com.obteto.dmap.eletta.module.play.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.SmartSwitchView;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.TypeTimeWheelView;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SimpleDateUtils;

/**
 * Alarm clock screen of the Play tab: shows the alarm the watch holds and sends each change of
 * its switch or time to the watch. The watch's own alarm changes make it ask again.
 */
public class AlarmEventActivity extends BaseBleServiceActivity implements View.OnClickListener {
    private BleService mBleService;
    private SmartSwitchView mSwitchView;
    private TextView mTimeTv;
    private CustomDialog mCustomDialog;
    private TypeTimeWheelView mTimeWheelView;
    /**
     * A stored time setting of 1 selects 24-hour display and a 24-hour wheel.
     */
    private boolean is24HourSystem;
    private boolean mOn;
    /** The alarm's time, in minutes of the day. */
    private int mMinute;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it runs only while the screen
     * exists.
     */
    private final BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StaticSouce.BLE_ALARM_EVENT_UPDATE_ACTION.equals(intent.getAction())) {
                mOn = intent.getBooleanExtra("on", false);
                // Converts to minutes of the day; for example hour 7 and minute 30 give 450.
                mMinute = intent.getIntExtra("hour", 0) * 60 + intent.getIntExtra("minute", 0);
                showAlarm();
            } else if (mBleService != null) {
                mBleService.bleUtils.sendAlarmEvent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_event);
        is24HourSystem = UserDefaults.getUserDefault().getTimeSetting() == 1;
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.play_clock));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        mSwitchView = (SmartSwitchView) findViewById(R.id.item_switch);
        mTimeTv = (TextView) findViewById(R.id.alarm_time_tv);
        findViewById(R.id.item_parent).setOnClickListener(this);
        mTimeTv.setOnClickListener(this);
        mCustomDialog = new CustomDialog(this, 200, 200, R.layout.view_wheelview_time, R.style.Theme_dialog, Gravity.BOTTOM);
        ((TextView) mCustomDialog.findViewById(R.id.select_title)).setText(R.string.play_clock);
        mTimeWheelView = (TypeTimeWheelView) mCustomDialog.findViewById(R.id.smart_wheelView);
        mTimeWheelView.set24HourSystem(is24HourSystem);
        mCustomDialog.findViewById(R.id.min_message_show_target_confrim_tv).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(StaticSouce.BLE_ALARM_EVENT_UPDATE_ACTION);
        filter.addAction(StaticSouce.BLE_MCU_ALARM_EVENT_ACTION);
        registerReceiver(mAlarmReceiver, filter);
        // Shows the field defaults, off and minute 0, until the watch's answer arrives.
        showAlarm();
    }

    @Override
    public void serviceConnected(BleService service) {
        mBleService = service;
        // Asks only once the watch's services have been discovered.
        if (service != null && service.isBleDiscoverServices()) {
            service.bleUtils.sendAlarmEvent();
        }
    }

    @Override
    public void serviceDisconnected() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_parent:
                // A tap anywhere on the row flips the switch and sends the new state right away.
                mOn = !mOn;
                sendAlarm();
                break;
            case R.id.alarm_time_tv:
                // Splits the stored minutes for the wheel; 450 becomes 7 and 30.
                mTimeWheelView.setCurrent(mMinute / 60, mMinute % 60);
                mCustomDialog.show();
                break;
            case R.id.min_message_show_target_confrim_tv:
                int hour = mTimeWheelView.getHour();
                if (!is24HourSystem) {
                    // Turns a 12-hour reading into 0–23. With apm 0, 12 becomes 0 and 7 stays 7;
                    // with apm 1, 12 stays 12 and 7 becomes 19.
                    hour = hour % 12 + (mTimeWheelView.getApm() == 0 ? 0 : 12);
                }
                mMinute = hour * 60 + mTimeWheelView.getMin();
                mCustomDialog.dismiss();
                sendAlarm();
                break;
        }
    }

    private void sendAlarm() {
        // The display is updated even when no service is bound, in which case nothing reaches the
        // watch.
        showAlarm();
        if (mBleService != null) {
            // The minutes of the day are split back into the hour and minute the watch takes; 450
            // becomes 7 and 30.
            mBleService.setAlarmToWatch(mOn, mMinute / 60, mMinute % 60);
        }
    }

    private void showAlarm() {
        mSwitchView.setCheck(mOn);
        mTimeTv.setText(SimpleDateUtils.getStringFromMin(mMinute, is24HourSystem));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mAlarmReceiver);
        super.onDestroy();
    }
}
