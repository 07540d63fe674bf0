/*
 * Shows the newest stored UV reading and asks the watch for a fresh one. onCreate draws what is
 * already stored. serviceConnected sends the request frame once the watch's services are known.
 * The DATA_UV broadcast triggers showLatest again, which rereads the database and updates the ring
 * and the number.
 */
package com.obteto.dmap.eletta.module.play.uv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.UVRingView;
import com.smart.smartutils.bean.UvEntity;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.SimpleBleUtils;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.StaticSouce;

import java.util.List;

/**
 * UV index: shows the latest stored reading and asks the watch for a new one (03 05); BleService
 * stores the answer and broadcasts DATA_UV, which shows it.
 */
public class UVActivity extends BaseBleServiceActivity {
    private UVRingView mRingView;
    private TextView mValueTv;
    /**
     * The broadcast carries no value the screen reads; the receiver always rereads the database
     * through showLatest.
     */
    private BroadcastReceiver mUvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLatest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uv);
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.play_uv));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        mRingView = (UVRingView) findViewById(R.id.uv_ring_view);
        mValueTv = (TextView) findViewById(R.id.uv_value_tv);
        // Registered for the activity's whole life and removed in onDestroy, so readings that
        // arrive while the screen is in the background also update the views.
        registerReceiver(mUvReceiver, new IntentFilter(StaticSouce.DATA_UV));
        showLatest();
    }

    private void showLatest() {
        // The first entry of the returned list is taken as the reading to show.
        List<UvEntity> list = SQLHelperManager.getInstance(this).getUVData(null, 0, true, 1);
        // With no stored reading the ring and the text keep their layout defaults.
        if (!list.isEmpty()) {
            mRingView.setUVValue(list.get(0).getValue());
            mValueTv.setText(String.valueOf(list.get(0).getValue()));
        }
    }

    @Override
    public void serviceConnected(BleService service) {
        // The request is sent only once the GATT services are discovered; otherwise nothing is
        // asked and the stored value stays on screen.
        if (service != null && service.isBleDiscoverServices()) {
            service.bleUtils.send(SimpleBleUtils.toFrame(3, 5));
        }
    }

    @Override
    public void serviceDisconnected() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUvReceiver);
    }
}
