package com.obteto.dmap.eletta.module.play.timing;

import android.os.Bundle;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.module.navigaiton.SecondActivity;
import com.obteto.dmap.eletta.view.TimeWheelView;
import com.smart.smartutils.ble.BleService;

/**
 * Time setting on its own page: the hands' position is picked on the wheel and sent with the
 * current date. On the phone's first setting the intro follows; otherwise the screen closes.
 */
public class TimeTwoSetActivity extends BaseBleServiceActivity implements View.OnClickListener {

    protected BleService bleService;
    private TimeWheelView mTimeWheelView;
    private boolean mFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_two_set);
        mTimeWheelView = (TimeWheelView) findViewById(R.id.time_select_date_view);
        findViewById(R.id.time_clock_nest_tv).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    protected void isFirst(boolean first) {
        mFirst = first;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_clock_nest_tv) {
            TimeActivity.sendTime(bleService, mTimeWheelView);
            if (mFirst) {
                toStartActivity(SecondActivity.class);
            }
        }
        finish();
    }

    @Override
    public void serviceConnected(BleService service) {
        bleService = service;
    }

    @Override
    public void serviceDisconnected() {
        bleService = null;
    }
}
