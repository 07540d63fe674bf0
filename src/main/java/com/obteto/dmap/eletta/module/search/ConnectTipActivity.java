/*
 * Shows an animated waiting screen while a BLE connection is being authorized, and a broadcast
 * receiver decides what follows. On AUTHORIZATION_SUCCESS it broadcasts
 * CONNECT_AUTHORIZATION_SUCCESS and RECREATE_MAINACTIVITY. For a device UUID not yet in the
 * database, it also opens NewTimeActivity (plus NewTimeGuideActivity when the FIRST extra is true)
 * and stores the UUID on a background thread; otherwise it broadcasts FINISH_ACTIVITY. On
 * AUTHORIZATION_FAILURE, on a 15-second timeout, on back or on a background tap, the screen closes
 * and drops the connection. onDestroy unregisters the receiver and cancels the pending timeout.
 */
package com.obteto.dmap.eletta.module.search;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.guide.NewTimeGuideActivity;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.module.navigaiton.SecondActivity;
import com.obteto.dmap.eletta.module.play.timing.NewTimeActivity;
import com.obteto.dmap.eletta.utils.AnimationUtil;
import com.smart.smartutils.bean.UUIDBean;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.DBUtils;

public class ConnectTipActivity extends BaseBleServiceActivity implements View.OnClickListener {
    private ViewGroup mBackGroup;
    private ImageView mConnectImage;
    private ObjectAnimator mAnimator;
    private TextView mConnectTv;
    private BleService mBleService;
    private BroadcastReceiver mReceiver;
    private DBUtils mDBUtils;
    /**
     * Set from the FIRST intent extra in onCreate; on a first-connection success it also causes
     * the guide screen to start.
     */
    private boolean isFirst = false;
    /**
     * Intent extra key read in onCreate.
     */
    public static final String FIRST = "first";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_tip);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initViews();
        initListeners();
        init();
        isFirst = getIntent().getBooleanExtra(FIRST, false);
        // Timeout: if no authorization broadcast arrives within 15 seconds, the handler finishes
        // and disconnects; onDestroy removes this message.
        mHandler.sendEmptyMessageDelayed(FINISH, 15 * 1000);

    }

    private static final int FINISH = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH://15s后没有鉴权回掉,finish()
                    finish();
                    disconnect();
                    break;
            }
        }
    };

    private void initViews() {
        mBackGroup = (ViewGroup) findViewById(R.id.connet_tip_back_layout);
        mConnectTv = (TextView) findViewById(R.id.connect_tip_tv);
        mConnectImage = (ImageView) findViewById(R.id.connect_tip_img);
        mAnimator = AnimationUtil.nopeAnimation(mConnectImage);
        // Keeps the animation repeating until the success path cancels it.
        mAnimator.setRepeatCount(Integer.MAX_VALUE);
        mAnimator.start();
    }

    private void initListeners() {
        mBackGroup.setOnClickListener(this);
    }

    /**
     * Registers one receiver for both authorization results; it stays registered until onDestroy.
     */
    private void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AUTHORIZATION_FAILURE");
        intentFilter.addAction("AUTHORIZATION_SUCCESS");
        mReceiver = new MyReceiver();
        registerReceiver(mReceiver, intentFilter);
        mDBUtils = new DBUtils(this);
    }

    @Override
    public void serviceConnected(BleService bleService) {
        // May be null until bound; disconnect and insert check for that.
        mBleService = bleService;
    }

    @Override
    public void serviceDisconnected() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back also drops the connection.
        disconnect();
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("AUTHORIZATION_SUCCESS".equals(action)) {
                Intent authorizedIntent = new Intent("CONNECT_AUTHORIZATION_SUCCESS");// 发送广播消息，切换界面型号，给 主界面
                sendBroadcast(authorizedIntent);
                Intent guideIntent = new Intent(ConnectTipActivity.this, SecondActivity.class);
                // These flags only matter on the first-connection path, where the class is
                // switched to NewTimeGuideActivity before it is started.
                guideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                guideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                // The connected device's UUID decides the path: a UUID not yet in the sports
                // database is treated as a first connection and opens the new-time screen.
                String address = mBleService.getDevice_UUID();
                UUIDBean uuidBean = new UUIDBean();
                uuidBean.setUuid(address);

                if (!mDBUtils.sportsDBUtils.haveUUID(uuidBean)) {// 首次连接,进入设置新时间界面
                    Intent timeIntent = new Intent(ConnectTipActivity.this, NewTimeActivity.class);
                    if (isFirst) {
                        timeIntent.putExtra("FIRST", isFirst);
                    }
                    startActivity(timeIntent);
                    if (isFirst) {
                        guideIntent.putExtra("FIRST", isFirst);
                        guideIntent.setClass(ConnectTipActivity.this, NewTimeGuideActivity.class);
                        startActivity(guideIntent);
                    }
                    // Stores the UUID so that the next successful authorization for this device
                    // takes the else branch.
                    insert();
                } else {
                    // Known device: a FINISH_ACTIVITY broadcast is sent instead of opening setup
                    // screens.
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("FINISH_ACTIVITY");
                    context.sendBroadcast(finishIntent);
                }

                Intent recreateIntent = new Intent();
                recreateIntent.setAction("RECREATE_MAINACTIVITY");
                sendBroadcast(recreateIntent);

                finish();

            } else if ("AUTHORIZATION_FAILURE".equals(action)) {//鉴权失败,直接finish()
                disconnect();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with registerReceiver in init, and removing FINISH stops the timeout
        // from firing after the screen is gone.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mHandler != null) {
            mHandler.removeMessages(FINISH);
        }
    }

    /**
     * The bean is built on the calling thread and only the database insert runs on a new thread,
     * off the main thread; nothing happens while no service is bound.
     */
    private void insert() {
        if (mBleService != null) {
            final UUIDBean bean = new UUIDBean();
            bean.setUuid(mBleService.getDevice_UUID());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mDBUtils.sportsDBUtils.insert(bean);
                }
            }).start();

        }
    }

    /**
     * Cancels auto-reconnect before disconnecting; skipped while no service is bound.
     */
    private void disconnect() {
        if (mBleService != null) {
            mBleService.cancelAutoConnByAdress();
            mBleService.dissConnectDevice();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background broadcasts FINISH_ACTIVITY, closes this screen and drops the
            // connection.
            case R.id.connet_tip_back_layout:
                Intent intent = new Intent();
                intent.setAction("FINISH_ACTIVITY");
                sendBroadcast(intent);
                finish();
                disconnect();
                break;
        }
    }
}
