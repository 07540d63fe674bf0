/*
 * Lets the user set a daily step goal and, on builds that support sleep, a sleep goal. initData
 * loads both from a TargetBean into list rows behind a placeholder at index 0. Tapping row 1 opens
 * a wheel of step values, and tapping row 2 opens an hour-and-minute picker. The confirm handlers
 * write the choice back to the bean and to the row text. Nothing is saved until onDestroy, which
 * saves the bean, broadcasts "UPDATE_DATA" and, if a BLE service has been received, sends the
 * stored step goal to the device.
 */
package com.obteto.dmap.eletta.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.InnerItemAdapter;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.bean.TargetBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.utils.ToastUtil;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.SmartTargetView;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.version.VersionInit;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标设置
 */

public class TargetActivity extends BaseBleServiceActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private SmartToolbar mSmartToolbar;
    private TextView mTitleTv;
    private List<InnerItemBean> mList = new ArrayList<>();
    private InnerItemAdapter mAdapter;
    private CustomDialog mCustomDialog;
    private CustomDialog mTargetCustom;
    private SmartTargetView mSmartTargetView;
    private WheelView mWheelView;
    private TextView mTargetTitle;
    /**
     * Filled with the step options when row 1 is tapped; the step confirm reads its value from
     * here.
     */
    private List<String> mSelectList = new ArrayList<>();
    /**
     * Step choices run from MIN to MAX in steps of 500, giving 80 wheel entries.
     */
    private static final int MAX = 40000;
    private static final int MIN = 500;
    private TargetBean mTargetBean;
    /**
     * Set in serviceConnected and null until a non-null service arrives, in which case onDestroy
     * skips sending the goal.
     */
    private BleService mBleServe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        initListeners();
        initToolbar();
        initData();
    }

    private void initViews() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mListView = (ListView) findViewById(R.id.eq_listview);
        //step
        mCustomDialog = new CustomDialog(this, 200, 200, R.layout.mine_message_layout,
                R.style.Theme_dialog, Gravity.BOTTOM);
        mWheelView = (WheelView) mCustomDialog.findViewById(R.id.wheelView);
        mTitleTv = (TextView) mCustomDialog.findViewById(R.id.select_title);
        mTitleTv.setText(getString(R.string.play_target_sport));
        // Each wheel item is followed by a space and the step unit string.
        mWheelView.setmSelectColor(getResources().getColor(R.color.mine_select_color))
                .setFillCenterLine(true).setScaleChange(true)
                .setScaleOff(2).setCenterLineColor(getResources().getColor(R.color.mine_line_color))
                .setRightExtraString(" " + getString(R.string.sport_target_step_company))
                .setHasItemShape(true);
        //sleep
        mTargetCustom = new CustomDialog(this, 200, 200, R.layout.sleep_target_layout,
                R.style.Theme_dialog, Gravity.BOTTOM);
        mSmartTargetView = (SmartTargetView) mTargetCustom.findViewById(R.id.smart_wheelView);
        mTargetTitle = (TextView) mTargetCustom.findViewById(R.id.select_title);
        mTargetTitle.setText(getResources().getString(R.string.play_target_sleep));

    }

    private void initListeners() {
        mListView.setOnItemClickListener(this);
        mCustomDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
        mTargetCustom.findViewById(R.id.min_message_show_target_confrim_tv).setOnClickListener(this);
    }

    private void initToolbar() {
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        mSmartToolbar.setTittle(getString(R.string.mine_target));
    }

    private void initData() {
        mTargetBean = new TargetBean();
        // Placeholder row at position 0, which onItemClick ignores.
        mList.add(new InnerItemBean(true));
        // Row 1 shows the step goal followed by a space and the unit string.
        InnerItemBean itemBean = new InnerItemBean(0, R.string.play_target_sport,
                mTargetBean.getmSportTarget() + " " + getString(R.string.sport_target_step_company));
        itemBean.setmRightTipDrawable(R.drawable.icon_fanhui);
        mList.add(itemBean);
        // The sleep row at position 2 exists only on sleep-capable builds, so onItemClick reaches
        // case 2 only there.
        if (VersionInit.hasSleepVersion()) {
            // The sleep goal is held in minutes, so 450 splits into 7 hours and 30 minutes.
            int sleepHours = mTargetBean.getmSleepTarget()/60;
            int sleepMinutes = mTargetBean.getmSleepTarget()%60;
            String sleepTip = sleepHours+getString(R.string.time_set_hour_simple)+sleepMinutes+getString(R.string.time_set_min_simple);
            itemBean = new InnerItemBean(0, R.string.play_target_sleep,sleepTip);
            itemBean.setmRightTipDrawable(R.drawable.icon_fanhui);
            mList.add(itemBean);
        }
        mAdapter = new InnerItemAdapter(TargetActivity.this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                break;

            case 1:
                mSelectList.clear();
                // Builds the strings "500", "1000" and so on up to "40000".
                for (int i = MIN; i <= MAX; i += 500) {
                    mSelectList.add(String.valueOf(i));
                }
                mWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, mSelectList.toArray()));
                // The current goal is matched as text, so 8000 selects index 15, since (8000 -
                // 500) / 500 = 15.
                mWheelView.setCurrentItem(mSelectList.indexOf(String.valueOf(mTargetBean.getmSportTarget())));
                mCustomDialog.show();
                break;

            case 2:
                //the version has mSleepTarget
                mSmartTargetView.initAdapter();
                // The picker is reset from the stored minutes, split the same way as in initData.
                mSmartTargetView.setCurrent(mTargetBean.getmSleepTarget() / 60, mTargetBean.getmSleepTarget() % 60);
                mTargetCustom.show();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.min_message_show_confrim_tv:
                // The chosen step count is parsed back from the option string at the wheel
                // position.
                int stepTarget = Integer.valueOf(mSelectList.get(mWheelView.getCurrentItem()));
                Log.w("ARZE777", "run-------->" + stepTarget);
                mTargetBean.setmSportTarget(stepTarget);
                // The row text is rebuilt from the bean with the step string appended.
                mList.get(1).setmRightTip(mTargetBean.getmSportTarget() + getString(R.string.step));
                mAdapter.notifyDataSetChanged();
                mCustomDialog.dismiss();
                break;
            case R.id.min_message_show_target_confrim_tv:
                // Any choice with zero hours is refused with a toast and the dialog stays open, so
                // every accepted sleep goal is at least one hour.
                if (mSmartTargetView.getHour() == 0) {
                    ToastUtil.show(TargetActivity.this, getString(R.string.play_setting_useful_target));
                    break;
                }
                int hour = mSmartTargetView.getHour();
                int min = mSmartTargetView.getMin();
                String strHour = hour + getString(R.string.time_set_hour_simple) + min + getString(R.string.time_set_min_simple);
                String zeroHour = "0"+getString(R.string.time_set_hour_simple) + "0" + getString(R.string.time_set_min_simple);
                if (strHour.equals(zeroHour)) {
                    ToastUtil.show(TargetActivity.this, getString(R.string.play_setting_useful_target));
                    break;
                }
                // Stored in minutes, so 8 h 15 min becomes 495.
                mTargetBean.setmSleepTarget(hour*60+min);
                mList.get(2).setmRightTip(strHour);
                mAdapter.notifyDataSetChanged();
                mTargetCustom.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Goals are saved only here, so edits made on this screen are kept once the activity is
        // destroyed.
        mTargetBean.save();
        // An "UPDATE_DATA" broadcast goes out after saving, for any receivers registered for that
        // action.
        Intent intent = new Intent("UPDATE_DATA");
        sendBroadcast(intent);
        if (mBleServe != null) {
            // The goal sent is the step target read from UserDefaults after the save, not the bean
            // field directly.
            mBleServe.bleUtils.sendObjective(UserDefaults.getUserDefault().getStepTarget());
        }
    }

    @Override
    public void serviceConnected(BleService bleService) {
        // A null service leaves any earlier reference in place.
        if (bleService != null) {
            mBleServe = bleService;
        }

    }

    @Override
    public void serviceDisconnected() {

    }
}
