/*
 * Lists the stored sleep, step and UV history with their sizes, lets the user tick any of them,
 * and deletes the ticked kinds after a confirmation dialog. onCreate sets up the views, listeners
 * and adapter, then getMemoryData reads the sizes on a pool thread and posts the rebuilt list to
 * the main thread through mHandler. Row clicks and the select-all control both change the status
 * flags of the shared mList. clearData later reads those flags to choose what to delete, then
 * reloads the list. The BLE service handed in by serviceConnected is used only by the step case of
 * clearData.
 */
package com.obteto.dmap.eletta.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.ClearAdapter;
import com.obteto.dmap.eletta.bean.ClearBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.thread.ThreadPoolManager;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.version.VersionCompatV2;

import java.util.ArrayList;
import java.util.List;

public class MemoryActivity extends BaseBleServiceActivity implements AdapterView.OnItemClickListener,View.OnClickListener{


    /**
     * Row tags stored in each ClearBean; clearData switches on them to choose the delete call. The
     * sleep row is both read and deleted with the CLOCK key.
     */
    private static final int SLEEP = 1;
    private static final int STEP = 2;
    private static final int CLOCK = 3;
    private static final int UV = 4;
    private static final int SIT = 5;

    private SmartToolbar mSmartToolbar;
    private ListView mListView;
    private ClearAdapter mAdapter;
    private List<ClearBean> mList = new ArrayList<ClearBean>();
    private ImageView mImageView;
    /**
     * Mirrors the select-all icon; it starts true because every row is built already ticked.
     */
    private boolean isSelectAll = true;

    private DialogUtil mDialogUtil;
    private View mNoDataView;
    private View mBottomView;
    /**
     * Size text that marks a kind as having nothing to clear; a row whose size equals this text
     * exactly is left out of the list.
     */
    private static final String EMPTY = "0.0kb";
    private Handler mHandler = new Handler();
    private BleService mBleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_layout);
        initToolbar();
        initViews();
        initListeners();
        // initData must come last because getMemoryData posts its results to the views and adapter
        // set up by the earlier calls.
        initData();
    }

    private void initToolbar() {
        mSmartToolbar = (SmartToolbar)findViewById(R.id.toolbar);
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout,null));
        mSmartToolbar.setTittle(getString(R.string.play_clear_history_data));
    }

    private void initViews(){
        mDialogUtil = new DialogUtil(this);
        mListView = (ListView)findViewById(R.id.play_clear_listView);
        mImageView = (ImageView)findViewById(R.id.memory_layout_switchView);
        mNoDataView = findViewById(R.id.memory_no_data_layout);
        mBottomView = findViewById(R.id.memory_clear_bottom_layout);
    }

    private void initListeners(){
        mListView.setOnItemClickListener(this);
        findViewById(R.id.memory_clear_layout).setOnClickListener(this);
        findViewById(R.id.memory_select_all_layout).setOnClickListener(this);
    }

    private void initData(){
        mAdapter = new ClearAdapter(MemoryActivity.this,mList);
        mListView.setAdapter(mAdapter);
        getMemoryData();
    }

    /**
     * The queries run off the main thread, and only the posted runnable touches mList and the
     * views, so the adapter never sees a half-built list.
     */
    private void getMemoryData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String sleep = SQLHelperManager.getInstance(MemoryActivity.this).queryMemory(CLOCK);
                String step = SQLHelperManager.getInstance(MemoryActivity.this).queryMemory(STEP);
                String uv = SQLHelperManager.getInstance(MemoryActivity.this).queryUVMemory();
                final List<ClearBean> list = new ArrayList<ClearBean>();
                // Each kind is added only if its size differs from EMPTY, and it is added ticked;
                // for example, with only step data the list holds one STEP row.
                if(!EMPTY.equals(sleep)){
                    list.add(new ClearBean(getString(R.string.sleep_data), sleep, true, SLEEP));
                }
                if(!EMPTY.equals(step))
                    list.add(new ClearBean(getString(R.string.sport_data),step,true,STEP));
                if (!EMPTY.equals(uv))
                    list.add(new ClearBean(getString(R.string.uv_data), uv, true, UV));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mList.clear();
                        mList.addAll(list);
                        // When nothing is left, the empty view replaces the bottom clear and
                        // select-all bar, so a clear cannot be started on an empty list.
                        if(mList.size() == 0){
                            mNoDataView.setVisibility(View.VISIBLE);
                            mBottomView.setVisibility(View.INVISIBLE);
                        }else{
                            mNoDataView.setVisibility(View.INVISIBLE);
                            mBottomView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns the first row with the given tag, or a new default ClearBean when none matches, so
     * the result is never null.
     */
    private ClearBean getMemory(int tag){
        for (int i = 0; i < mList.size(); i++) {
            ClearBean clearBean = mList.get(i);
            if(tag == clearBean.getmTag())
                return clearBean;
        }
        return new ClearBean();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ClearBean clearBean = mList.get(position);
        clearBean.setmStatus(!clearBean.ismStatus());
        mAdapter.notifyDataSetChanged();
        // Recomputes select-all from the rows, so the icon goes unticked once any row is unticked
        // and ticked again when the last one is ticked; passing false leaves the rows as they are.
        isSelectAll = checkoutStatus();
        changeIcon(isSelectAll,false);
    }

    /**
     * True only when every row is ticked; an empty list gives true.
     */
    private boolean checkoutStatus() {
        boolean status = true;
        for (int i = 0; i < mList.size(); i++) {
            ClearBean clearBean = mList.get(i);
            if(status && clearBean.ismStatus()){
                status = true;
            }else{
                status = false;
            }
        }
        return status;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memory_select_all_layout:
                // Flips the flag, then changeIcon with true pushes the new state onto every row.
                isSelectAll = !isSelectAll ? true : false;
                changeIcon(isSelectAll,true);
                break;
            case R.id.memory_clear_layout:
                // The dialog's confirm and cancel views call back into this same onClick and are
                // handled by the two cases below.
                createDialog(getString(R.string.play_clear_data_tip),0);
                break;
            case R.id.set_dialog_cancel_tv:
                mDialogUtil.dismiss();
                break;
            case R.id.set_dialog_confirm_tv:
                clearData();
                mDialogUtil.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * allList chooses whether the rows follow the icon (select-all click) or only the icon changes
     * (after a row click).
     */
    private void changeIcon(boolean isSelectAll,boolean allList){
        if(isSelectAll) mImageView.setImageResource(R.drawable.icon_checkbox_sel2);
        else mImageView.setImageResource(R.drawable.icon_checkbox_sel1);
        if(allList) changeSelectData(isSelectAll);
    }

    /**
     * Runs on a pool thread; each ticked row leads to its own delete, and unticked rows are kept.
     */
    private void clearData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mList.size(); i++) {
                    ClearBean clearBean = mList.get(i);
                    if (clearBean.ismStatus()) {
                        switch (clearBean.getmTag()) {
                            case SLEEP:
                                SQLHelperManager.getInstance(MemoryActivity.this).deleteMemory(CLOCK);
                                break;
                            case STEP:
                                SQLHelperManager.getInstance(MemoryActivity.this).deleteMemory(STEP);
                                // A step clear also resets the sum on the device through the BLE
                                // service and sets the cached current step to 0; mBleService stays
                                // null until serviceConnected has run.
                                VersionCompatV2.clearSumStep(mBleService);
                                UserDefaults.getUserDefault().setCurrentStep(0);
                                break;
                            case UV:
                                SQLHelperManager.getInstance(MemoryActivity.this).deleteUvMemory();
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Sent once the rows are deleted, so receivers reload what remains.
                Intent intent = new Intent();
                intent.setAction(StaticSouce.CLEAR_DATA);
                sendBroadcast(intent);
                // Reloads the sizes so the list shows only the kinds that still hold data.
                getMemoryData();
            }
        });
    }

    /**
     * Gives every row the same state, then redraws the list.
     */
    private void changeSelectData(boolean isSelect) {
        for (int i = 0; i < mList.size(); i++) {
            ClearBean clearBean = mList.get(i);
            clearBean.setmStatus(isSelect);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * tag is stored on the confirm view, and both dialog buttons send their clicks to this
     * activity's onClick.
     */
    private void createDialog(String content,int tag) {
        mDialogUtil.show(R.layout.dialog_set,content,Gravity.CENTER_VERTICAL,R.id.dialog_title);
        mDialogUtil.findViewById(R.id.set_dialog_cancel_tv).setOnClickListener(this);
        TextView sureTv = (TextView)mDialogUtil.findViewById(R.id.set_dialog_confirm_tv);
        sureTv.setOnClickListener(this);
        sureTv.setTag(tag);
    }

    @Override
    public void serviceConnected(BleService bleService) {
        mBleService = bleService;
    }

    @Override
    public void serviceDisconnected() {

    }
}
