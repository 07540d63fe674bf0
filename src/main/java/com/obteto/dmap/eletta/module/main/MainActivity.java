/*
 * Hosts the app's four bottom tabs and reacts to the watch connection and to app-wide broadcasts.
 * Tab switching adds each fragment to one container on first use, then hides the current one and
 * shows the target; mIndex and mCurrentFragment track which tab is visible. When serviceConnected
 * delivers the BLE service, this activity registers as its callback, so state changes refresh the
 * day fragment's connection tip and schedule a firmware check. A receiver lives from onCreate to
 * onDestroy. It rebuilds the day and analysis tabs, compares the watch clock with the phone's,
 * rings for find-phone and ends ringing calls. App and firmware updates each show a confirm dialog
 * whose button tag carries the download URL.
 */
package com.obteto.dmap.eletta.module.main;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.analysis.AnalysisFragment;
import com.obteto.dmap.eletta.module.day.DayFragment;
import com.obteto.dmap.eletta.module.person.MineFragment;
import com.obteto.dmap.eletta.module.play.PlayFragment;
import com.obteto.dmap.eletta.module.play.timing.NewTimeActivity;
import com.obteto.dmap.eletta.utils.CheckFwVersion;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.utils.PermissionsUtils;
import com.obteto.dmap.eletta.view.SmartMainBottomLayout;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.ble.SimpleBleUtils;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.ContextInstance;
import com.smart.smartutils.untils.HttpUtils;
import com.smart.smartutils.untils.L;
import com.smart.smartutils.untils.SportDataUpdateUtil;
import com.smart.smartutils.untils.sport.UpdateStatusUtil;

import java.util.Date;

public class MainActivity extends BaseBleServiceActivity implements SmartMainBottomLayout.OnBottomClickListener,
        BleService.BleCallBack, View.OnClickListener,CheckFwVersion.VersionListener {

    /**
     * The fragment last shown; onBottomClick hides it before showing the next one.
     */
    private Fragment mCurrentFragment;
    private SmartMainBottomLayout mSmartMainBottomLayout;
    private FragmentManager mFragmentManager;
    private DayFragment mDayFragment;
    private AnalysisFragment mAnalysisFragment;
    private PlayFragment mPlayFragment;
    private MineFragment mMineFragment;
    /**
     * Index of the visible tab, 0 to 3. Integer.MAX_VALUE is set just before calling onBottomClick
     * to force a redraw, since no real index equals it.
     */
    private int mIndex = 0;
    private BleService mBleService;
    private ReCreateReceiver mReCreateReceiver;
    /**
     * Time of the last back press that showed the exit toast, in epoch milliseconds; 0 until the
     * first press.
     */
    private long mExitTime;
    /**
     * Created along with the activity on the main thread, so every task posted or delayed through
     * it runs there; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();

    /**
     * Shared by the app update dialog and the watch time dialog.
     */
    private DialogUtil mDialogUtil;
    private CheckFwVersion mCheckFwVersion;
    /**
     * Firmware, Bluetooth and find-phone prompts each use their own helper instead of mDialogUtil.
     */
    private DialogUtil mFwDialogUtil;
    private DialogUtil mBleDialogUtil;
    private DialogUtil mFindDialogUtil;
    /** Plays while the watch looks for the phone, until the find dialog stops it. */
    private Ringtone mRingtone;
    /**
     * Cleared when the user confirmed enabling Bluetooth but the adapter still read off. Only a
     * BLE_OFF state sets it back to true, so openBle stops asking until then.
     */
    private boolean canAskToOpenBle = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setToolbarColor(getResources().getColor(R.color.play_100_color));
        }
        // initListeners needs the bottom layout and mCheckFwVersion that initViews builds, so this
        // order must stay.
        initViews();
        initListeners();
        initFragment();
        initReceiver();
        // Allow sport data to be received and loaded while this activity lives; onDestroy lowers
        // the first flag again.
        UpdateStatusUtil.setUpdateCanReciver(true);
        SportDataUpdateUtil.canUpdateLoad = true;

        // Refresh the tip after 500 ms; setConnectStatusTip does nothing until both the service
        // and the day fragment exist.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setConnectStatusTip();
            }
        }, 500);
    }

    /**
     * One receiver serves all six actions. It stays registered from onCreate to onDestroy, so it
     * also fires while the activity is in the background.
     */
    private void initReceiver() {

        mReCreateReceiver = new ReCreateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("RECREATE_MAINACTIVITY");
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(StaticSouce.CLEAR_DATA);
        filter.addAction("MCU_TIME");
        filter.addAction(StaticSouce.BLE_FIND_DEVICE_ACTION);
        filter.addAction(StaticSouce.BLE_END_CALL_ACTION);
        registerReceiver(mReCreateReceiver, filter);

    }


    private void initViews() {
        mSmartMainBottomLayout = (SmartMainBottomLayout) findViewById(R.id.main_bottom_layout);

        mFragmentManager = getFragmentManager();
        mDialogUtil = new DialogUtil(this);
        mFwDialogUtil = new DialogUtil(this);
        mBleDialogUtil = new DialogUtil(this);
        mFindDialogUtil = new DialogUtil(this);
        // Made non-cancelable so the find-phone dialog closes through its stop button, which also
        // stops the ringtone.
        mFindDialogUtil.setCancelable(false);
        mCheckFwVersion = new CheckFwVersion();

    }

    private void initListeners() {
        mSmartMainBottomLayout.setOnBottomClickListener(this);
        mCheckFwVersion.setVersionListener(this);

    }

    /**
     * 进来首先加载DayFragment
     */
    private void initFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mDayFragment == null) {
            mDayFragment = new DayFragment();
            transaction.add(R.id.main_layout_fragment, mDayFragment);
        }
        transaction.show(mDayFragment);
        // A plain commit works here because onCreate runs before any state is saved; later tab
        // switches use commitAllowingStateLoss.
        transaction.commit();
        mCurrentFragment = mDayFragment;
        mIndex = 0;
    }


    @Override
    public void onBottomClick(int index) {
        // Clicking the visible tab does nothing; callers that must rebuild set mIndex to
        // Integer.MAX_VALUE first. An index outside 0 to 3 still updates mIndex but commits no
        // transaction.
        if (index == mIndex) {
            return;
        }
        mIndex = index;
        // Each case adds its fragment on first use and afterwards only hides and shows it, so a
        // tab keeps its state between switches.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (index) {
            case 0:
                if (mDayFragment == null) {
                    mDayFragment = new DayFragment();
                    transaction.add(R.id.main_layout_fragment, mDayFragment);
                }
                transaction.hide(mCurrentFragment);
                transaction.show(mDayFragment);
                // commitAllowingStateLoss avoids the exception a plain commit throws after
                // onSaveInstanceState, for instance when a broadcast triggers a switch in the
                // background.
                transaction.commitAllowingStateLoss();
                mCurrentFragment = mDayFragment;
                // While sport data may not load, the day tab shows its dialog each time it is
                // reselected.
                if ( !SportDataUpdateUtil.canUpdateLoad && mDayFragment != null ){
                    mDayFragment.showDialog();
                }
                break;

            case 1:
                if (mAnalysisFragment == null) {
                    mAnalysisFragment = new AnalysisFragment();
                    transaction.add(R.id.main_layout_fragment, mAnalysisFragment);
                }

                transaction.hide(mCurrentFragment);
                transaction.show(mAnalysisFragment);
                transaction.commitAllowingStateLoss();
                mCurrentFragment = mAnalysisFragment;

                break;

            case 2:
                if (mPlayFragment == null) {
                    mPlayFragment = new PlayFragment();
                    transaction.add(R.id.main_layout_fragment, mPlayFragment);
                }
                transaction.hide(mCurrentFragment);
                transaction.show(mPlayFragment);
                transaction.commitAllowingStateLoss();
                mCurrentFragment = mPlayFragment;

                break;

            case 3:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    transaction.add(R.id.main_layout_fragment, mMineFragment);
                }
                transaction.hide(mCurrentFragment);
                transaction.show(mMineFragment);
                transaction.commitAllowingStateLoss();
                mCurrentFragment = mMineFragment;

                break;

        }

    }

    @Override
    public void serviceConnected(BleService bleService) {
        // A null service is ignored, which leaves any earlier service in place.
        if (null != bleService) {
            mBleService = bleService;
            mBleService.rebuildPhoneListener();
            // Firmware check 25 s after connecting; checkVersion re-tests every condition when it
            // finally runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                }
            },1000 * 25);
            // Registering makes updateBleState reach this activity; onDestroy removes it again.
            mBleService.addBleCallBack(this);
            setConnectStatusTip();

            // Day data reloads now that the service is available; this is skipped if the day tab
            // was removed.
            if (mDayFragment != null) {
                mDayFragment.toUpdateAllData();
            }

        }
    }

    private void  checkVersion(){
        // Checks only when a firmware version string is known and services are discovered, and
        // only when neither BleService.otaType nor SimpleBleUtils.isUpdating is set, so no check
        // starts during an update.
        if (mBleService != null && !TextUtils.isEmpty( mBleService.getFwVersion() ) && mBleService.isBleDiscoverServices()  && !BleService.otaType && !SimpleBleUtils.isUpdating){
            mCheckFwVersion.checkVersion( mBleService.getFwVersion() );
        }
    }


    @Override
    public void serviceDisconnected() {

    }

    public boolean isBleConnect(){
        // False until the service has been delivered.
        return null == mBleService ? false : mBleService.isBleDiscoverServices();
    }


    @Override
    public void updateBleState(BleUtils.BleState state) {
        // The tip is redrawn through mHandler so the view change runs on the main thread, whatever
        // thread delivers the state.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setConnectStatusTip();
            }
        });
        switch (state){
            case BLE_OFF:
                // Bluetooth turned off: openBle may prompt again on the next restart.
                canAskToOpenBle = true;
                break;
            case DISCOVER_SERVICES_SUCCEE:
                // Each successful service discovery schedules another firmware check 25 s later,
                // so several reconnects within that window queue several checks.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkVersion();
                    }
                }, 1000 * 25);
                if ( null != getmBleService()){
                    L.i("ARZE8","run----------------------->BLE_CONN"+BleService.updateDataType);
                    // Marks the sport-data connection ready only when BleService.updateDataType is
                    // set.
                    if (BleService.updateDataType){
                        UpdateStatusUtil.setConnect(true);
                        L.i("ARZE8","run----------------------->BLE_CONNisReady");
                    }
                }
                break;
        }
    }

    public BleService getmBleService() {
        return mBleService;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sport data from being received once the activity is gone.
        UpdateStatusUtil.setUpdateCanReciver(false);
        if (null != mBleService){
            mBleService.removeBleCallBack(this);
        }
        if (null != mReCreateReceiver){
            unregisterReceiver(mReCreateReceiver);
        }
        mCheckFwVersion.setVersionListener(null);
        stopFindPhone();
        // Drops the pending tip refresh, firmware checks and clock comparison so that none of them
        // runs on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Connected shows the connected tip. Disconnected shows the disconnect tip only while sport
     * data may load; otherwise the old tip stays.
     */
    private void setConnectStatusTip(){
        if (mBleService != null && mDayFragment != null){
            if ( mBleService.isBleDiscoverServices()){
                mDayFragment.setConnectTip(getString(R.string.day_eq_connected) , R.color.day_50_white);
            }else {
                if (SportDataUpdateUtil.canUpdateLoad){
                    mDayFragment.setConnectTip(getString(R.string.day_eq_disconnect) ,R.color.play_disconnect_white);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press, or one more than 3000 ms after the last toast, only shows the
            // toast and is not passed to the default handling; a second press within 3000 ms is.
            // Example: presses at 10000 and 12500 ms leave; presses at 10000 and 14000 ms show the
            // toast twice.
            if ((System.currentTimeMillis() - mExitTime) > 3000) {
                Toast.makeText(MainActivity.this,
                        getString(R.string.play_exit_to_click), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are requested with request code 1 on every resume, followed by an app update
        // check.
        PermissionsUtils.requestPermissions(new String[]{
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS,
        }, 1, this);
        upDateVersion();
    }

    public boolean isCurrentDayFragment(){
        return mDayFragment != null && mCurrentFragment == mDayFragment;
    }

    private void upDateVersion() {

        // Skipped while offline; registration is tried again on the next resume.
        if (HttpUtils.isNetworkConnected(ContextInstance.getmContext())) {
            PgyUpdateManager.register(this, "com.smart.AP0077.fileprovider",
                    new UpdateManagerListener() {

                        @Override
                        public void onUpdateAvailable(String result) {

                            // 将新版本信息封装到AppBean中
                            final AppBean appBean = getAppBeanFromString(result);
                            // The release note becomes the dialog body, and this activity's
                            // onClick handles both buttons.
                            mDialogUtil.show(R.layout.dialog_set, appBean.getReleaseNote(), R.id.dialog_title);
                            mDialogUtil.setOnClickListener(MainActivity.this,
                                    R.id.set_dialog_cancel_tv,
                                    R.id.set_dialog_confirm_tv);
                            mDialogUtil.setText(getString(R.string.ota_update_not), R.id.set_dialog_cancel_tv);
                            mDialogUtil.setText(getString(R.string.btn_confrim), R.id.set_dialog_confirm_tv);
                            // The confirm button's tag carries the download URL to onClick.
                            mDialogUtil.findViewById(R.id.set_dialog_confirm_tv).setTag(appBean.getDownloadURL());
                        }

                        @Override
                        public void onNoUpdateAvailable() {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_dialog_cancel_tv:
                mDialogUtil.dismiss();
                break;

            case R.id.set_dialog_confirm_tv:
                // A missing or empty URL only closes the dialog.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    UpdateManagerListener.startDownloadTask(this, url);

                }
                mDialogUtil.dismiss();
                break;
        }
    }

    /**
     * Handles the firmware dialog's buttons; onSucc stored the URL as the confirm tag.
     */
    private class FwListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.set_dialog_cancel_tv:
                    mFwDialogUtil.dismiss();
                    break;
                case R.id.set_dialog_confirm_tv:
                    // instanceof also rejects a null tag, so no download starts without a URL.
                    if ( v.getTag() instanceof String){
                        String url = (String) v.getTag();
                        mCheckFwVersion.downLoaderTask(url,MainActivity.this);
                    }
                    mFwDialogUtil.dismiss();
                    break;
            }
        }
    }


    /**
     * Only the first matching branch runs for each broadcast.
     */
    private class ReCreateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebuild request: the day fragment's dialog and timer are stopped before removal.
            // Then the current tab is shown again, which recreates it if it was tab 0 or 1.
            if ("RECREATE_MAINACTIVITY".equals(action)) {
                if (mDayFragment != null) {
                    mDayFragment.hideDialog();
                    mDayFragment.destroyTimer();
                    removeFragment(mDayFragment);
                    mDayFragment = null;
                }

                if (mAnalysisFragment != null) {
                    removeFragment(mAnalysisFragment);
                    mAnalysisFragment = null;
                }
                showTabAgain();


            }else if (Intent.ACTION_DATE_CHANGED.equals(action)){
                // Same rebuild as showTabAgain, done inline: the saved index is passed on, and
                // Integer.MAX_VALUE in mIndex lets onBottomClick pass its same-tab guard.
                int index = mIndex;
                mIndex = Integer.MAX_VALUE;

                if (mDayFragment != null) {
                    mDayFragment.hideDialog();
                    mDayFragment.destroyTimer();
                    removeFragment(mDayFragment);
                    mDayFragment = null;
                }

                if (mAnalysisFragment != null) {
                    removeFragment(mAnalysisFragment);
                    mAnalysisFragment = null;
                }

                onBottomClick(index);


            }else if (action != null && action.equals(StaticSouce.CLEAR_DATA)){
                // Data was cleared, so the day and analysis tabs are rebuilt the same way.
                if (mDayFragment != null) {
                    mDayFragment.hideDialog();
                    mDayFragment.destroyTimer();
                    removeFragment(mDayFragment);
                    mDayFragment = null;
                }

                if (mAnalysisFragment != null) {
                    removeFragment(mAnalysisFragment);
                    mAnalysisFragment = null;
                }
                showTabAgain();
            }
            else if ( "MCU_TIME".equals(action) && UserDefaults.getUserDefault().getCanAutoTime()){
                // Watch time in minutes of the day; 0 when the extra is missing.
                final int mcuTime = intent.getIntExtra("MCU_TIME", 0);
                Log.w("ARZE121", "run------------>mcuTime::" + mcuTime);
                // The comparison waits 2000 ms and rechecks the auto-time setting, which may have
                // been turned off in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (  UserDefaults.getUserDefault().getCanAutoTime() ){
                            Date date = new Date();
                            // Phone time on the same minutes-of-day scale, 0 to 1439.
                            int phoneTime = date.getHours() * 60 + date.getMinutes();
                            // Minutes of the day wrap at midnight: 23:58 on the watch is 3 minutes before 00:01.
                            if (phoneTime - mcuTime > 720) {
                                phoneTime -= 1440;
                            } else if (mcuTime - phoneTime > 720) {
                                phoneTime += 1440;
                            }
                            Log.w("ARZE121", "run------------>phoneTime::" + phoneTime);
                            //闹钟开启Activity校准 手机大于闹钟 并且手机与闹钟的绝对值小于6
                            if ( (phoneTime - mcuTime) > 0 &&  (phoneTime - mcuTime) <= 5 && !BleService.otaType ){
                                Log.w("ARZE121", "run------------>phoneTime::" + phoneTime);
                                //检测是否是新的一天
                                long time = UserDefaults.getUserDefault().getLongSetTime();
                                if ( System.currentTimeMillis() - time >= 86400000 ){
                                    UserDefaults.getUserDefault().setLongSetTime(System.currentTimeMillis());
                                    mBleService.bleUtils.toUpdateWorldTime(new Date());
                                    Toast.makeText( MainActivity.this , getString( R.string.mcu_tip ) , Toast.LENGTH_SHORT).show();
                                }
                            }else if ( (phoneTime - mcuTime) > 5 && !BleService.otaType){
                                TimeListener listener = new TimeListener();
                                mDialogUtil.show(R.layout.dialog_set, getString(R.string.to_time_tip), R.id.dialog_title);
                                mDialogUtil.findViewById(R.id.set_dialog_confirm_tv).setOnClickListener(listener);
                                mDialogUtil.findViewById(R.id.set_dialog_cancel_tv).setOnClickListener(listener);
                            }
                            else if ( (phoneTime - mcuTime) < 0 && !BleService.otaType){

                                //手机小于设备
                                if ( Math.abs( ( phoneTime - mcuTime ) ) < 5 ){
                                    // Phone behind by 1 to 4 minutes, for example phone 600 and
                                    // watch 603: resync at once without the once-a-day limit of
                                    // the ahead case, and record the time.
                                    UserDefaults.getUserDefault().setLongSetTime(System.currentTimeMillis());
                                    mBleService.bleUtils.toUpdateWorldTime(new Date());
                                    Toast.makeText( MainActivity.this , getString( R.string.mcu_tip ) , Toast.LENGTH_SHORT).show();
                                }else {
                                    // Phone behind by 5 minutes or more asks the user, as when it
                                    // is far ahead.
                                    TimeListener listener = new TimeListener();
                                    mDialogUtil.show(R.layout.dialog_set, getString(R.string.to_time_tip), R.id.dialog_title);
                                    mDialogUtil.findViewById(R.id.set_dialog_confirm_tv).setOnClickListener(listener);
                                    mDialogUtil.findViewById(R.id.set_dialog_cancel_tv).setOnClickListener(listener);
                                }

                            }
                        }
                    }
                }, 2000);
            } else if (StaticSouce.BLE_FIND_DEVICE_ACTION.equals(action)) {
                findPhone();
            } else if (StaticSouce.BLE_END_CALL_ACTION.equals(action) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                // Only on Android 9 and later with ANSWER_PHONE_CALLS granted; a call that is not
                // ringing is left alone.
                TelecomManager telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
                if (telecom.isRinging()) {
                    telecom.endCall();
                }
            }
        }
    }

    /** The watch looks for the phone: the default ringtone plays until the dialog stops it. */
    private void findPhone() {
        // A ringtone that is already playing is kept, so repeated find broadcasts don't start a
        // second one; the dialog is still shown again.
        if (mRingtone == null) {
            mRingtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (mRingtone != null) {
                // Looping needs Android 9; on older versions the ringtone plays through once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mRingtone.setLooping(true);
                }
                mRingtone.play();
            }
        }
        mFindDialogUtil.show(R.layout.dialog_set, getString(R.string.find_phone_tip), R.id.dialog_title);
        // Only the stop button remains.
        mFindDialogUtil.findViewById(R.id.set_dialog_cancel_tv).setVisibility(View.GONE);
        mFindDialogUtil.setText(getString(R.string.find_phone_stop), R.id.set_dialog_confirm_tv);
        mFindDialogUtil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFindPhone();
                mFindDialogUtil.dismiss();
            }
        }, R.id.set_dialog_confirm_tv);
    }

    private void stopFindPhone() {
        if (mRingtone != null) {
            mRingtone.stop();
            // Cleared so the next find request creates and plays a fresh ringtone.
            mRingtone = null;
        }
    }

    /**
     * Shows the visible tab again after the day and analysis fragments were removed; tabs 0 and 1
     * get new fragments, as on a date change.
     */
    private void showTabAgain() {
        int index = mIndex;
        mIndex = Integer.MAX_VALUE;
        onBottomClick(index);
    }

    /**
     * Buttons of the clock-mismatch dialog, which shares mDialogUtil with the app update dialog.
     */
    private class TimeListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.set_dialog_cancel_tv:
                    mDialogUtil.dismiss();
                    break;
                case R.id.set_dialog_confirm_tv:
                    startActivity(new Intent( MainActivity.this , NewTimeActivity.class ));
                    mDialogUtil.dismiss();
                    break;
            }
        }
    }

    /**
     * Each removal is its own transaction, committed with state loss allowed, like tab switches.
     */
    private void removeFragment(Fragment fragment){

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    public WatchBean getExtraWatchBean() {
        // Null when the day tab has not been created yet or was just removed for a rebuild.
        return  mDayFragment != null ? mDayFragment.getExtraWatchBean() : null;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the background offers to turn Bluetooth on.
        openBle();
    }

    private void openBle(){
        // Asks only when the service exists, asking is still allowed and the adapter is off.
        if ( mBleService != null && canAskToOpenBle && !mBleService.isBleOpen() ){
            mBleDialogUtil.show(R.layout.dialog_set);
            mBleDialogUtil.findViewById(R.id.set_dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleDialogUtil.dismiss();
                }
            });
            mBleDialogUtil.findViewById(R.id.set_dialog_confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBleService != null){
                        // BluetoothAdapter.enable works asynchronously, so the check right after
                        // it can still see the adapter off. In that case further prompts stop
                        // until a BLE_OFF state arrives.
                        mBleService.bleUtils.mBluetoothAdapter.enable();
                        if ( !mBleService.isBleOpen() ){
                            canAskToOpenBle = false;
                        }
                    }
                    mBleDialogUtil.dismiss();
                }
            });
        }
    }


    /**
     * Called when a firmware update is found. url becomes the confirm button's tag for FwListener.
     * Empty content falls back to the default text.
     */
    @Override
    public void onSucc(String url, String content) {
        mFwDialogUtil.show(R.layout.dialog_set, TextUtils.isEmpty(content) ? getString(R.string.download_and_update) : content, R.id.dialog_title);
        mFwDialogUtil.setOnClickListener(new FwListener(),
                R.id.set_dialog_cancel_tv,
                R.id.set_dialog_confirm_tv);
        mFwDialogUtil.setText(getString(R.string.ota_update_not) ,R.id.set_dialog_cancel_tv);
        mFwDialogUtil.setText(getString(R.string.btn_confrim) ,R.id.set_dialog_confirm_tv);
        mFwDialogUtil.findViewById(R.id.set_dialog_confirm_tv).setTag(url);
    }

    @Override
    public void onNoVersion() {
    }

    public boolean isDayFragment(){
        // Tests the type, so it stays true for a removed DayFragment still held in
        // mCurrentFragment. isCurrentDayFragment instead compares with mDayFragment.
        return mCurrentFragment instanceof  DayFragment;
    }

    public AnalysisFragment getAnalysisFragment(){
        return mAnalysisFragment;
    }

}
