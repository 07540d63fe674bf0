/*
 * Relays status-bar notification posts and removals as local broadcasts that carry only the
 * package name, and PhoneEventListener registers its receiver for those actions. A few posts are
 * dropped first, chosen by package and id. Removals of this app's own notifications are never
 * relayed locally; only the EVENT_PLAN_ID one produces a global EVENT_NOTIFLY_ACTION_REMOVED
 * broadcast. onCreate binds BleService and registers a time-zone receiver that pushes the current
 * time through mBleService.bleUtils once the binding has delivered it. onDestroy undoes both, asks
 * for the service to start again and toggles the component; the static flag follows the system's
 * connect and disconnect callbacks.
 */
package com.smart.smartutils.eventListener;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.untils.L;

import java.util.Date;

public class NotiService extends NotificationListenerService {
    private final static String WX = "com.tencent.mm";

    //  qq
    private final static String QQ = "com.tencent.mobileqq";
    //  instagram
    private final static String INSTAGRAM = "";
    //  viber
    private final static String VIBER = "";
    //  Snapchat
    private final static String SNAPCHAT = "";
    //  Messenger
    private final static String MESSENGER = "";
    //  skype
    private final static String SKYPE = "com.skype.rover";
    /**
     * Set by onListenerConnected and cleared by onListenerDisconnected, and read by
     * PhoneEventListener.isNotiAccessibilityEnabled. Being static, it starts false in every new
     * process until the system connects this listener.
     */
    public static boolean isNotificationAccessEnabled = false;
    private static final String TAG = "NotiService";
    /**
     * Filled in onCreate; the null check in onNotificationPosted covers a post that arrives before
     * that.
     */
    private String selfPkg;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();

        L.i(TAG, "onNotificationPosted::"+sbn.getId()+" or   " + sbn.getPackageName());
        // Posts from the WX package with id 40 or 43 are dropped here and never reach the
        // broadcast below.
        if (WX.equals(sbn.getPackageName()) && (sbn.getId() == 40 || sbn.getId() == 43)) {
            return;
        }
        // Notification id used by QQ that is ignored
        if (QQ.equals(sbn.getPackageName()) && (sbn.getId() == 2130839418)) {
            return;
        }
        // This app's own EVENT_PLAN_ID notification is not relayed as a post; its removal is
        // handled in onNotificationRemoved instead.
        if (selfPkg != null && selfPkg.equals(pkg) && StaticSouce.EVENT_PLAN_ID == sbn.getId()) {
            return;
        }
        // Only the package name goes into the extra, so receivers cannot tell which of that
        // package's notifications changed.
        if (pkg != null) {
            Intent intent = new Intent("com.obteto.action.NOTIFICATION_CHANGEED");
            intent.putExtra("com.obteto.action.PACKAGE_NAME", pkg);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // A local copy taken from getPackageName, so this comparison does not depend on onCreate
        // having filled the field.
        String selfPkg = getPackageName();
        L.i("NotiService onNotificationRemoved "+pkg);
        int noti_id = sbn.getId();
        if (pkg != null) {
            // Own-package removals never reach PhoneEventListener. EVENT_PLAN_ID is sent with
            // this.sendBroadcast, not LocalBroadcastManager, so any receiver registered for that
            // action can get it.
            if (selfPkg.equals(pkg)) {
                switch (noti_id){
                    case StaticSouce.EVENT_PLAN_ID:
                        Intent intent = new Intent("EVENT_NOTIFLY_ACTION_REMOVED");
                        this.sendBroadcast(intent);
                        break;
                    // Other ids of this app's own notifications end here with no broadcast at all.
                    default:

                        break;
                }
            }else{
                Intent intent = new Intent("com.obteto.action.NOTIFICATION_CHANGEED_REMOVED");
                intent.putExtra("com.obteto.action.PACKAGE_NAME", pkg);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
            }


        }
    }


    private BleService mBleService;
    /**
     * mBleService stays null until this connection reports the binder, and onServiceDisconnected
     * does not clear it.
     */
    private ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the bound service to return a BleService.BleBinder; any other
            // binder type would throw ClassCastException.
            BleService.BleBinder b = (BleService.BleBinder) service;
            mBleService = b.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Returns bindService's result. When it is false, mBleService stays null and time-zone changes
     * are not forwarded.
     */
    public boolean bindManagerService() {
        Intent bindIntent = new Intent(this, BleService.class);
        return bindService(bindIntent, bleConnection, Context.BIND_AUTO_CREATE);
    }

    private TimeZoneChangedReceiver mTimeZoneChangedReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        selfPkg = getPackageName();
        // Binding completes asynchronously, so the receiver registered below can fire before
        // mBleService is set, and it checks for that.
        bindManagerService();

        mTimeZoneChangedReceiver = new TimeZoneChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mTimeZoneChangedReceiver, filter);
    }


    @Override
    public void onListenerConnected() {
        isNotificationAccessEnabled = true;
    }

    @Override
    public void onListenerDisconnected() {
        isNotificationAccessEnabled = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        L.i(TAG, "onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeZoneChangedReceiver != null) {
            unregisterReceiver(mTimeZoneChangedReceiver);
        }
        unbindService(bleConnection);
        Intent localIntent = new Intent();
        localIntent.setClass(this, NotiService.class);
        // Asks for this same service to be started again while it is being destroyed.
        this.startService(localIntent);
        toggleNotification();
    }

    /**
     * Disables and re-enables this listener component so the system rebinds it.
     */
    private void toggleNotification() {
        // DONT_KILL_APP keeps the app process alive through the disable, and the second call
        // restores the enabled state straight after.
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotiService.class)
                , PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, NotiService.class)
                , PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * Non-static inner class, so it reads the enclosing service's mBleService; it is created and
     * registered only in onCreate and unregistered in onDestroy.
     */
    public class TimeZoneChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                // Sends the current time once per time-zone change. When the BLE binding has not
                // connected yet, the change is not queued.
                if (mBleService != null)
                    mBleService.bleUtils.toUpdateWorldTime(new Date());
            }
        }
    }
}
