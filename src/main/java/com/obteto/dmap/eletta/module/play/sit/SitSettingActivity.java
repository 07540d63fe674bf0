/*
 * Lets the user set a sit reminder target, store it in UserDefaults and send it to the watch over
 * the bound BleService. mTimeTv shows the target as a number followed by a unit string. The switch
 * either turns the reminder off, storing 0, or opens a wheel dialog whose confirm button saves the
 * picked value and sends it. Comparing the label text with an off-label string decides between two
 * icons. A receiver registered in initView and unregistered in onDestroy takes new targets from
 * SEDENTARY_REMIND broadcasts, and serviceConnected calls sendSedentaryRemind when the link is up.
 */
package com.obteto.dmap.eletta.module.play.sit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.SmartSwitchView;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;

import java.util.ArrayList;
import java.util.List;

public class SitSettingActivity extends BaseBleServiceActivity implements View.OnClickListener {
    private ImageView mFilterImage;
    private TextView mTimeTv;
    private SmartSwitchView mSmartSwitchView;
    private SmartToolbar mSmartToolbar;
    private CustomDialog mSelectDialog;
    private List<String> mDialogList = new ArrayList<>();
    private WheelView mWheelView;
    public static final int REQUEST = 4096;
    /**
     * The target as last shown, with 0 meaning off. Every write path keeps it in step with
     * UserDefaults: switch off, dialog confirm and broadcast.
     */
    private int mSitTarget;
    private SystemSetReceiver mSystemSetReceiver;
    /**
     * Null until serviceConnected and again after serviceDisconnected, so every send below checks
     * it first.
     */
    private BleService mBleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_setting);
        // initView must run before initListeners, because initListeners sets a listener on
        // mSmartSwitchView, which initView looks up.
        initView();
        initListeners();
        initToolbar();
    }

    private void initToolbar() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        // Inflated with no parent, and its clicks reach onClick under the R.id.back_layout case.
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        mSmartToolbar.addLeftView(view);
        mSmartToolbar.setTittle(getString(R.string.play_sit_long_mode));
        view.setOnClickListener(this);
    }

    private void initView() {
        mFilterImage = (ImageView) findViewById(R.id.phone_notifly_filter_image);
        mTimeTv = (TextView) findViewById(R.id.sport_notifly_time);

        // Loads the stored target into mSitTarget and shows it with the unit appended, so a stored
        // 45 shows as 45 followed by the unit string.
        mTimeTv.setText((mSitTarget = UserDefaults.getUserDefault().getSitTarget()) + getString(R.string.sport_target_sit_company));

        String label=mTimeTv.getText().toString();
        String offLabel=getString(R.string.sport_target_sit_company_orz);
        // The receiver is registered here on every creation and unregistered in onDestroy, so it
        // lives exactly as long as the activity.
        mSystemSetReceiver = new SystemSetReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("SEDENTARY_REMIND");
        registerReceiver(mSystemSetReceiver, iFilter);

        mSmartSwitchView = (SmartSwitchView) findViewById(R.id.sit_setting_switch);

        // The whole built label is compared with the off-label, and the result sets both the icon
        // and the initial switch state.
        if(!label.equals(offLabel)) {
            changeTheIcon(mFilterImage, R.drawable.icon_longseat);
            mSmartSwitchView.setSelected(true);
        }else{
            changeTheIcon(mFilterImage, R.drawable.icon_longsleep);
            mSmartSwitchView.setSelected(false);
        }

    }

    private void initListeners() {
        findViewById(R.id.rl_sport_notifly).setOnClickListener(this);
        mSmartSwitchView.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Only the first characters of the label and the off-label are compared. A differing first
        // character shows the seat icon. A matching one shows the sleep icon only when mSitTarget
        // is 0; otherwise the icon is left as it was.
        String label=mTimeTv.getText().toString();
        String offLabel=getString(R.string.sport_target_sit_company_orz);

        if(!label.subSequence(0,1).equals(offLabel.subSequence(0,1))) {
            changeTheIcon(mFilterImage,R.drawable.icon_longseat);
        }else if(mSitTarget ==0){
            changeTheIcon(mFilterImage,R.drawable.icon_longsleep);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sport_notifly:
                // The row opens the picker, but showSelectTime does nothing while the switch is
                // off.
                showSelectTime();
                break;
            case R.id.sit_setting_switch:
                // The switch is on, so this turns it off. It stores 0, updates the label
                // directly with no dialog and, while the service is bound, turns the watch's reminder off.
                if (mSmartSwitchView.isSelected()) {

                    mSitTarget=0;
                    UserDefaults.getUserDefault().setSitTarget(mSitTarget);

                    mTimeTv.setText(mSitTarget+ getString(R.string.sport_target_sit_company));
                    mSmartSwitchView.setSelected(false);//调整界面
                    mFilterImage.setVisibility(View.VISIBLE);
                    changeTheIcon(mFilterImage, R.drawable.icon_longsleep);
                    if (mBleService != null) mBleService.setSitToWatch(false, 0);
                } else {
                    // The switch is selected before the call because showSelectTime builds the
                    // dialog only while isSelected is true.
                    mSmartSwitchView.setSelected(true);//调整界面
                    showSelectTime();
                }
                break;
            case R.id.back_layout:
                // Returns RESULT_OK with an empty Intent to the caller before closing.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.dialog_select_cancel:
                mSelectDialog.dismiss();
                break;
            case R.id.min_message_show_confrim_tv:
                // The wheel index maps into mDialogList, so index 3 gives "40". The value is
                // parsed, shown and stored before the icon check and the send.
                mSelectDialog.dismiss();
                //保存时间

                mSitTarget=Integer.parseInt(mDialogList.get(mWheelView.getCurrentItem()));
                mTimeTv.setText(mSitTarget+ getString(R.string.sport_target_sit_company));

                UserDefaults.getUserDefault().setSitTarget(mSitTarget);

                //更改图标显示
                String label=mTimeTv.getText().toString();
                String offLabel=getString(R.string.sport_target_sit_company_orz);
                // Both branches send only while the service is bound. mBleService is null before
                // serviceConnected and after serviceDisconnected; the value is then only stored.
                if(!label.equals(offLabel)) {
                    changeTheIcon(mFilterImage, R.drawable.icon_longseat);

                    //发送给手表
                    if (mBleService != null) mBleService.setSitToWatch(UserDefaults.getUserDefault().getSitType(), UserDefaults.getUserDefault().getSitTarget());

                }else{
                    // In this branch the watch gets the flag true with 0, while the switch-off
                    // path sends false with 0.
                    changeTheIcon(mFilterImage, R.drawable.icon_longsleep);
                    Toast.makeText(SitSettingActivity.this, getString(R.string.sport_target_succee), Toast.LENGTH_SHORT).show();

                    if (mBleService != null) {
                        mBleService.bleUtils.sendSedentaryRemind();
                        //sit   boolean 类型代表是否需要长坐提醒
                        mBleService.setSitToWatch(true, 0 );
                    }

                }
                // The result is set without finishing, so the caller sees RESULT_OK whenever the
                // screen is later closed.
                setResult(RESULT_OK);

                break;
        }
    }


    /**
     * Builds a fresh dialog on each call, and only while the switch is selected. The loop steps by
     * 5 from 0 to 120 and keeps 0 plus 30 and above, giving 20 choices: "0", "30", "35" … "120".
     * The wheel is preset to the stored target, and indexOf gives -1 when that target is not among
     * them.
     */
    private void showSelectTime() {
        if (mSmartSwitchView.isSelected()) {

            mDialogList.clear();
            int count = 0;
            while (count <= 120) {
                if (count == 0 || count >= 30) {
                    mDialogList.add(String.valueOf(count));
                }
                count += 5;
            }

            mSelectDialog= new CustomDialog(SitSettingActivity.this, 200, 200, R.layout.mine_message_layout, R.style.Theme_dialog, Gravity.BOTTOM);
            mWheelView = (WheelView) mSelectDialog.findViewById(R.id.wheelView);
            mWheelView.setViewAdapter(new ArrayWheelAdapter<>(SitSettingActivity.this, mDialogList.toArray()));
            mWheelView.setCurrentItem(mDialogList.indexOf(String.valueOf(mSitTarget)));
            mWheelView
                    .setRightExtraString(getString(R.string.sport_min))
                    .setmSelectColor(getResources().getColor(R.color.mine_select_color))
                    .setFillCenterLine(true)
                    .setScaleChange(true)
                    .setScaleOff(2)
                    .setCenterLineColor(getResources().getColor(R.color.mine_line_color))
                    .setHasItemShape(true);
            mWheelView.setVisibleItems(5);
            // The confirm button routes to this activity's onClick, which reads the wheel and
            // saves.
            mSelectDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
            TextView titleView = (TextView) mSelectDialog.findViewById(R.id.select_title);
            titleView.setText(getString(R.string.sport_setting_remind));
            mWheelView.setCurrentItem(mDialogList.indexOf(String.valueOf(mSitTarget)));
            mSelectDialog.show();

            // Refreshes the icon from the current label while the dialog is up, using the same
            // rule as onResume but with a full-string match.
            String label=mTimeTv.getText().toString();
            String offLabel=getString(R.string.sport_target_sit_company_orz);
            if(!label.equals(offLabel)) {
                changeTheIcon(mFilterImage, R.drawable.icon_longseat);
            }else{
                if(mSitTarget ==0){
                    changeTheIcon(mFilterImage, R.drawable.icon_longsleep);
                }
            }
        }

    }

    private void changeTheIcon(ImageView v, int resId) {
        v.setImageResource(resId);
    }

    @Override
    public void serviceConnected(BleService service) {
        mBleService = service;
        // When the link is already up on bind, sendSedentaryRemind is called at once.
        if(mBleService!=null && mBleService.isBleStateConn()) mBleService.bleUtils.sendSedentaryRemind();
    }

    @Override
    public void serviceDisconnected() {
        mBleService = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSystemSetReceiver);
    }

    private class SystemSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("SEDENTARY_REMIND".equals(action)) {
                // When the extra is missing, the stored target is the default, so the value stays
                // unchanged.
                UserDefaults.getUserDefault().setSitTarget(intent.getIntExtra("SEDENTARY_REMIND", UserDefaults.getUserDefault().getSitTarget()));
                // run() is called directly, so the text and mSitTarget update synchronously in
                // onReceive. The switch and icon are not touched here.
                new Runnable() {
                    @Override
                    public void run() {
                        mTimeTv.setText((mSitTarget = UserDefaults.getUserDefault().getSitTarget()) + getString(R.string.sport_target_sit_company));
                    }
                }.run();
            }
        }
    }
}
