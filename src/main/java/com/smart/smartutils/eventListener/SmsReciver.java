/*
 * Receives SMS broadcasts, marks SMS handling as active for the process, and re-sends each message
 * part's sender address as a local SMS_NEW_IN_ACTION broadcast for PhoneEventListener.
 */
package com.smart.smartutils.eventListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class SmsReciver extends BroadcastReceiver {

    /**
     * Never reset in this class; once true, PhoneEventListener stops making SMS events from
     * SMS-app notifications.
     */
    public static boolean isSmsReciver = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before the extras check, so even an intent without extras switches
        // PhoneEventListener to this path.
        isSmsReciver = true;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] smsObj = (Object[]) bundle.get("pdus");
            // Sends one local broadcast per PDU, so a message split into several parts reports its
            // sender several times.
            for (Object object : smsObj) {
                SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
                Intent localIntent = new Intent("com.obteto.action.SMS_NEW_IN_ACTION");
                localIntent.putExtra("com.obteto.action.SMS_NEW_IN_ACTION",msg.getOriginatingAddress());
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(localIntent);
            }
        }
    }
}
