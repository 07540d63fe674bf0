/*
 * Turns system signals into PhoneEventType events and hands each one to every registered
 * PhoneEventCallbak. Three sources feed it: call-state changes from TelephonyManager, content
 * observers on the SMS inbox and the call log, and local broadcasts carrying a package name from
 * NotiService or a sender address from SmsReciver. Package names are sorted into email, SMS or
 * plain notification events, and the notification-based SMS path is skipped once SmsReciver has
 * run in the process. The constructor always starts the phone listener and the local receiver, but
 * starts each content observer only if its permission is granted; quit stops them. hasMisscall,
 * readedIncoming, phoneState and smsNumber carry state from one callback to the next.
 */
package com.smart.smartutils.eventListener;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.smart.smartutils.untils.L;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PhoneEventListener {
    /**
     * NOTIFICATION_SHOW and NOTIFICATION_REMOVED carry a package name, and the SMS and call events
     * carry a number or null. Both email events always carry null, and CALL_MISSED_READED carries
     * an empty string.
     */
    public enum PhoneEventType {
        SMS_RECEIVED,
        SMS_READED,
        CALL_INCOMING,
        CALL_READED,
        CALL_MISSED,
        CALL_MISSED_READED,
        EMAIL_RECEIVED,
        EMAIL_READED,
        NOTIFICATION_SHOW,
        NOTIFICATION_REMOVED
    }
    private static final String TAG = "EventListener";
    private Context mContext;

    public interface PhoneEventCallbak {
        void onPhoneEvent(PhoneEventType type, String number);
    }

    /**
     * The dispatch methods iterate this list directly. A callback must not register or unregister
     * from inside onPhoneEvent, or ArrayList throws ConcurrentModificationException.
     */
    private ArrayList<PhoneEventCallbak> mCallbacks = new ArrayList<>();
    /**
     * Matched exactly by isSMSIntent; a notification from one of these packages becomes an SMS
     * event instead of a plain notification event.
     */
    private static final String[] SMS_RECEIVED_INTENT = {"com.android.mms", "com.google.android.talk", "com.android.contacts", "com.sonyericsson.conversations", "com.lenovo.ideafriend"};
    /**
     * Exact entries for isEmailIntent, which also accepts any package whose lower-cased name
     * contains "email", so entries with that word would match without the list.
     */
    private static final String[] EMAIL_RECEIVED_INTENT = {"com.android.email",
            "com.google.android.gm", "cn.cj.pe", "com.huawei.dsm.mail", "com.google.android.email",
            "com.tencent.androidqqmail", "com.kingsoft.email",
            "com.smartisan.email", "com.netease.mobimail", "com.my.mail", "ect.emessager.email"};
    private String pkgName = "";
    private PhoneCallListener mPhoneListener = new PhoneCallListener();
    /**
     * True while an unread, new missed call is known to be in the call log. It is set at startup
     * and by the call-log observer, and cleared once CALL_MISSED_READED is sent.
     */
    private boolean hasMisscall = false;
    /**
     * Count of call-log rows of type 3 (CallLog.Calls.MISSED_TYPE) whose NEW flag is not 1. A rise
     * in this count while hasMisscall is set triggers CALL_MISSED_READED.
     */
    private int readedIncoming = 0;
    /**
     * Last state passed to onCallStateChanged. It starts at 0, the value of
     * TelephonyManager.CALL_STATE_IDLE, so isPhoneIdle is true before any call-state callback.
     */
    private int phoneState = 0;

    /**
     * Field initializers, including mReceiver and both observers, run before this body, so each
     * one exists when it is registered. Their new Handler() needs a Looper on the constructing
     * thread. readCallLogPermission runs first, which sets the missed-call baseline before its
     * observer can fire.
     */
    public PhoneEventListener(Context context,String pkg) {
        L.v(TAG, "listener");
        mContext = context;
        pkgName = pkg;
        readCallLogPermission(context);
        listenSystemPhone();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obteto.action.NOTIFICATION_CHANGEED");
        filter.addAction("com.obteto.action.NOTIFICATION_CHANGEED_REMOVED");
        filter.addAction("com.obteto.action.SMS_NEW_IN_ACTION");
        // Registered with LocalBroadcastManager, so only in-process broadcasts with these three
        // actions arrive, such as those sent by NotiService and SmsReciver.
        LocalBroadcastManager.getInstance(this.mContext).registerReceiver(mReceiver, filter);
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        smsCheckPermission(mContext);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.obteto.action.NOTIFICATION_CHANGEED")) {
                String package_name = intent.getStringExtra("com.obteto.action.PACKAGE_NAME");
                L.v("ARZE42", "package_name is 1" + package_name);
                // One package name is rewritten to the other before classification, so callbacks
                // see a single name for both.
                if (package_name.equals("com.tencent.minihd.qq")) {
                    package_name = "com.tencent.mobileqq";

                }
                // Email is checked first, so a name that matches both the email and SMS rules is
                // reported as email.
                if (isEmailIntent(package_name)) {
                    EmailIn();
                    return;
                } else {
                    L.v("ARZE42", "package_name is 2" + package_name);
                    // Once SmsReciver has run in this process, SMS-app notifications fall through
                    // to NotifiacationShow. SMS_RECEIVED then comes from the SMS_NEW_IN_ACTION
                    // branch, which has the sender's number.
                    if (!SmsReciver.isSmsReciver) {
                        if (isSMSIntent(package_name)) {
                            // A notification gives no sender, so SMS_RECEIVED goes out with a null
                            // number.
                            SMSInbox(null);
                            return;
                        }
                    }

                    L.v("ARZE42", "package_name is " + package_name);
                    NotifiacationShow(package_name);
                }
            } else if (action.equals("com.obteto.action.NOTIFICATION_CHANGEED_REMOVED")) {
                String package_name = intent.getStringExtra("com.obteto.action.PACKAGE_NAME");
                if (package_name.equals("com.tencent.minihd.qq")) {
                    package_name = "com.tencent.mobileqq";
                }
                if (isEmailIntent(package_name)) {
                    EmailReaded();
                    return;
                }

                // With SmsReciver active, SMS_READED instead comes from smsOberver, which checks
                // the stored sender's unread messages.
                if (!SmsReciver.isSmsReciver) {
                    if (isSMSIntent(package_name)) {
                        SMSInboxReaded(null);
                        return;
                    }
                }

                NotifiacationRemoved(package_name);
            } else if ("com.obteto.action.SMS_NEW_IN_ACTION".equals(action)) {
                // Stored so smsOberver can later report SMS_READED for this sender. A second
                // message that arrives before then replaces the stored number.
                smsNumber = intent.getStringExtra("com.obteto.action.SMS_NEW_IN_ACTION");
                SMSInbox(smsNumber);
            } else if (Intent.ACTION_DATE_CHANGED.equals (action)) {
                L.i("PhoneEventListener system date set change "+ SimpleDateUtils.getDateTimeString(new Date()));
            } else if (Intent.ACTION_TIME_CHANGED.equals (action)) {
                L.i("PhoneEventListener system time set change "+SimpleDateUtils.getDateTimeString(new Date()));
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                L.i("PhoneEventListener system time update "+SimpleDateUtils.getDateTimeString(new Date()));
            }
        }
    };

    private String smsNumber;

    /**
     * Exact, case-sensitive match. A null pkg gives false, because s.equals(null) is false.
     */
    private boolean isSMSIntent(String pkg) {
        boolean isSmsIn = false;
        for (String s : SMS_RECEIVED_INTENT) {
            if (s.equals(pkg)) {
                isSmsIn = true;
                break;
            }
        }
        return isSmsIn;
    }

    /**
     * An exact list match returns at once. Otherwise the lower-cased name is searched for "email":
     * "com.example.EMailBox" becomes "com.example.emailbox" and gives true, while
     * "com.example.mail" gives false.
     */
    private boolean isEmailIntent(String pkg) {
        boolean isEmailIn = false;
        for (String s : EMAIL_RECEIVED_INTENT) {
            if (s.equals(pkg)) {
                isEmailIn = true;
                return isEmailIn;
            }
        }
        if (isEmailIn == false) {
            if (pkg.toLowerCase(Locale.getDefault()).indexOf("email") != -1) {
                isEmailIn = true;
            } else if (pkg.toLowerCase(Locale.getDefault()).indexOf("email") != -1) {
                isEmailIn = true;
            }
        }
        return isEmailIn;
    }

    /**
     * Returns the address of the first unread inbox row in the provider's default order. It
     * returns null when no row is unread or when the query gives no cursor.
     */
    private String getSMSInNumber() {

        Cursor csr = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, " read = ?", new String[]{"0"}, null);
        if (csr != null) {
            if (csr.getCount() == 0) {
                csr.close();
                return null;
            } else {
                csr.moveToFirst();
                String number = csr.getString(csr.getColumnIndex("address"));
                csr.close();
                return number;
            }
        }
        return null;

    }

    /**
     * Returns true once no unread message from that address is left in the inbox. A null cursor
     * or any query exception gives false.
     */
    private boolean isSmsReadByNumber(String number) {
        Cursor csr = null;
        try {
            csr = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, "read=? and address=?", new String[]{"0", number}, null);
            if (csr != null) {
                if (csr.getCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }catch (Exception ee) {
            return false;
        } finally {
            // The finally block closes the cursor on every path, including the returns inside try.
            if (csr != null) {
                csr.close();
            }
        }
    }

    /**
     * Only with RECEIVE_SMS granted is smsOberver registered, and this is checked once. The false
     * argument means only change notifications for exactly this URI reach onChange, not those for
     * its descendants.
     */
    private void smsCheckPermission(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), false, smsOberver);

        }
    }

    /**
     * Checks READ_CALL_LOG once. Without it there is no baseline and no observer, so no call-log
     * events are produced for this object's lifetime.
     */
    private void readCallLogPermission(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            ContentResolver cr = mContext.getContentResolver();

            // The arguments make the selection TYPE=3 and IS_READ=0 and NEW=1, that is, unread
            // missed calls still marked new.
            Cursor c = cr.query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + "=? and " + CallLog.Calls.IS_READ + "=? and " + CallLog.Calls.NEW + "=?", new String[]{"3", "0", "1"}, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    hasMisscall = true;
                }
                c.close();
                // Reuses c after closing the first cursor. If this query returns null,
                // readedIncoming stays 0.
                c = cr.query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW + "!=?", new String[]{"3", "1"}, null);
                if (c != null) {
                    readedIncoming = c.getCount();
                    c.close();
                }

            }
            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, mCallLogObserver);

        }
    }

    private void listenSystemPhone() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * LISTEN_NONE clears every event registration held by this listener object.
     */
    private void unlistenSystemPhone() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    private PowerManager powerManager;

    /**
     * onChange runs on the thread whose Looper backs the Handler created here.
     */
    private ContentObserver smsOberver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // Acts only after an SMS_NEW_IN_ACTION number arrives. The number is kept until an
            // inbox change shows that sender's messages read, and is then reported once.
            if (smsNumber != null) {
                if (isSmsReadByNumber(smsNumber)) {
                    SMSInboxReaded(smsNumber);
                    smsNumber = null;
                }
            }

        }

    };

    private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // The permission is checked again on every change, so losing it stops event generation
            // although the observer stays registered.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                ContentResolver cr = mContext.getContentResolver();

                // The projection holds only the NUMBER column, so getString(0) below reads the
                // number.
                Cursor c = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER}, CallLog.Calls.TYPE + "=? and " + CallLog.Calls.IS_READ + "=? and " + CallLog.Calls.NEW + "=?", new String[]{"3", "0", "1"}, null);
                if (c != null) {
                    // CALL_MISSED is sent on every call-log change while any such row remains,
                    // using the number of the first row the provider returns.
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        CallMissed(c.getString(0));
                        hasMisscall = true;
                        c.close();
                    } else {
                        c.close();
                        // No unread new missed call is left. Example: readedIncoming is 4 and
                        // hasMisscall is true; one row's NEW flag changes from 1, the count
                        // becomes 5, and since 5 > 4, CALL_MISSED_READED fires once and
                        // hasMisscall clears.
                        c = cr.query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW + "!=?", new String[]{"3", "1"}, null);
                        if (c != null) {
                            int lastReadedIncoming = readedIncoming;
                            // Updated even when hasMisscall is false, so the baseline follows
                            // every change.
                            readedIncoming = c.getCount();

                            if (hasMisscall && readedIncoming > lastReadedIncoming) {
                                CallMissedReaded();
                                hasMisscall = false;
                            }
                            c.close();
                        }
                    }


                }

            }
        }

    };


    /**
     * Only RINGING and OFFHOOK produce events. An outgoing call goes from IDLE to OFFHOOK and so
     * fires no CALL_READED.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    CallIncoming(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A ringing call that goes off-hook has been answered
                    if (phoneState == TelephonyManager.CALL_STATE_RINGING) {
                        CallReaded(incomingNumber);
                    }
                    break;
                default:
                    break;
            }

            // Updated after the switch, so the OFFHOOK case still sees the state from before this
            // callback.
            phoneState = state;
        }
    }


    /**
     * contains compares with equals, so a callback is kept only once, and a single
     * UnRegisterEventCallback removes it.
     */
    public void registerEventCallback(PhoneEventCallbak callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that is not in the list leaves the list unchanged.
     */
    public void UnRegisterEventCallback(PhoneEventCallbak callback) {
        mCallbacks.remove(callback);
    }

    public boolean isPhoneIdle() {
        return phoneState == TelephonyManager.CALL_STATE_IDLE;
    }
    /**
     * True only while ringing; an answered call (OFFHOOK) gives false.
     */
    public boolean isPhoneOn(){
        return phoneState == TelephonyManager.CALL_STATE_RINGING;
    }

    /**
     * Each dispatcher calls the callbacks in registration order on the calling thread. An
     * exception thrown by one callback skips the rest.
     */
    private void SMSInbox(String number) {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.SMS_RECEIVED, number);
        }
    }

    private void SMSInboxReaded(String number) {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.SMS_READED, number);
        }
    }

    private void EmailIn() {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.EMAIL_RECEIVED, null);
        }
    }
    private void EmailReaded(){
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.EMAIL_READED, null);
        }
    }

    private void CallIncoming(String number) {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.CALL_INCOMING, number);
        }
    }

    private void CallReaded(String number) {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.CALL_READED, number);
        }
    }

    private void CallMissed(String number) {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.CALL_MISSED, number);
        }
    }

    private void CallMissedReaded() {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.CALL_MISSED_READED, "");
        }
    }

    private void NotifiacationShow(String package_name) {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.NOTIFICATION_SHOW, package_name);
        }
    }

    private void NotifiacationRemoved(String package_name) {
        for (PhoneEventCallbak callBack : mCallbacks) {
            callBack.onPhoneEvent(PhoneEventType.NOTIFICATION_REMOVED, package_name);
        }
    }

    /**
     * Reads NotiService's static flag, so it is true only while the listener is connected in this
     * same process.
     */
    public boolean isNotiAccessibilityEnabled() {
        return NotiService.isNotificationAccessEnabled;
    }

    public void enableNotiAccessibility() {
        // FLAG_ACTIVITY_NEW_TASK lets this start work when mContext is not an Activity.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public boolean isScreenOn() {
        return powerManager.isScreenOn();
    }

    /**
     * Stops call-state listening, the local receiver and the content observers. Only the given
     * callback is removed, and a null callback leaves the list unchanged.
     */
    public void quit(PhoneEventCallbak callback) {
        unlistenSystemPhone();
        LocalBroadcastManager.getInstance(this.mContext).unregisterReceiver(mReceiver);
        mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
        mContext.getContentResolver().unregisterContentObserver(smsOberver);
        if (callback != null) {
            mCallbacks.remove(callback);
        }
    }
}
