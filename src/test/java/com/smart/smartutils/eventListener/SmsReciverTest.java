/*
 * Runs SmsReciver inside a Robolectric application with an SMS_RECEIVED intent that carries two
 * PDUs. It then checks, through a local-broadcast receiver registered for ACTION, that one
 * broadcast arrives per PDU, each holding the sender's number under the ACTION extra.
 */
package com.smart.smartutils.eventListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReciverTest {

    /**
     * Serves both as the local broadcast action and as the extra key the sender is read from, so
     * SmsReciver and this test must agree on it.
     */
    private static final String ACTION = "com.obteto.action.SMS_NEW_IN_ACTION";

    /** A GSM SMS-DELIVER PDU from +31641600986. */
    private static byte[] pdu() {
        String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
        // Two hex characters make one byte, so the array is half the string's length.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt with radix 16 gives 0 to 255, and the cast keeps the low 8 bits, so octets
            // above 127 become negative bytes.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void eachPduOfAnIncomingSmsIsForwardedWithItsSender() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> senders = new ArrayList<>();
        // Registered before onReceive runs so that no forwarded broadcast is missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                senders.add(intent.getStringExtra(ACTION));
            }
        }, new IntentFilter(ACTION));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The same PDU goes in twice, and the test expects one forwarded broadcast per array
        // element.
        sms.putExtra("pdus", new Object[]{pdu(), pdu()});
        new SmsReciver().onReceive(context, sms);
        // LocalBroadcastManager delivers through a main-looper handler, so without idling the
        // looper the senders list would still be empty at the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, senders.size());
        assertEquals("+31641600986", senders.get(0));
    }
}
