/*
 * Lets the user pick a 12/24-hour clock and an imperial/metric unit from bottom wheel dialogs.
 * initViews reads the current labels from a SystemSetBean and builds both dialogs, and
 * initListeners routes the two rows to onClick, which also receives the dialogs' confirm buttons.
 * Opening a dialog refills the one shared mSelectList with that dialog's two options. The matching
 * confirm reads the label from that list at the wheel position, stores the position in
 * UserDefaults and the label in the bean, then updates the row text. Each confirm therefore
 * depends on its own dialog having been opened last.
 */
package com.obteto.dmap.eletta.module.person;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.InnerItemAdapter;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.bean.SystemSetBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;

import java.util.ArrayList;
import java.util.List;

public class SystemSettingActivity extends BaseBleServiceActivity implements View.OnClickListener{

    private TextView mTitleTv;
    private ListView mListView;
    private List<InnerItemBean> mList = new ArrayList<>();
    private InnerItemAdapter mAdapter;
    private SmartToolbar mSmartToolbar;
    /**
     * Shared by both dialogs and rebuilt each time one opens, so it holds only the options of the
     * dialog opened last.
     */
    private ArrayList<String> mSelectList;
    private TextView mHour_tv;
    private TextView mUnit_tv;
    private LinearLayout mUnit_ll;
    private LinearLayout mHour_ll;
    /**
     * Supplies and keeps the displayed labels; the wheels find their starting item by matching
     * these labels against the option strings.
     */
    private SystemSetBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting3);
        initViews();
        initListeners();
        initToolbar();
        initData();
    }

    private void initViews(){
        mUnit_ll = (LinearLayout) findViewById(R.id.unit_ll);
        mHour_ll = (LinearLayout) findViewById(R.id.hour_ll);
        mHour_tv = (TextView) findViewById(R.id.hour_tv);
        mUnit_tv = (TextView) findViewById(R.id.unit_tv);
        if (mBean==null) {
            mBean= new SystemSetBean(this);
        }
        mHour_tv.setText(mBean.getHourType());
        mUnit_tv.setText(mBean.getUnitType());
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        // The dialogs and their wheels are built here, before initListeners runs, so they exist
        // before any row can be tapped.
        initTwoDialog();
    }

    private CustomDialog mHourDialog;
    private CustomDialog mUnitDialog;
    private WheelView mHourWheelView;
    private WheelView mUnitWheelView;

    //初始化24 12 小时 和 单位切换的佛视图
    private void initTwoDialog() {
        //24 12 小时
        mHourDialog = new CustomDialog(this, 200, 200, R.layout.hour_type,
                R.style.Theme_dialog, Gravity.BOTTOM);
        mHourWheelView = (WheelView) mHourDialog.findViewById(R.id.wheelView);
        // Both confirm buttons go to this activity's onClick, which tells them apart by view id.
        mHourDialog.findViewById(R.id.hour_confirm_tv).setOnClickListener(this);
        mHourWheelView.setmSelectColor(getResources().getColor(R.color.mine_select_color))
                .setFillCenterLine(true).setScaleChange(true)
                .setScaleOff(2).setCenterLineColor(getResources().getColor(R.color.mine_line_color))
                .setHasItemShape(true).setVisibleItems(3);
        //单位切换
        mUnitDialog = new CustomDialog(this, 200, 200, R.layout.unit_switch,
                R.style.Theme_dialog, Gravity.BOTTOM);
        mUnitWheelView = (WheelView) mUnitDialog.findViewById(R.id.wheelView);
        mUnitDialog.findViewById(R.id.unit_confrim_tv).setOnClickListener(this);
        mUnitWheelView.setmSelectColor(getResources().getColor(R.color.mine_select_color))
                .setFillCenterLine(true).setScaleChange(true)
                .setScaleOff(2).setCenterLineColor(getResources().getColor(R.color.mine_line_color))
                .setHasItemShape(true).setVisibleItems(3);
    }


    private void initListeners() {
        mUnit_ll.setOnClickListener(this);
        mHour_ll.setOnClickListener(this);
    }

    private void initToolbar(){
        mSmartToolbar.setTittle(getString(R.string.mine_system_setting));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout,null));
    }

    private void initData(){
    }

    @Override
    public void serviceConnected(BleService bleService) {

    }

    @Override
    public void serviceDisconnected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hour_ll:
                // The list is created on first use and cleared afterwards, so opening a dialog
                // again adds no duplicate options.
                if (mSelectList == null) {
                    mSelectList = new ArrayList<>();
                } else {
                    mSelectList.clear();
                }
                // The add order sets the saved index: 12-hour is 0 and 24-hour is 1.
                mSelectList.add(getString(R.string.twelve_hours));
                mSelectList.add(getString(R.string.twenty_four_hours));
                mHourWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, mSelectList.toArray()));
                // The wheel starts on the option whose text equals the bean's hour label.
                mHourWheelView.setCurrentItem(mSelectList.indexOf(mBean.getHourType()));
                mHourDialog.show();
                break;

            case R.id.unit_ll:
                if (mSelectList == null) {
                    mSelectList = new ArrayList<>();
                } else {
                    mSelectList.clear();
                }
                // Imperial is 0 and metric is 1; these are the values setPerSetting receives.
                mSelectList.add(getString(R.string.imperial_unit));
                mSelectList.add(getString(R.string.metric_unit));
                mUnitWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, mSelectList.toArray()));
                Log.w("ARZE199","run----------------> :"+mBean.getUnitType()+" "+mSelectList.indexOf(mBean.getUnitType()));
                mUnitWheelView.setCurrentItem(mSelectList.indexOf(mBean.getUnitType()));
                mUnitDialog.show();
                break;

            case R.id.hour_confirm_tv:
                // The label comes from mSelectList, which still holds the hour options loaded when
                // this dialog opened. UserDefaults stores the wheel index rather than the text, so
                // choosing 24-hour saves 1.
                String hourLabel = mSelectList.get(mHourWheelView.getCurrentItem());
                UserDefaults.getUserDefault().setTimeSetting(mHourWheelView.getCurrentItem());
                mBean.setHourType(hourLabel);
                mHourDialog.dismiss();
                // The row shows the bean's label after the update, keeping the screen and the bean
                // in step.
                mHour_tv.setText(mBean.getHourType());
                break;

            case R.id.unit_confrim_tv:
                // Follows the same steps as the hour confirm, reading the unit options loaded when
                // this dialog opened; metric saves 1 and imperial saves 0.
                String unitLabel = mSelectList.get(mUnitWheelView.getCurrentItem());
                UserDefaults.getUserDefault().setPerSetting(mUnitWheelView.getCurrentItem());
                mBean.setUnitType(unitLabel);
                mUnitDialog.dismiss();
                mUnit_tv.setText(mBean.getUnitType());
                break;
        }
    }
}
