/*
 * Lists nearby Bluetooth LE devices and connects to the one the user taps. Once the service is
 * bound (serviceConnected), a scan starts. Each "ADD_NEW_DEVICE" broadcast adds a row, and the
 * list is kept sorted by SortRssi. A tap calls toConn and arms a 30-second CONNECT_FAIL message; a
 * DISCOVER_SERVICES_SUCCEE state posts CONNECT_SUCC, which cancels that message and usually opens
 * ConnectTipActivity. All timers and state changes go through mHandler, while isConnecting and
 * mDevice carry the pending connect between the tap, the retry button and the handler.
 */
package com.obteto.dmap.eletta.module.search;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.DeviceAdapter;
import com.obteto.dmap.eletta.bean.DeviceEntity;
import com.obteto.dmap.eletta.module.guide.ConnectGuideActivity;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.utils.GPSUtil;
import com.obteto.dmap.eletta.utils.PermissionsUtils;
import com.obteto.dmap.eletta.utils.SortRssi;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.untils.Devices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the BLE service callback, the list's item listener, the pull-to-refresh listener and
 * the click listener for the toolbar help view and for the buttons of two dialogs.
 */
public class SearchActivity
        extends BaseBleServiceActivity
        implements Observer, BleService.BleCallBack, AdapterView.OnItemClickListener
        , SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ListView mListView;
    /**
     * DeviceAdapter is built over this same list object, so it is filled in place by
     * toAdapterChange, emptied in place by onRefresh, and its size decides whether NO_DEVICE shows
     * the location tip.
     */
    private List<DeviceEntity> mList = new ArrayList<>();
    private DeviceAdapter mAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * All delayed work runs through this handler: a 15-second no-device check, a 30-second connect
     * timeout and the success hand-off; onDestroy removes the two delayed messages.
     */
    private Handler mHandler = new WeakHandler(this);
    /**
     * Message codes read by WeakHandler.handleMessage; REQUEST_PERMISSION_CODE below is a
     * permission request code, not a message.
     */
    private final static int CONNECT_SUCC = 1;
    private final static int CONNECT_FAIL = 2;
    private final static int NO_DEVICE = 4;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Set true by an item tap or the retry button and false on CONNECT_FAIL; CONNECT_SUCC reads it
     * to choose between moving on and disconnecting.
     */
    private boolean isConnecting = false;
    /**
     * Remote device from the last tap, reused by the retry button so the user need not tap the row
     * again.
     */
    private BluetoothDevice mDevice;
    private BleService mBleService;
    private SmartToolbar mSmartToolbar;
    private BroadcastReceiver mReceiver;
    private DialogUtil mDialogUtil;
    private DialogUtil mFailDialogUtil;
    private DialogUtil mNoDeviceUtil;
    /**
     * Row last tapped, kept so its text color can be set again on failure or retry.
     */
    private View mCurrentView;
    /**
     * Intent extra key: read into isFirst here and passed on to ConnectTipActivity unchanged.
     */
    public static final String FIRST = "first";
    private boolean isFirst = false;
    private static final int REQUEST_PERMISSION_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ble);
        // Views must exist before initListeners attaches to them; the receiver registered next is
        // unregistered in onDestroy.
        initViews();
        initListeners();
        initReceiver();
        initToolbar();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        isFirst = getIntent().getBooleanExtra(FIRST, false);
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mSmartToolbar.setTittle(getString(R.string.near_service));
        // When opened with FIRST true, the toolbar gets no back view.
        if (!isFirst) {
            mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        }
        View helpView = LayoutInflater.from(this).inflate(R.layout.right_imgview, null);
        helpView.setOnClickListener(this);
        mSmartToolbar.addRightView(helpView);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mListView = (ListView) findViewById(R.id.search_listView);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.search_ble_refresh);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Used by onItemClick to turn a stored address string into a BluetoothDevice.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mAdapter = new DeviceAdapter(SearchActivity.this, mList);
        mListView.setAdapter(mAdapter);
        // Three dialogs: the connecting dialog cannot be cancelled, while the fail and no-device
        // dialogs can.
        mDialogUtil = new DialogUtil(this);
        mDialogUtil.setCancelable(false);
        mDialogUtil.setLayoutParams(this);
        mFailDialogUtil = new DialogUtil(this);
        mFailDialogUtil.setCancelable(true);
        mFailDialogUtil.setLayoutParams(this);
        mNoDeviceUtil = new DialogUtil(this);
        mNoDeviceUtil.setCancelable(true);
        mNoDeviceUtil.setLayoutParams(this);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Drops every message once the activity is gone, finishing or destroyed, so no dialog is shown
     * on a dead window.
     */
    private class WeakHandler extends Handler {
        private WeakReference<SearchActivity> mTarget;

        public WeakHandler(SearchActivity activity) {
            mTarget = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mTarget.get() == null || mTarget.get().isFinishing() || mTarget.get().isDestroyed()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // When isConnecting is true, closes the dialog and removes the pending timeout;
                // otherwise, if services are discovered, the link is dropped. If
                // Devices.isShowNew() is true, the screen stays open with only the dialog closed.
                case CONNECT_SUCC:
                    if (isConnecting) {
                        mDialogUtil.dismiss();
                        mHandler.removeMessages(CONNECT_FAIL);
                        if (!Devices.isShowNew()) {
                            Intent intent = new Intent();
                            intent.putExtra(FIRST, isFirst);
                            intent.setClass(SearchActivity.this, ConnectTipActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if (mBleService != null && mBleService.isBleDiscoverServices()) {
                            mBleService.dissConnectDevice();
                        }
                    }
                    break;
                // Arrives 30000 ms after startConnectTimeout unless CONNECT_SUCC removed it first.
                // The fail dialog's buttons are wired to onClick here, and the toast appears only
                // if the service reports no connected state.
                case CONNECT_FAIL:
                    isConnecting = false;
                    mDialogUtil.dismiss();
                    try {
                        mFailDialogUtil.show(R.layout.dialog_fail_connect);
                        mFailDialogUtil.setOnClickListener(SearchActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!mBleService.isBleStateConn()) {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
                    }
                    if (mCurrentView != null) {
                        setViewTextColor(mCurrentView, getResources().getColor(R.color.play_ana_text_color));
                    }
                    break;
                // Arrives 15000 ms after the latest startScan; the location tip is considered only
                // if no device row was added in that time.
                case NO_DEVICE:
                    if (mList.size() == 0) {
                        showLocationTip();
                    }
                    break;
            }
        }
    }

    private class BleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These action strings must match the ones added in initReceiver, or the broadcasts
            // never reach this receiver.
            if ("ADD_NEW_DEVICE".equals(action)) {
                toAdapterChange(intent);
            } else if ("FINISH_ACTIVITY".equals(action)) {
                finish();
            }
        }
    }

    /**
     * 接收广播
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_NEW_DEVICE");
        intentFilter.addAction("FINISH_ACTIVITY");
        mReceiver = new BleReceiver();
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void serviceConnected(BleService service) {
        // Registers for state callbacks before scanning so no state change is missed;
        // isCompulsorylicensing is set true here and false again in onDestroy.
        mBleService = service;
        if (mBleService != null) {
            mBleService.addBleCallBack(this);
            startScan();
            mBleService.isCompulsorylicensing = true;
        }
    }

    private void startScan() {
        // Removing before sending keeps a single pending check, so a refresh restarts the window:
        // with a scan at 0 s and a refresh at 10 s, the check fires at 25 s, not at 15 s.
        mHandler.removeMessages(NO_DEVICE);
        mHandler.sendEmptyMessageDelayed(NO_DEVICE, 15000);
        mBleService.toStartScan(this);
    }

    private void stopScan() {

    }

    @Override
    public void serviceDisconnected() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the scan only while the scanner still reports scanning.
        if (mBleService != null && mBleService.bleUtils.mScanning) {
            mBleService.onLeScanEnd();
            mBleService.toEndScan(this);
        }
        unregisterReceiver(mReceiver);
        if (mBleService != null) {// null when closed before the service was bound
            mBleService.removeBleCallBack(this);
            mBleService.isCompulsorylicensing = false;
        }
        // Clears delayed messages that would otherwise fire after the screen is gone.
        mHandler.removeMessages(NO_DEVICE);
        mHandler.removeMessages(CONNECT_FAIL);
    }

    @Override
    public void updateBleState(BleUtils.BleState state) {
        switch (state) {
            // Only service discovery is acted on, and failures surface only through the timeout.
            // Sending a message moves the work to the handler's looper, which is the thread that
            // built the activity.
            case DISCOVER_SERVICES_SUCCEE:
                mHandler.sendEmptyMessage(CONNECT_SUCC);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * 将广播中的设备加入列表并按信号强度排序
     */
    private void toAdapterChange(Intent intent) {
        // Each broadcast must carry "name", "address" and "rssi" extras; getInt returns 0 when
        // "rssi" is absent.
        String name = intent.getExtras().getString("name");
        String address = intent.getExtras().getString("address");
        int rssi = intent.getExtras().getInt("rssi");
        DeviceEntity bleDevice = new DeviceEntity(name, address, rssi);
        // Rows are not matched by address, so each broadcast adds a row even when its address is
        // already listed.
        mList.add(bleDevice);
        // Re-sorted in place on every add, before the adapter is told to redraw.
        sortTheList(mList);
        mAdapter.setNotify(mList);
    }

    private void sortTheList(List<DeviceEntity> list) {
        Collections.sort(list, new SortRssi());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the checks below, so an early return still leaves it true.
        isConnecting = true;
        // 设置字体颜色
        setViewTextColor(view, getResources().getColor(R.color.play_ana_text_color));
        mCurrentView = view;
        // If services are already discovered, a toast is shown and the screen closes instead of
        // starting a second connect.
        if (!mBleService.isBleDiscoverServices()) {// 没有处于连接状态
            // Returns with no dialog and no timeout when the list is empty or the tapped entry has
            // no address.
            if (mList == null || mList.size() <= 0 || mList.get(position) == null
                    || mList.get(position).getAddress() == null) {
                return;
            }

            mDialogUtil.show(R.layout.dialog_loding_sport_data);
            ((TextView) mDialogUtil.findViewById(R.id.tv_uvs)).setText(getString(R.string.device_go_to));
            String address = mList.get(position).getAddress();
            mDevice = mBluetoothAdapter.getRemoteDevice(address);
            mBleService.bleUtils.toConn(mDevice, address);
            // The timeout is armed after toConn; only a CONNECT_SUCC with isConnecting true
            // removes it.
            startConnectTimeout();// 30秒超时
        } else {
            Toast.makeText(this, getResources().getString(R.string.tv_ok_conn), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 设置每条的数据的字体颜色
     *
     * @param itemView
     * @param color
     */
    private void setViewTextColor(View itemView, int color) {
        // DeviceAdapter stores a ViewHolder as the row tag; rows without a tag are left as they
        // are.
        if (itemView.getTag() != null) {
            DeviceAdapter.ViewHolder viewHolder = (DeviceAdapter.ViewHolder) itemView.getTag();
            viewHolder.name.setTextColor(color);
            viewHolder.near.setTextColor(color);
        }
    }

    @Override
    public void onRefresh() {
        // Cleared at once; the adapter redraw is posted, so it runs on a later pass of the
        // handler's loop.
        mList.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNotify(mList); // 去掉列表数据
            }
        });
        // With Bluetooth off, the spinner stops and no scan or no-device check is started.
        if (!mBleService.isBleOpen()) {// 蓝牙没有打开
            Toast.makeText(this, getString(R.string.ble_close), Toast.LENGTH_SHORT).show();
            mRefreshLayout.setRefreshing(false);
            return;// 退出此方法
        }
        startScan(); // 搜索蓝牙的方法,
        // 关闭刷新的状态
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * 30秒超时
     */
    private void startConnectTimeout() {
        // Removing first means a second tap or a retry restarts the 30-second window instead of
        // stacking two timeouts.
        mHandler.removeMessages(CONNECT_FAIL);
        mHandler.sendEmptyMessageDelayed(CONNECT_FAIL, 30000);
    }

    @Override
    public void onClick(View view) {
        // Clicks come from the toolbar help view, from the fail dialog's buttons (wired in
        // CONNECT_FAIL) and from the no-device dialog's buttons (wired in showLocationTip).
        switch (view.getId()) {
            case R.id.right_imgview:
                // 跳转连接说明
                toStartActivity(ConnectGuideActivity.class);
                break;
            case R.id.connect_again_confirm_tv: // 重连
                isConnecting = true;
                if (mDevice != null) {
                    mFailDialogUtil.dismiss();
                }
                // 重新显示连接中的Dialog
                mDialogUtil.show(R.layout.dialog_loding_sport_data);
                ((TextView) mDialogUtil.findViewById(R.id.tv_uvs)).setText(getString(R.string.device_go_to));
                // Reconnects to the device kept from the last tap, with its own address.
                mBleService.bleUtils.toConn(mDevice, mDevice.getAddress());
                if (mCurrentView != null) {
                    setViewTextColor(mCurrentView, getResources().getColor(R.color.play_ana_text_color));
                }
                startConnectTimeout();// 30秒超时
                break;
            case R.id.connect_again_cancel_tv: // 取消
                mFailDialogUtil.dismiss();
                break;
            case R.id.set_confirm_tv:
                // Opens the system location settings so the user can switch location on.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                mNoDeviceUtil.dismiss();
                break;
            case R.id.set_cancel_tv:
                mNoDeviceUtil.dismiss();
                break;
            default:
                break;
        }
    }

    private void showLocationTip() {
        // 如果GPS定位没有打开
        if (!GPSUtil.isLocationEnable(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mNoDeviceUtil.show(R.layout.time_set);
            TextView tv = (TextView) mNoDeviceUtil.findViewById(R.id.dialog_title);
            tv.setText(getString(R.string.no_device_tip));
            mNoDeviceUtil.findViewById(R.id.set_cancel_tv).setOnClickListener(this);
            mNoDeviceUtil.findViewById(R.id.set_confirm_tv).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume; the answer arrives in onRequestPermissionsResult under request
        // code 3.
        PermissionsUtils.requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSION_CODE, SearchActivity.this);
    }

    /**
     * 请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSION_CODE == requestCode) {
            // The search needs location (BLE scan); camera and storage serve other screens.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else if (Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                recreate();// location granted just now: scan again
            }
        }
    }
}
