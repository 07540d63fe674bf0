/*
 * Pins resources to the default configuration and, while the screen is resumed, warns about a low
 * watch battery. A receiver registered in onResume and unregistered in onPause listens for
 * BLE_GET_POWER. A level from 1 to 49 outside an OTA update shows a dialog at most once per 24
 * hours, and its confirm button opens HelpActivity.
 */
package com.obteto.dmap.eletta.module.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.person.HelpActivity;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.DialogUtil;

public class PermissionActivity extends Activity implements View.OnClickListener{



    private DialogUtil mDialog;
    private PowerReceiver mPowerReceiver;


    @Override
    public Resources getResources() {
        // Every call resets the Resources to a default Configuration, so values such as font scale
        // fall back to their defaults whatever the system settings are.
        Resources res = super.getResources();
        Configuration config = new  Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new DialogUtil( this );
        mPowerReceiver = new PowerReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so broadcasts are only seen while this
        // screen is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BLE_GET_POWER");
        registerReceiver( mPowerReceiver , filter );
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_cancel_tv:
                mDialog.dismiss();
                break;
            case R.id.set_confirm_tv:
                startActivity(new Intent(this,HelpActivity.class));
                mDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mPowerReceiver){
            unregisterReceiver( mPowerReceiver );
        }
    }

    private class PowerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BLE_GET_POWER".equals(action)){
                // A missing extra reads as 100, which shows nothing; a level of 0 is excluded as
                // well.
                int power = intent.getIntExtra("BLE_GET_POWER", 100);
                if (power < 50 && power > 0 && !BleService.otaType){
                    //检测是否是新的一天
                    long time = UserDefaults.getUserDefault().getLowPowerTip( );
                    // More than 24 h since the last tip: store now and show it. Example: a tip 25
                    // h ago lets this one show, one 23 h ago keeps it silent.
                    if ( System.currentTimeMillis() - time > 86400000 ){
                        UserDefaults.getUserDefault().setLowPowerTip( System.currentTimeMillis() );
                        //低电
                        //提醒
                        mDialog.show(R.layout.dialog_power_show);
                        // Both buttons dismiss the dialog; confirm also opens HelpActivity.
                        mDialog.findViewById(R.id.set_confirm_tv).setOnClickListener( new PowerListener() );
                        mDialog.findViewById(R.id.set_cancel_tv).setOnClickListener( new PowerListener() );
                    }
                }
            }
        }
    }

    private class PowerListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.set_cancel_tv:
                    mDialog.dismiss();
                    break;
                case R.id.set_confirm_tv:
                    startActivity(new Intent(PermissionActivity.this,HelpActivity.class));
                    mDialog.dismiss();
                    break;
            }
        }
    }
}
