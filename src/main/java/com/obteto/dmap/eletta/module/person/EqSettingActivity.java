/*
 * Shows the device settings list and keeps it in step with the bound BLE service. The
 * InnerItemBean rows are rebuilt by buildData whenever the service binds or the BLE state changes,
 * and each BLE_GET_POWER broadcast refreshes them through setNotifyChange. Rows are then changed
 * in place through getItemBean, by tag. The connection row opens either a disconnect confirmation
 * dialog or the search screen. The power row sends a power request to the service, and a run of
 * taps on the message row opens the sleep test screen. The service reference stays null until
 * serviceConnected runs.
 */
package com.obteto.dmap.eletta.module.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.InnerItemAdapter;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.module.search.SearchActivity;
import com.obteto.dmap.eletta.module.test.SleepTestActivity;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.db.UserDefaults;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class EqSettingActivity extends BaseBleServiceActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, BleService.BleCallBack {

    private ListView mListView;
    /**
     * The adapter is given this same list instance, so buildData clears and refills it in place,
     * and a notifyDataSetChanged is needed before the ListView shows the change.
     */
    private List<InnerItemBean> mList = new ArrayList<>();
    private InnerItemAdapter mAdapter;
    private DialogUtil mDialogUtil;

    /**
     * Set only in serviceConnected. While it is null, buildData produces the disconnected layout.
     */
    private BleService mBleService;

    private PowerReceiver mPowerReceiver;

    /**
     * Created on the thread that builds the activity, so runnables posted to it run on the main
     * thread.
     */
    private Handler mHandler = new Handler();

    private SmartToolbar mSmartToolbar;

    /**
     * Tags stored in each InnerItemBean. onItemClick and getItemBean match rows by these values
     * rather than by position, because the number of rows changes with the connection state.
     */
    private static final int CONNECT = 1;
    private static final int POWER = 2;
    private static final int MESSAGE = 3;
    private static final int CLEAR = 4;
    /**
     * State of the tap sequence on the MESSAGE row. rightNow holds the time of the latest tap and
     * lastTime the one before it; both are 0 when no sequence is running.
     */
    private int pressNum = 0;
    private long lastTime = 0;
    private long rightNow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        initListeners();
        initToolbar();
        // initData must come after initViews because it sets the adapter on mListView. mBleService
        // is still null here, so the first build is the disconnected list.
        initData();
        initReceiver();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.eq_listview);
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mDialogUtil = new DialogUtil(this);
    }

    private void initListeners() {
        mListView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        mSmartToolbar.setTittle(getString(R.string.mine_setting));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }

    private void initData() {
        buildData();
        mAdapter = new InnerItemAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    private void buildData() {

        // When connected this builds six rows: two from InnerItemBean(true), plus connection,
        // power, message and clear. Otherwise it builds three: one InnerItemBean(true), connection
        // and clear.
        mList.clear();
        mList.add(new InnerItemBean(true));
        mList.add(new InnerItemBean(0, R.string.play_dis_connect_tip, true, R.drawable.icon_fanhui, CONNECT));
        if (mBleService != null && mBleService.isBleDiscoverServices()) {
            mList.add(new InnerItemBean(0, R.string.eq_power, true, R.drawable.icon_fanhui, POWER));
            mList.add(new InnerItemBean(true));
            mList.add(new InnerItemBean(0, R.string.eq_message, false, -1, MESSAGE));
        }

        mList.add(new InnerItemBean(0, R.string.play_clear_history_data, true, R.drawable.icon_fanhui, CLEAR));
    }

    private void initReceiver() {
        mPowerReceiver = new PowerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BLE_GET_POWER");
        // Paired with unregisterReceiver in onDestroy. Each broadcast with this action refreshes
        // the power, connection and message rows.
        registerReceiver(mPowerReceiver, filter);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes mList directly, which matches the adapter's rows because the adapter
        // holds this same list.
        InnerItemBean bean = mList.get(position);
        if (bean != null) {
            switch (bean.getmTag()) {
                case CONNECT:
                    // When connected, ask for confirmation, with the dialog's buttons routed to
                    // onClick. When not connected, open the search screen instead.
                    if (mBleService != null && mBleService.isBleDiscoverServices()) {
                        //断开蓝牙
                        mDialogUtil.show(R.layout.dialog_set, getString(R.string.ble_state_to_disconn), R.id.dialog_title);
                        mDialogUtil.setOnClickListener(this, R.id.set_dialog_confirm_tv, R.id.set_dialog_cancel_tv);

                    } else {
                        //启动连接界面
                        Intent intent = new Intent(EqSettingActivity.this,
                                SearchActivity.class);
                        startActivity(intent);
                    }
                    break;

                case POWER:
                    if (mBleService != null) {
                        // This only sends the request to the device; the displayed power changes
                        // later, when setNotifyChange runs.
                        mBleService.bleUtils.getFWversionAndFWPower();
                    }
                    break;

                case MESSAGE:
                    // Each tap moves rightNow into lastTime. A gap of more than 2000 ms after an
                    // earlier tap resets the count to 0, and the current tap is dropped too. On a
                    // first tap lastTime is 0, so it never counts as a gap. Example: the first six
                    // taps come 0.5 s apart and give counts 1 to 6. The seventh tap shows the
                    // toast, and the tenth resets the count and opens SleepTestActivity. If the
                    // seventh tap instead came 2.5 s after the sixth, the count would go back to
                    // 0.
                    pressNum++;
                    lastTime = rightNow;
                    rightNow = System.currentTimeMillis();
                    if (rightNow - lastTime > 2000 && lastTime != 0) {//2s内若未连续点击按钮，则点击次数置为0
                        resetPressCount();
                    } else {
                        if (pressNum == 7) {
                            Toast.makeText(this, "再点击3次，将进入睡眠数据上传界面！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (pressNum == 10) {//连续点击10次后，进入睡眠上传界面
                        resetPressCount();
                        startActivity(new Intent(this, SleepTestActivity.class));
                    }
                    break;
                case CLEAR:
                    toStartActivity(MemoryActivity.class);
                    break;

                default:
                    break;
            }
        }
    }

    private void resetPressCount() {
        lastTime = 0;
        rightNow = 0;
        pressNum = 0;
    }

    @Override
    public void serviceConnected(BleService service) {
        // The list is rebuilt first so the POWER and MESSAGE rows exist when connected. In the
        // disconnected branch no MESSAGE row exists, so that setter lands on a detached bean. The
        // callback is registered last, after which state changes arrive through updateBleState.
        mBleService = service;
        buildData();
        //判断连接状态
        if (mBleService != null && mBleService.isBleDiscoverServices()) {
            getItemBean(CONNECT).setmTitle(R.string.play_connect_tip);

            setWatchPower();

            mAdapter.notifyDataSetChanged();

            getItemBean(MESSAGE).setmRightTip(UserDefaults.getUserDefault().getDeviceName());
        } else {
            getItemBean(CONNECT).setmTitle(R.string.play_dis_connect_tip);
            mAdapter.notifyDataSetChanged();
            getItemBean(MESSAGE).setmRightTip(getString(R.string.play_to_connect_tip));
        }
        if (mBleService != null) {
            mBleService.addBleCallBack(this);
        }
    }

    @Override
    public void serviceDisconnected() {

    }

    /**
     * Adapter refresh run later through mHandler, after the row changes made in the same pass.
     */
    class AdapterRunnable implements Runnable {

        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Maps the service's power reading to an icon. 0 gives the refresh icon, anything below 30
     * (negatives included) the low icon, 30 to 79 the half icon, and 80 or more the full icon; for
     * example, 45 picks icon_half_electric. The branches cover every int, so resid never stays -1.
     * mBleService must be set before calling.
     */
    private void setWatchPower() {
        // 获取更新电量
        int nPower = mBleService.getBlePower();
        int resid = -1;

        if (nPower == 0) {
            resid = R.drawable.icon_get_electric_refresh;
        } else if (nPower < 30) {
            resid = R.drawable.icon_get_electric;
        } else if (nPower >= 30 && nPower < 80) {
            resid = R.drawable.icon_half_electric;
        } else if (nPower >= 80) {
            resid = R.drawable.icon_full_electric;
        }
        getItemBean(POWER).setmRightTipDrawable(resid);
        getItemBean(POWER).setChangTip(true);
    }

    /**
     * Linear search that returns the first row with the tag. When no row matches it returns a new
     * InnerItemBean that is not in mList, so callers need no null check, but their changes are
     * never displayed.
     */
    private InnerItemBean getItemBean(int tag) {
        InnerItemBean bean;
        for (int i = 0; i < mList.size(); i++) {
            bean = mList.get(i);
            if (tag == bean.getmTag()) {

                return bean;
            }
        }
        bean = new InnerItemBean();
        return bean;
    }

    @Override
    public void onClick(View v) {
        // Handles the two buttons of the dialog opened in onItemClick, and both dismiss it.
        // Confirm cancels auto-connect by address and then disconnects, doing neither while the
        // service is unbound.
        switch (v.getId()) {
            case R.id.set_dialog_cancel_tv:
                mDialogUtil.dismiss();
                break;
            case R.id.set_dialog_confirm_tv:
                if(mBleService != null) {
                    mBleService.cancelAutoConnByAdress();
                    mBleService.dissConnectDevice();
                }
                mDialogUtil.dismiss();
                break;
        }
    }

    @Override
    public void updateBleState(BleUtils.BleState state) {
        // Posted to mHandler so mList is cleared and refilled on the main thread, which is also
        // the thread the ListView reads it from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                buildData();
                setNotifyChange();
            }
        });
    }

    /**
     * Does nothing until the service is bound. It runs right after buildData from updateBleState,
     * or on the existing rows from PowerReceiver.
     */
    private void setNotifyChange() {
        if (mBleService != null) {
            if (mBleService.isBleDiscoverServices()) {
                getItemBean(POWER).setmRightTip("");
                setWatchPower();
                getItemBean(CONNECT).setmTitle(R.string.play_connect_tip);
                // Posting the refresh instead of calling it here means the MESSAGE change on the
                // next line is also shown.
                mHandler.post(new AdapterRunnable());
                getItemBean(MESSAGE).setmRightTip(mBleService.getDeviceName());
            } else {
                // In this branch the POWER and MESSAGE setters reach real rows only if the list
                // was last built while connected.
                getItemBean(POWER).setmRightTip("   ");
                getItemBean(POWER).setmRightTipDrawable(-1);
                getItemBean(CONNECT).setmTitle(R.string.play_dis_connect_tip);
                getItemBean(MESSAGE).setmRightTip(getString(R.string.play_to_connect_tip));
                mHandler.post(new AdapterRunnable());
            }
        }
    }

    private class PowerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BLE_GET_POWER".equals(action)) {
                setNotifyChange();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback added in serviceConnected and the receiver added in initReceiver,
        // so neither calls into this activity after destruction.
        if (mBleService != null) {
            mBleService.removeBleCallBack(this);
        }
        if (mPowerReceiver != null) {
            unregisterReceiver(mPowerReceiver);
        }
    }
}
