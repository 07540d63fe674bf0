/*
 * Reuses TimeTwoSetActivity's screen for first-time setup. It recolours the title and background
 * white, hides the back row and divider, and picks the guide mode from the stored opens counter.
 * Back leads to MainActivity, and when the BLE service connects, the device UUID is inserted into
 * the sports database on a worker thread.
 */
package com.obteto.dmap.eletta.module.play.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.smart.smartutils.bean.UUIDBean;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.DBUtils;
import com.smart.smartutils.db.UserDefaults;

public class FirstTimeSetActivity extends TimeTwoSetActivity {

    private DBUtils mDBUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.smart_school_title_diglog)).setTextColor(getResources().getColor(R.color.set_time_show_color));

        findViewById(R.id.ll_bg).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.rl_back).setVisibility(View.GONE);
        findViewById(R.id.view_line).setVisibility(View.GONE);
        findViewById(R.id.time_set_title).setBackgroundColor(getResources().getColor(R.color.white));

        //第一次登录此手机，手机opens为1，设置界面过度。

        if (UserDefaults.getUserDefault().getOpens() == 1) {
            openGuideIfFirst(true);
            UserDefaults.getUserDefault().setOpens(0);
        } else if (UserDefaults.getUserDefault().getOpens() == 0) {
            openGuideIfFirst(false);
        }
        // Created last in onCreate, and serviceConnected's thread relies on it already being set.
        mDBUtils = new DBUtils(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and finishes this screen; other keys (volume etc.) keep it. The
        // event is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(FirstTimeSetActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void serviceConnected(BleService service) {
        super.serviceConnected(service);
        // bleService is the parent's field, and the UUID is saved only when it is non-null.
        if (bleService != null) {
            final UUIDBean uuidBean = new UUIDBean();
            uuidBean.setUuid(bleService.getDevice_UUID());
            // The insert runs off the main thread, and uuidBean is final so the Runnable can
            // capture it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mDBUtils.sportsDBUtils.insert(uuidBean);
                }
            }).start();

        }
    }
}
