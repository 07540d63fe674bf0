/*
 * Builds a list of app entries from the PackageManager on a background thread, sorts it, and hands
 * it to an AppAdapter on the main thread. onCreate sets up the views and starts the load. onStart
 * shows a loading dialog while the list is still empty, and the posted UI step closes it.
 */
package com.obteto.dmap.eletta.module.play;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.AppAdapter;
import com.obteto.dmap.eletta.bean.AppInfoBean;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.utils.AppInfoUtil;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.untils.ContextInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒设置
 *
 */
public class NotifyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;
    private List<AppInfoBean> mAppInfoBeans = new ArrayList<>();
    private SmartToolbar mSmartToolbar;
    private AppAdapter mAdapter;
    private DialogUtil mDialogUtil;
    /**
     * Created along with the activity on the main thread, so the runnable posted through it sets
     * up the ListView on the UI thread, where views must be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        initListeners();
        initToolbar();
        // initData has to come after initViews because its posted step uses mDialogUtil and
        // mListView.
        initData();
    }

    private void initViews() {
        mDialogUtil = new DialogUtil(this);
        mListView = (ListView) findViewById(R.id.eq_listview);
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
    }

    private void initListeners() {
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
        }
    }

    private void initToolbar() {
        mSmartToolbar.setTittle(getString(R.string.play_notify_setting));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }

    /**
     * 初始化列表数据
     */
    private void initData() {
        // Loading and sorting stay off the main thread. mAppInfoBeans is replaced as a whole
        // rather than filled in place, so the list stays at its initial empty value until the
        // loader assigns the first result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAppInfoBeans = AppInfoUtil.getAppInfoBeans(ContextInstance.getmContext().getPackageManager());
                mAppInfoBeans = AppInfoUtil.getSortInfoBeans(NotifyActivity.this, mAppInfoBeans);
                //更新UI
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;// the list finished loading after the screen was closed
                        }
                        // Closes the loading dialog that onStart opened while nothing had loaded
                        // yet.
                        mDialogUtil.dismiss();
                        mAdapter = new AppAdapter(NotifyActivity.this, mAppInfoBeans);
                        mListView.setAdapter(mAdapter);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog appears only while the list is still empty, so a later return to the screen
        // after a non-empty load shows no dialog.
        if (mAppInfoBeans.size() == 0 && mDialogUtil != null) {
            mDialogUtil.show(R.layout.dialog_loding_sport_data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);// the loaded list has no screen left to fill; a later post returns at once
        // Closes the loading dialog here too, because the post that would have dismissed it was
        // just removed.
        mDialogUtil.dismiss();
    }


    @Override
    public void onClick(View v) {
    }
}
