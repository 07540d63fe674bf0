package com.obteto.dmap.eletta.module.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.smart.smartutils.ble.BleService;

/**
 * A screen that talks to the watch: it binds BleService while it exists and hands the service to
 * serviceConnected once the binding is made.
 */
public abstract class BaseBleServiceActivity extends BaseActivity {

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceConnected(((BleService.BleBinder) service).getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceDisconnected();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, BleService.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        super.onDestroy();
    }

    public abstract void serviceConnected(BleService service);

    public abstract void serviceDisconnected();
}
