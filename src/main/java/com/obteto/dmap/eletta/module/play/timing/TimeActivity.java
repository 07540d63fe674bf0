/*
 * Sends the time picked on the wheel to the watch through the BleService that the base class hands
 * to serviceConnected. A single click listener sends the time and closes the screen. The static
 * sendTime is also used by TimeTwoSetActivity, so both screens encode the time the same way.
 */
package com.obteto.dmap.eletta.module.play.timing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.TimeWheelView;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.untils.Devices;
import com.smart.smartutils.untils.SimpleDateUtils;
import com.smart.smartutils.version.VersionCompatV1;

/**
 * Single-page time setting: the hands' position is picked on the wheel and sent with the
 * current date; the screen then closes.
 */
public class TimeActivity extends BaseBleServiceActivity implements View.OnClickListener {
    protected SmartToolbar mSmartToolbar;
    private TimeWheelView mTimeWheelView;
    /**
     * Set by serviceConnected and cleared by serviceDisconnected; a click before the connection
     * passes null to sendTime.
     */
    private BleService mBleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_set);
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mSmartToolbar.setTittle(getString(R.string.time_set));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        mTimeWheelView = (TimeWheelView) findViewById(R.id.time_select_date_view);
        // This is the only view given the listener, so onClick does not check the view id.
        findViewById(R.id.time_clock_nest_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        sendTimeToWatch();
        finish();
    }

    protected void sendTimeToWatch() {
        sendTime(mBleService, mTimeWheelView);
    }

    /**
     * As NewTimeActivity: two-clock watches take the hour 0 to 23 and no seconds, the others a
     * 12-hour dial.
     */
    static void sendTime(BleService service, TimeWheelView wheel) {
        // getMinTime is the wheel's time in minutes since midnight; for example 930 gives hour 15
        // and minute 30.
        int min = wheel.getMinTime();
        if (Devices.haveTwoClock()) {
            // Two-clock watches get the hour 0 to 23 and seconds 0, so 930 is sent as 15:30:00.
            VersionCompatV1.updateWorldTime(service, SimpleDateUtils.getDate(), min / 60, min % 60, 0);
        } else {
            // Other watches get the hour modulo 12, so 930 is sent as 3:30 with the wheel's
            // seconds reduced to 0 to 59.
            VersionCompatV1.updateWorldTime(service, SimpleDateUtils.getDate(), min / 60 % 12, min % 60, wheel.getSecTime() % 60);
        }
    }

    @Override
    public void serviceConnected(BleService service) {
        mBleService = service;
    }

    @Override
    public void serviceDisconnected() {
        mBleService = null;
    }
}
