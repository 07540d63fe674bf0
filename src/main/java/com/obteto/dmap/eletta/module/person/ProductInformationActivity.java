/*
 * Shows the connected watch's product details as read-only rows in a list. onCreate builds five
 * labelled rows with empty text behind a placeholder at index 0. When the base class reports the
 * BLE service, serviceConnected fills rows 1 to 5 by fixed index: setModelType, setBrandName and
 * analysisSnCode each write one row, and the adapter is refreshed afterwards. The brand row falls
 * back to the device name that onStart reads from UserDefaults. If the service is missing or has
 * not discovered its services, only the model row is filled, with a connect prompt.
 */
package com.obteto.dmap.eletta.module.person;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.InnerItemAdapter;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.Devices;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品信息
 */

public class ProductInformationActivity extends BaseBleServiceActivity{

    private ListView mListview;
    private InnerItemAdapter mAdapter;
    /**
     * Holds the rows handed to the adapter; the positions fixed in initData are the indexes that
     * every later setmRightTip call uses.
     */
    private List<InnerItemBean> mList = new ArrayList<>();
    /**
     * Filled from the service only so that analysisSnCode can log it.
     */
    private String mSnCode = null;
    private SmartToolbar mSmartToolbar;
    private BleService mBleService;
    private String mDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initView();
        initToolbar();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on each start, so the brand fallback in setBrandName uses the currently stored
        // device name.
        mDeviceName = UserDefaults.getUserDefault().getDeviceName();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView(){
        mListview = (ListView) findViewById(R.id.eq_listview);
        // The list is disabled, so its rows are display-only and ignore taps.
        mListview.setEnabled(false);
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
    }

    private void initToolbar(){
        mSmartToolbar.setTittle(getString(R.string.product_title));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout,null));
    }

    private void initData(){
        mList.add(new InnerItemBean(true));//虚拟数据
        // Positions after the placeholder are 1 type, 2 hardware, 3 firmware, 4 brand and 5 MAC;
        // the writes in serviceConnected, setModelType, setBrandName and analysisSnCode depend on
        // this order.
        InnerItemBean itemBean = new InnerItemBean(0,R.string.product_type,"");
        mList.add(itemBean);
        itemBean = new InnerItemBean(0,R.string.product_hardware,"");
        mList.add(itemBean);
        itemBean = new InnerItemBean(0,R.string.product_firmware,"");
        mList.add(itemBean);
        itemBean = new InnerItemBean(0,R.string.product_brand_name,"");
        mList.add(itemBean);
        itemBean = new InnerItemBean(0,R.string.product_ble_mac,"");
        mList.add(itemBean);
        mAdapter = new InnerItemAdapter(ProductInformationActivity.this,mList);
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void serviceConnected(BleService bleService) {
        //获取产品型号
        mBleService = bleService;
        // Rows are filled only when the service exists and reports its services discovered;
        // otherwise the else branch shows a connect prompt instead.
        if (mBleService != null&&mBleService.isBleDiscoverServices()) {
            setModelType();

            // The firmware row takes the version string straight from the service.
            mList.get(3).setmRightTip(mBleService.getFwVersion());

            setBrandName();
            // Index 5 is the BLE MAC row; the device UUID is the watch's address.
            mList.get(5).setmRightTip(mBleService.getDevice_UUID());
            mSnCode = mBleService.getSn();
            // Fills the hardware row from the firmware code and refreshes the adapter itself, so
            // the refresh below repeats it.
            analysisSnCode(bleService);

            mAdapter.notifyDataSetChanged();
        }else {
            // Only the model row changes here; the other rows keep whatever text they already
            // held.
            mList.get(1).setmRightTip(getString(R.string.play_to_connect_tip));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Conditions are tested top to bottom and the first true one sets the label, so a device
     * matching several checks gets the earliest; if none match, the model row keeps its previous
     * text.
     */
    private void setModelType() {
        //获取产品型号
        InnerItemBean itemBean = mList.get(1);
        //设置相应的型号名称
        if (Devices.isC001() || Devices.isPublicC1() || Devices.isOrisme() ||
                Devices.isHengli()) {
            itemBean.setmRightTip("C001");
        } else if (Devices.isC002() || Devices.isPublicC2()) {
            itemBean.setmRightTip("C002");
        } else if (Devices.is365() || Devices.isC003() || Devices.isPublicC3()) {
            itemBean.setmRightTip("C003");
        } else if (Devices.isC004() || Devices.isPublicC4() || Devices.isC4LP()||
                Devices.isMAYSUNM()) {
            itemBean.setmRightTip("C004");
        } else if (Devices.isC005() || Devices.isPublicC5() || Devices.isShanmei()) {
            itemBean.setmRightTip("C005");
        } else if (Devices.isC006() || Devices.isPublicC6()) {
            itemBean.setmRightTip("C006");
        } else if (Devices.isC007()) {
            itemBean.setmRightTip("C007");
        } else if (Devices.isH001()) {
            itemBean.setmRightTip("H001");
        } else if (Devices.isF003()) {
            itemBean.setmRightTip("F003");
        }
    }

    private void setBrandName(){
        //获取品牌名: the project code follows the manufacturer-data type FF in the advertised data,
        // one hex pair a character, e.g. "06FF5031303036" is P1006
        ChangProjectName names = new ChangProjectName();
        // The stored advertisement string is upper-cased so that the search for "FF" and the pair
        // lookups also match lower-case hex.
        String data = UserDefaults.getUserDefault().getBroadcast_Information().toUpperCase();
        int ff = data.indexOf("FF");
        StringBuilder code = new StringBuilder();
        // Scanning starts just past "FF" only when it sits on a pair boundary; an odd index, or -1
        // when "FF" is absent (Java's -1 % 2 is -1), restarts at 0. For example, "FF" at index 4
        // starts the scan at 6, and at index 3 it starts at 0. The loop stops when fewer than two
        // characters remain.
        for (int i = ff % 2 == 0 ? ff + 2 : 0; i + 2 <= data.length(); i += 2) {
            String c = names.getName(data.substring(i, i + 2));
            // The first pair that getName cannot map ends the code, so only the leading run of
            // mappable pairs counts.
            if (c == null) break;
            code.append(c);
        }
        // The joined code is looked up again to get the brand; when that lookup returns null, the
        // row shows mDeviceName instead.
        String brand = names.getName(code.toString());
       mList.get(4).setmRightTip(brand != null ? brand : mDeviceName);
    }

    @Override
    public void serviceDisconnected() {

    }

    private void analysisSnCode(BleService bleService){
        /**制造商代码  固件代码   年  月  日*/
        bleService.getProducerCode();
        int firmCode = bleService.getFirmCode();
        int productYear = bleService.getYearCode();
        int productMonth = bleService.getMonthCode();
        int productDate = bleService.getDateCode();

        Log.e("BOSN123","sn码"+mSnCode);

        //固件代码对应的硬件版本
        switch (firmCode) {
            case 2:
                mList.get(2).setmRightTip("W07");
                break;
            case 3:
                mList.get(2).setmRightTip("C006_V02");
                break;
            case 4:
                mList.get(2).setmRightTip("C003_V02");
                break;
            case 5:
                mList.get(2).setmRightTip("C004_V02");
                break;
            case 6:
                mList.get(2).setmRightTip("C003_");
                break;
            case 7:
                mList.get(2).setmRightTip("C005_20150305");
                break;
            case 8:
                mList.get(2).setmRightTip("C003_V0_2_20160721");
                break;
            case 9:
                mList.get(2).setmRightTip("C006_v0_2_20160714");
                break;
            case 10:
                mList.get(2).setmRightTip("C005_v0_3_20160707");
                break;
            case 11:
                mList.get(2).setmRightTip("C004_v0_2_20160707");
                break;
            case 12:
                mList.get(2).setmRightTip("C002_v04_20160708");
                break;
            case 13:
                mList.get(2).setmRightTip("C007_v0_4_20161206");
                break;
            case 14:
                mList.get(2).setmRightTip("F001_v0_3_20161207");
                break;
        }

        //制造时间
        StringBuilder builder = new StringBuilder();
        // The year code is prefixed with "20", so a year code of 16, month 7 and day 21 give
        // "2016", the year label, "7", the month label, "21" and the day label.
        builder.append("20").append(productYear).append(getString(R.string.product_product_year))
                .append(productMonth).append(getString(R.string.product_product_month))
                .append(productDate).append(getString(R.string.product_product_data));
        mAdapter.notifyDataSetChanged();
    }
}
