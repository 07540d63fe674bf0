/*
 * Shows an about screen as a three-row list: a leading row made with the boolean constructor, the
 * app version from VersionManager, and a firmware row. The firmware row starts blank and gets its
 * text when the base class hands over a BleService through serviceConnected: the device firmware
 * version if services are discovered, otherwise a prompt to connect. Tapping the firmware row
 * opens ProductInformationActivity.
 */
package com.obteto.dmap.eletta.module.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.InnerItemAdapter;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.utils.VersionManager;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;

import java.util.ArrayList;
import java.util.List;

public class AboutSystemActivity extends BaseBleServiceActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private SmartToolbar mSmartToolbar;
    private InnerItemAdapter mAdapter;
    private List<InnerItemBean> mList = new ArrayList<>();
    private static final int SOFE_REQUEST = 1;
    private static final int HARD_REQUEST = 2;
    private BleService mBleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_eq_setting layout; only its list and toolbar are looked up.
        setContentView(R.layout.activity_eq_setting);
        initViews();
        initListeners();
        initToolbar();
        initData();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.eq_listview);
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
    }

    private void initListeners() {
        mListView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        mSmartToolbar.setTittle(getString(R.string.mine_about_system));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }


    private void initData() {
        // This row takes index 0, so the software version sits at 1 and the firmware row at 2;
        // onItemClick and serviceConnected rely on that order.
        mList.add(new InnerItemBean(true));
        InnerItemBean softBean = new InnerItemBean(0, R.string.system_version, VersionManager.getVersionName(this));
        softBean.setmRightTipDrawable(R.drawable.icon_fanhui);
        mList.add(softBean);
        // Blank until serviceConnected fills it.
        InnerItemBean fwBean = new InnerItemBean(0, R.string.fw_version, "");
        fwBean.setmRightTipDrawable(R.drawable.icon_fanhui);
        mList.add(fwBean);
        mAdapter = new InnerItemAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 2 is the firmware row; no header views are added to the list, so list positions
        // match mList indexes.
        if (position == 2) toStartActivity(ProductInformationActivity.class);
    }

    @Override
    public void serviceConnected(BleService service) {
        mBleService = service;
        // A null service and one without discovered services both get the connect prompt.
        if (mBleService != null && mBleService.isBleDiscoverServices()) {
            // The bean is changed in place, so the adapter must be told to redraw.
            mList.get(2).setmRightTip(mBleService.getFwVersion());
            mAdapter.notifyDataSetChanged();
        } else {
            mList.get(2).setmRightTip(getString(R.string.play_to_connect_tip));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void serviceDisconnected() {

    }
}
