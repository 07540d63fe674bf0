/*
 * Builds a dashboard list of device features, filtered by what the paired device and the phone
 * support, and sends each tap either to a feature screen or to a setting toggle. The view and its
 * listeners are created once and kept across onCreateView calls, while the list itself is rebuilt
 * on every onResume. Every item except heart rate needs a BLE connection with discovered services
 * from the hosting MainActivity. Without one, a confirm dialog offers the search screen instead.
 * The lost-phone reminder item toggles a stored flag and pushes the new value to the BleService.
 */
package com.obteto.dmap.eletta.module.play;

import android.app.Fragment;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.ItemAdapterV2;
import com.obteto.dmap.eletta.bean.ItemBean;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.obteto.dmap.eletta.module.play.alarm.AlarmEventActivity;
import com.obteto.dmap.eletta.module.play.camera.CameraActivity;
import com.obteto.dmap.eletta.module.play.heart.HeartTestActivity;
import com.obteto.dmap.eletta.module.play.nfc.NFCActivity;
import com.obteto.dmap.eletta.module.play.timing.NewTimeActivity;
import com.obteto.dmap.eletta.module.play.timing.TimeAysncActivity;
import com.obteto.dmap.eletta.module.play.uv.UVActivity;
import com.obteto.dmap.eletta.module.play.watch.WatchModelActivity;
import com.obteto.dmap.eletta.module.search.SearchActivity;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.Devices;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard
 */
public class PlayFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private List<ItemBean> mList = new ArrayList<>();
    private ListView mListView;
    private ItemAdapterV2 mItemAdapter;
    private DialogUtil mDialogUtil;
    /**
     * The root view is inflated once. Keeping it lets onCreateView return the same hierarchy when
     * the fragment's view is requested again, so views and listeners are not set up twice.
     */
    private View mDecorView;
    private TextView mTitleTv;
    private SmartToolbar mSmartToolbar;
    /**
     * These tags are stored in each ItemBean. onItemClick switches on them, and the dialog buttons
     * carry them back to onClick.
     */
    private static final int UV = 1;//紫外线
    private static final int CLOCK = 2;//闹钟
    private static final int CAMERA = 3;//相机
    private static final int WATCH = 4;//切换表盘
    private static final int APP = 5;
    private static final int TIME_AYSNC = 6;//同步时间
    private static final int TIME_CHANGE = 7;
    private static final int NFC = 8;//NFC开关
    private static final int FIND = 9;//丢失提醒
    /**
     * Used only as a dialog tag: a confirm carrying this tag opens SearchActivity.
     */
    private static final int CONNECT_TAG = 16;//连接手环
    private static final int FIND_TAG = 17;
    private static final int HEART_RATE = 18;//心率测试
    private static final int DEVICE = 19;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mDecorView == null) {
            mDecorView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_play_layout, null);
            initViews();
            initListeners();
            initToolbar();
        }
        return mDecorView;
    }

    private void initToolbar() {
        mSmartToolbar.setTittle(getResources().getString(R.string.bottom_tag_3));
    }

    private void initViews() {
        mListView = (ListView) mDecorView.findViewById(R.id.fragment_play_listview);
        mTitleTv = (TextView) mDecorView.findViewById(R.id.title);
        mSmartToolbar = (SmartToolbar) mDecorView.findViewById(R.id.fragment_play_toolbar);
        mDialogUtil = new DialogUtil(getActivity());
    }

    private void initListeners() {
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // Cleared first because onResume calls this every time; without the clear, items would
        // pile up on each return to the fragment.
        mList.clear();
        // For example, with no UV, no clock and no NFC support, the list holds six items: camera,
        // watch mode, app, time sync, time change and heart rate.
        if (Devices.haveUV()) {//紫外线判断
            mList.add(new ItemBean(R.drawable.icon_ui, R.string.play_uv, UV));
        }

        if (Devices.haveClock()) {
            mList.add(new ItemBean(R.drawable.icom_naozhong, R.string.play_clock, CLOCK));
        }
        mList.add(new ItemBean(R.drawable.icon_paizhao, R.string.play_camera, CAMERA));
        mList.add(new ItemBean(R.drawable.icon_model, R.string.play_watch_mode, WATCH));
        mList.add(new ItemBean(R.drawable.icon_remind, R.string.play_alarm, APP));
        mList.add(new ItemBean(R.drawable.icon_timeselect_common, R.string.play_time_async, TIME_AYSNC));
        mList.add(new ItemBean(R.drawable.icon_watch, R.string.play_time_change, TIME_CHANGE));
        mList.add(new ItemBean(R.drawable.icon_heartrate, R.string.play_heart, HEART_RATE));
        if (Devices.haveNFC()) {
            // The NFC item appears only when both the device flag is set and the phone has an NFC
            // adapter.
            if (NfcAdapter.getDefaultAdapter(getActivity()) != null) {
                mList.add(new ItemBean(R.drawable.icon_mingpian, R.string.play_nfc, NFC));
            }
        }
        if (Devices.haveClock()) {
            // The find item is offered under the same condition as the clock item. Its change-tip
            // mode is on, and its time state mirrors the stored lost-notify flag, so it shows the
            // current setting after each resume.
            ItemBean findBean = new ItemBean(R.drawable.icon_shoujitixing__dianji_kai, R.string.play_find, FIND);
            findBean.setChangTip(true);
            findBean.setTime(UserDefaults.getUserDefault().isLostNotifly());
            mList.add(findBean);
        }
        // A fresh adapter is set each time the list is rebuilt, so the ListView always wraps the
        // current mList.
        mItemAdapter = new ItemAdapterV2(getActivity(), mList);
        mListView.setAdapter(mItemAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 获取对应服务
     */
    private BleService getBleService() {
        BleService bleService = null;
        // The service can be reached only through MainActivity. When the fragment is hosted
        // elsewhere, or detached so that getActivity is null and fails instanceof, this returns
        // null.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            bleService = activity.getmBleService();
        }
        return bleService;
    }

    /**
     * 是否链接设备
     */
    private boolean isConnect() {
        BleService bleService = getBleService();
        // The device counts as connected only when the service exists and reports that its BLE
        // services have been discovered.
        if (bleService != null && bleService.isBleDiscoverServices()) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemBean bean = mList.get(position);
        // Heart rate is the one item that passes this check while disconnected. Any other tap
        // without a connection opens the connect prompt tagged CONNECT_TAG and stops here.
        if (!isConnect() && HEART_RATE != bean.getmTag()) {
            createDialog(getString(R.string.play_connect_to_tip), CONNECT_TAG);
            return;
        }
        if (bean != null) {
            switch (bean.getmTag()) {
                case UV:
                    Intent uvIntent = new Intent(getActivity(), UVActivity.class);
                    startActivity(uvIntent);
                    break;
                case CLOCK:
                    Intent alarmIntent = new Intent(getActivity(), AlarmEventActivity.class);
                    startActivity(alarmIntent);
                    break;
                case CAMERA:
                    Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                    startActivity(cameraIntent);
                    break;
                case WATCH:
                    Intent watchIntent = new Intent(getActivity(), WatchModelActivity.class);
                    startActivity(watchIntent);
                    break;
                case APP:
                    Intent appIntent = new Intent(getActivity(), AppActivity.class);
                    startActivity(appIntent);
                    break;
                case TIME_AYSNC:
                    Intent timeAysncIntent = new Intent(getActivity(), TimeAysncActivity.class);
                    startActivity(timeAysncIntent);
                    break;
                case TIME_CHANGE:
                    Intent timeIntent = new Intent(getActivity(), NewTimeActivity.class);
                    startActivity(timeIntent);
                    break;
                case NFC:
                    // NFC availability is checked again at tap time. If the phone has no adapter,
                    // a toast is shown instead of opening NFCActivity.
                    if (NfcAdapter.getDefaultAdapter(getActivity()) != null) {
                        Intent nfcIntent = new Intent(getActivity(), NFCActivity.class);
                        startActivity(nfcIntent);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.nfc_nonfc), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FIND:
                    setNotifyChange(bean);
                    break;
                case HEART_RATE:
                    Intent heartIntent = new Intent(getActivity(), HeartTestActivity.class);
                    startActivity(heartIntent);
                    break;
                case DEVICE:
                    boolean isDisturb = UserDefaults.getUserDefault().getIsFilterNotifly();
                    UserDefaults.getUserDefault().setFilterNotifly(!isDisturb);
                    bean.setSelect(!isDisturb);
                    mItemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 设置丢失提醒
     *
     * @param bean
     */
    private void setNotifyChange(ItemBean bean) {
        // Reads the stored flag and writes its inverse. For example, if it was true, the stored
        // value becomes false, the bean's select and time states become false, and the list
        // redraws. The service then receives the value read back from UserDefaults, which is
        // false.
        boolean select = UserDefaults.getUserDefault().isLostNotifly();
        UserDefaults.getUserDefault().setLostNotifly(!select);
        bean.setSelect(!select);
        bean.setTime(!select);
        mItemAdapter.notifyDataSetChanged();
        BleService bleService = getBleService();
        // Without a service, as when the fragment is not hosted by MainActivity, only the stored
        // flag and the list change, and the device is not told.
        if (bleService != null) {
            bleService.setPhoneLostType(UserDefaults.getUserDefault().isLostNotifly());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_dialog_cancel_tv:
                mDialogUtil.dismiss();
                break;
            case R.id.set_dialog_confirm_tv:
                // The tag is the int that createDialog set on this button. The unboxing cast
                // depends on every confirm view having been tagged by createDialog.
                int tag = (int) v.getTag();
                if (CONNECT_TAG == tag) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else if (FIND == tag) {
                    setNotifyChange(getItemBean(tag));
                }
                // The dialog is closed after either action, and also for tags that match neither
                // branch.
                mDialogUtil.dismiss();
                break;
        }
    }


    private ItemBean getItemBean(int tag) {
        // Scans mList from its end for a bean with this tag. If no scanned entry matches, a new
        // empty ItemBean is returned, so setNotifyChange still flips the stored flag but updates a
        // bean that is not in the list.
        ItemBean itemBean = new ItemBean();
        for (int i = mList.size() - 1; i > 0; i--) {
            ItemBean bean = mList.get(i);
            if (bean.getmTag() == tag) {
                itemBean = bean;
                break;
            }
        }
        return itemBean;
    }

    /**
     * 创建dialog,可设置标签
     *
     * @param tipStr 显示内容
     */
    private void createDialog(String tipStr, int tag) {
        // Shows the dialog_set layout with tipStr placed in its title view, then makes this
        // fragment the click listener of both buttons.
        mDialogUtil.show(R.layout.dialog_set, tipStr, R.id.dialog_title);
        View cancelView = mDialogUtil.findViewById(R.id.set_dialog_cancel_tv);
        cancelView.setOnClickListener(this);
        // Both buttons carry the same tag, so onClick can tell which prompt a confirm belongs to.
        cancelView.setTag(tag);
        View confirmView = mDialogUtil.findViewById(R.id.set_dialog_confirm_tv);
        confirmView.setOnClickListener(this);
        confirmView.setTag(tag);
    }
}
