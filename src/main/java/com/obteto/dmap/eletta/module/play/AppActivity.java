/*
 * Lists the two reminder entries and opens the screen for the one tapped. initData builds a
 * notification row and a sedentary row; the sedentary row shows the stored interval followed by a
 * unit string. The sedentary screen is opened for a result, and a RESULT_OK reply rebuilds the
 * rows so the interval shown is current.
 */
package com.obteto.dmap.eletta.module.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.AppNotifyAdapter;
import com.obteto.dmap.eletta.bean.AppNotifyBean;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.module.play.sit.SitSettingActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.db.UserDefaults;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminders: app notifications (NotifyActivity) and the sedentary reminder (SitSettingActivity),
 * whose row shows the stored interval.
 */
public class AppActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The notification row is always added first; any other position, which is only the sedentary
     * row, opens SitSettingActivity.
     */
    private static final int NOTIFY = 0;
    private List<AppNotifyBean> mList = new ArrayList<>();
    private AppNotifyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.play_alarm));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        ListView listView = (ListView) findViewById(R.id.app_listview);
        mAdapter = new AppNotifyAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        mList.clear();
        // The notification row passes null where the sedentary row passes its interval text.
        mList.add(new AppNotifyBean(R.drawable.icon_remind, R.string.play_notify_setting, null));
        mList.add(new AppNotifyBean(R.drawable.icon_longseat, R.string.play_sit_long_mode,
                UserDefaults.getUserDefault().getSitTarget() + getString(R.string.sport_target_sit_company)));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == NOTIFY) {
            startActivity(new Intent(this, NotifyActivity.class));
        } else {
            // Opened for a result so onActivityResult can refresh the interval text when the
            // setting changes.
            startActivityForResult(new Intent(this, SitSettingActivity.class), SitSettingActivity.REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or back-pressed return leaves the rows as they are.
        if (requestCode == SitSettingActivity.REQUEST && resultCode == RESULT_OK) {
            initData();
        }
    }
}
