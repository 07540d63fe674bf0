/*
 * Lets the user pick a time on the wheel and send it to the watch through TimeActivity.sendTime,
 * which uses the BleService held in bleService. Both the back view and the confirm view close the
 * screen, but only the confirm view sends. openGuideIfFirst opens the hands guide only when the
 * caller passes true.
 */
package com.obteto.dmap.eletta.module.play.timing;

import android.os.Bundle;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.guide.NewTimeGuideActivity;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.TimeWheelView;
import com.smart.smartutils.ble.BleService;

/**
 * Time calibration under its own title bar: sends the wheel's time and closes. On a first run
 * (openGuideIfFirst(true)) the hands guide opens on top, as ConnectTipActivity does for NewTimeActivity.
 */
public class TimeTwoSetActivity extends BaseBleServiceActivity implements View.OnClickListener {
    /**
     * Protected, so a subclass can see or use the connected service; it is null before
     * serviceConnected and after serviceDisconnected.
     */
    protected BleService bleService;
    private TimeWheelView mTimeWheelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_two_set);
        mTimeWheelView = (TimeWheelView) findViewById(R.id.time_select_date_view);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.time_clock_nest_tv).setOnClickListener(this);
    }

    protected void openGuideIfFirst(boolean first) {
        if (first) {
            // Opens the guide on top of this screen; passing false leaves the screen as it is.
            toStartActivity(NewTimeGuideActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view sends; the back view just closes without sending.
        if (v.getId() == R.id.time_clock_nest_tv) {
            TimeActivity.sendTime(bleService, mTimeWheelView);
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
