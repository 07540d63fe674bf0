/*
 * Drives BleService against WatchStandIn, a simulated watch that answers from the
 * watch-history.csv resource. The tests check broadcasts, stored rows, saved settings and the
 * frames the watch received. Before each test the store is emptied, the watch installed and the
 * service bound. connect then scans, takes the watch's address from the first ADD_NEW_DEVICE
 * broadcast, ends the scan and connects. Time is Robolectric's fake main-looper clock: idle runs
 * only tasks already due, and idleFor moves the clock so that delayed retries and time-outs fire.
 * Broadcast counts add up over the whole test.
 */
package com.smart.smartutils.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.obteto.dmap.eletta.Host;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.eventListener.NotiService;
import com.smart.smartutils.eventListener.SmsReciver;
import com.smart.smartutils.untils.Devices;
import com.smart.smartutils.untils.SportDataUpdateUtil;
import com.smart.smartutils.untils.sport.OutTimerUtil;
import com.smart.smartutils.version.VersionCompatV1;
import com.smart.smartutils.version.VersionCompatV2;
import com.smart.watchstandin.WatchStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private Application app;
    private WatchStandIn watch;
    private BleService service;
    /**
     * A no-op; the same instance is passed to both toStartScan and toEndScan.
     */
    private final Observer observer = (o, arg) -> {
    };

    @Before
    public void setUp() throws Exception {
        Host.freshStore();
        app = RuntimeEnvironment.getApplication();
        // The watch's stored history is read from a resource on the test classpath.
        watch = WatchStandIn.install(app, new InputStreamReader(getClass().getResourceAsStream("/watch-history.csv")));
        service = Host.bindBleService(app);
    }

    private static void idle() {
        // Runs every task already due without moving the fake clock; delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<Intent> sent(String action) {
        List<Intent> intents = new ArrayList<>();
        // getBroadcastIntents holds every broadcast since the test began, so counts add up: a
        // second sync makes the BLE_UPLOAD_SUCCEE_ACTION count 2.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /** Scans, picks the watch from ADD_NEW_DEVICE and connects, as the search screen does. */
    private void connect(boolean newBinding) {
        // true takes the path for a new binding; the refusal test passes false.
        service.isCompulsorylicensing = newBinding;
        service.toStartScan(observer);
        // One second of fake time lets the scan report the watch; get(0) throws if no
        // ADD_NEW_DEVICE broadcast arrived.
        idleFor(1000);
        String address = sent("ADD_NEW_DEVICE").get(0).getStringExtra("address");
        service.toEndScan(observer);
        service.bleUtils.toConn(service.bleUtils.mBluetoothAdapter.getRemoteDevice(address), address);
        idle();
    }

    private static Calendar day(int offset, int hour, int minute) {
        // A time on the current day plus offset days, with seconds and milliseconds zeroed so it
        // equals the stored row times exactly; offset -1 gives the day before.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    @Test
    public void scanConnectAuthorizeAndSyncStoreTheWatchsHistory() {
        connect(true);
        assertEquals(1, sent("AUTHORIZATION_SUCCESS").size());
        assertTrue(service.isBleDiscoverServices());
        assertEquals(watch.address, UserDefaults.getUserDefault().getDeviceUUID());
        assertEquals(watch.address, UserDefaults.getUserDefault().getBeforeDeviceUUID());
        assertEquals(watch.name, UserDefaults.getUserDefault().getDeviceName());

        service.toUpdateAllData();
        idle();

        assertEquals(1, sent("BLE_UPLOAD_SUCCEE_ACTION").size());
        // Type 2 rows of the day: three of them, the second at 07:05 with 340 steps.
        List<WatchBean> steps = SQLHelperManager.getInstance(app).queryOneDay(day(0, 12, 0).getTime(), watch.address, 2);
        assertEquals(3, steps.size());
        assertEquals(day(0, 7, 5).getTime(), steps.get(1).getDateTime());
        assertEquals(340, steps.get(1).getStep());
        // Type 3 rows belong to the day before.
        List<WatchBean> sleep = SQLHelperManager.getInstance(app).queryOneDay(day(-1, 12, 0).getTime(), watch.address, 3);
        assertEquals(6, sleep.size());
        assertEquals(30, sleep.get(0).getStep());
        List<Intent> counts = sent("UPDATE_SPORT_DATA");
        // ALL_COUNT and CURRENT_COUNT on the last progress broadcast are equal, so progress
        // reached the total of 9.
        assertEquals(9, counts.get(counts.size() - 1).getIntExtra("ALL_COUNT", 0));
        assertEquals(9, counts.get(counts.size() - 1).getIntExtra("CURRENT_COUNT", 0));
        assertEquals(545, sent("IS_CURRENT_DATA").get(0).getIntExtra("CURRENT_STEP", 0));
        assertEquals(5, sent("DATA_UV").get(0).getIntExtra("DATA_UV", 0));

        // The watch counts acked records as sent: the next sync has nothing new.
        service.toUpdateAllData();
        idle();
        counts = sent("UPDATE_SPORT_DATA");
        // The default -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, counts.get(counts.size() - 1).getIntExtra("ALL_COUNT", -1));
        assertEquals(2, sent("BLE_UPLOAD_SUCCEE_ACTION").size());
    }

    @Test
    public void theSavedWatchIsConnectedAgainWhenItIsSeenAfterALostLink() {
        connect(true);
        // With the flag cleared, reconnecting takes the path for a watch that is already known.
        service.isCompulsorylicensing = false;

        watch.disconnect();
        idle();
        assertFalse(service.isBleStateConn());
        // A second of fake time lets the service see the watch again and reconnect; the
        // AUTHORIZATION_SUCCESS count of 2 includes the first connect.
        idleFor(1000);

        assertTrue(service.isBleDiscoverServices());
        assertEquals(2, sent("AUTHORIZATION_SUCCESS").size());
        assertArrayEquals(new byte[]{3}, watch.lastReceived(0x0A, 1));
    }

    @Test
    public void aSyncThatDoesNotEndInTimeOrLosesTheLinkFreesTheNextOne() {
        connect(true);
        // The watch stops answering and a sync is marked as running. The time-out started here
        // fires within the 15000 ms that follow and must set canUpdateLoad back to true.
        watch.answering = false;
        SportDataUpdateUtil.canUpdateLoad = false;
        OutTimerUtil.startOutTimer(15);
        service.toUpdateAllData();
        idleFor(15000);
        assertTrue(SportDataUpdateUtil.canUpdateLoad);
        assertEquals(1, sent("GET_DATA_OUT_TIME").size());

        // A sync cut off by a lost link ends with one failure broadcast.
        service.toUpdateAllData();
        watch.disconnect();
        idle();
        assertEquals(1, sent("BLE_UPLOAD_FAIL_ACTION").size());
    }

    @Test
    public void aWatchThatDoesNotKnowThePhoneRefusesIt() {
        connect(false);

        assertEquals(1, sent("AUTHORIZATION_FAILURE").size());
        assertTrue(sent("AUTHORIZATION_SUCCESS").isEmpty());
        assertFalse(SimpleBleUtils.IsAuthorized);
        assertEquals("", UserDefaults.getUserDefault().getDeviceUUID());
    }

    @Test
    public void afterAuthorizationTheWatchsInformationIsKnown() {
        connect(true);

        assertEquals(80, service.getBlePower());
        assertEquals(80, sent("BLE_GET_POWER").get(0).getIntExtra("BLE_GET_POWER", 0));
        assertEquals("2.1.0", service.getFwVersion());
        assertEquals(2, UserDefaults.getUserDefault().getProtocalVersion());
        assertEquals(watch.serial, service.getSn());
        assertEquals(6, service.getFirmCode());
        assertEquals(24, service.getYearCode());
        assertEquals(5, service.getMonthCode());
        assertEquals(1, service.getDateCode());
        // The project code of the scan record gives the model and its features.
        assertTrue(Devices.isPublicC6());
        assertTrue(Devices.haveUV());
        assertFalse(Devices.isShowNew());
    }

    @Test
    public void settingsReachTheWatchAsFrames() {
        connect(true);

        service.setSitToWatch(true, 45);
        idle();
        // The whole last frame written is compared, not only its payload; the 45 minutes of the
        // setting appear in it.
        assertArrayEquals(new byte[]{0x24, 5, 2, 2, 2, 1, 45, 50}, watch.received.get(watch.received.size() - 1));
        // These calls each queue a write, and the single idle below sends them in turn.
        service.toSetNot_disturb_Mode(22, 0, 7, 30, 1);
        service.setPhoneLostType(true);
        service.bleUtils.sendObjective(10000);
        service.toStopWatchTime();
        VersionCompatV2.clearSumStep(service);
        Calendar date = day(0, 9, 15);
        date.set(Calendar.SECOND, 42);
        // The clock goes to the date, the hands' position is 10:08:30.
        VersionCompatV1.updateWorldTime(service, date.getTime(), 10, 8, 30);
        service.bleUtils.sendSedentaryRemind();
        idle();

        assertArrayEquals(new byte[]{22, 0, 7, 30, 1}, watch.lastReceived(2, 4));
        assertArrayEquals(new byte[]{1}, watch.lastReceived(2, 5));
        // 10000 is 0x2710, sent little-endian in four bytes: 0x10, 0x27, 0, 0.
        assertArrayEquals(new byte[]{0x10, 0x27, 0, 0}, watch.lastReceived(2, 1));
        assertArrayEquals(new byte[]{}, watch.lastReceived(1, 3));
        assertArrayEquals(new byte[]{10, 8, 30}, watch.lastReceived(1, 2));
        assertArrayEquals(new byte[]{}, watch.lastReceived(6, 4));
        // The year is sent as year minus 2000, and the month plus 1 because Calendar months start
        // at 0.
        assertArrayEquals(new byte[]{(byte) (date.get(Calendar.YEAR) - 2000), (byte) (date.get(Calendar.MONTH) + 1),
                (byte) date.get(Calendar.DAY_OF_MONTH), 9, 15, 42}, watch.lastReceived(1, 1));
        assertEquals(45, sent("SEDENTARY_REMIND").get(0).getIntExtra("SEDENTARY_REMIND", 0));
    }

    @Test
    public void watchEventsBecomeBroadcasts() {
        connect(true);
        // The watch clock runs 3 minutes behind the phone. MCU_TIME must match the watch's own
        // clock as minutes since midnight (10:05 gives 605), so it proves the watch's time is
        // reported.
        watch.clockOffset = -3 * 60 * 1000;

        // Each of the events 1 to 4 must give exactly one broadcast.
        for (int event = 1; event <= 4; event++) {
            watch.raiseEvent(event);
        }
        watch.reportTime();
        idle();

        assertEquals(1, sent("TAKE_PHOTO_ACTION").size());
        assertEquals(1, sent("END_CALL_ACTION").size());
        assertEquals(1, sent("SMART_BLE_FIND_DEVICE_ACTION").size());
        assertEquals(1, sent("SMART_BLE_MCU_ALARM_EVENT_ACTION").size());
        Calendar clock = watch.clock();
        assertEquals(clock.get(Calendar.HOUR_OF_DAY) * 60 + clock.get(Calendar.MINUTE),
                sent("MCU_TIME").get(0).getIntExtra("MCU_TIME", -1));
    }

    private static StatusBarNotification notification(String pkg) {
        // A posted notification whose package name is pkg, with id 1, for the current user.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    @Test
    public void callsMessagesAndSwitchedOnAppsReachTheWatch() {
        // The phone permissions are granted before connecting so that rebuildPhoneListener can
        // register the call listener.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG");
        connect(true);
        service.rebuildPhoneListener();
        UserDefaults.getUserDefault().setNotiApp("com.whatsapp", true);
        NotiService notiService = Robolectric.setupService(NotiService.class);

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07")});
        new SmsReciver().onReceive(app, sms);
        idle();
        // The payload is a one-byte kind prefix followed by the sender's text; the prefix differs
        // for an SMS, a ringing call, an app notification and a removal.
        assertArrayEquals(("\0" + "+31641600986").getBytes(), watch.lastReceived(4, 1));

        // Setting the ringing state through the shadow notifies the call listener the service
        // registered.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        idle();
        assertArrayEquals(("\2" + "5551234").getBytes(), watch.lastReceived(4, 1));

        notiService.onNotificationPosted(notification("com.whatsapp"));
        idle();
        assertArrayEquals(("\10" + "com.whatsapp").getBytes(), watch.lastReceived(4, 1));

        // This removal is for a package that was never switched on, yet it still sends the
        // one-byte payload.
        notiService.onNotificationRemoved(notification("com.google.android.gm"));
        idle();
        assertArrayEquals(new byte[]{7}, watch.lastReceived(4, 1));
    }

    @Test
    public void aSwitchedOffAppOrTheDoNotDisturbTimeKeepsNotificationsFromTheWatch() {
        connect(true);
        service.rebuildPhoneListener();
        UserDefaults.getUserDefault().setNotiApp("com.whatsapp", true);
        NotiService notiService = Robolectric.setupService(NotiService.class);

        notiService.onNotificationPosted(notification("com.example.game"));
        idle();
        // assertNull means no frame with this command was written at all.
        assertNull(watch.lastReceived(4, 1));

        UserDefaults.getUserDefault().setFilterNotifly(true);
        // A do-not-disturb window from minute 0 to 1440 covers the whole day, so even the
        // switched-on app is held back.
        UserDefaults.getUserDefault().setWuRaoStartTime(0);
        UserDefaults.getUserDefault().setWuRaoEndTime(1440);
        notiService.onNotificationPosted(notification("com.whatsapp"));
        idle();
        assertNull(watch.lastReceived(4, 1));
    }

    /** The sender's new message is read only once no unread one of theirs is left in the inbox. */
    @Test
    public void aNewSmsIsReportedReadWhenItsSenderHasNoUnreadMessageLeft() {
        shadowOf(app).grantPermissions("android.permission.RECEIVE_SMS");
        connect(true);
        service.rebuildPhoneListener();
        Uri inbox = Uri.parse("content://sms/inbox");
        // The sender's inbox rows by their read flag: an old read one and the new unread one.
        List<String> rows = new ArrayList<>(Arrays.asList("1", "0"));
        // The cursor counts the rows whose read flag equals the query's first argument. A query
        // for "0" gives 1 while rows is ["1", "0"], and 0 after rows.set(1, "1").
        shadowOf(app.getContentResolver()).setCursor(inbox, new BaseCursor() {
            private String read;

            @Override
            public void setQuery(Uri uri, String[] columns, String selection, String[] args, String order) {
                read = args[0];
            }

            @Override
            public int getCount() {
                return Collections.frequency(rows, read);
            }

            @Override
            public void close() {
            }
        });
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07")});
        new SmsReciver().onReceive(app, sms);
        idle();

        // notifyChange runs the service's inbox observer. While the new message is unread, the
        // watch gets the new-message prefix; once it is marked read, the read prefix.
        app.getContentResolver().notifyChange(inbox, null);
        idle();
        assertArrayEquals(("\0" + "+31641600986").getBytes(), watch.lastReceived(4, 1));
        rows.set(1, "1");
        app.getContentResolver().notifyChange(inbox, null);
        idle();
        assertArrayEquals(("\1" + "+31641600986").getBytes(), watch.lastReceived(4, 1));

        // A rebuilt listener leaves only its own inbox observer.
        service.rebuildPhoneListener();
        // Exactly one observer after the rebuild means the earlier one was unregistered.
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(inbox).size());
    }

    /** A phone at rest adds no motion to the minutes after a stored one. */
    @Test
    public void aPhoneAtRestStoresNoMotionMinuteAfterMinute() {
        // The helper is built directly, apart from the bound service. preZ of 9.8 matches the rest
        // sample's z, so the first sample already shows no change.
        SenorHelper helper = new SenorHelper(app);
        helper.isBegin = true;
        helper.preZ = 9.8f;
        SensorEvent rest = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, 9.8f}).build();
        for (int minute = 0; minute < 2; minute++) {
            // The next sample ends the minute.
            helper.mRecordTime = 0;
            helper.myAccelerometerListener.onSensorChanged(rest);
            helper.myAccelerometerListener.onSensorChanged(rest);
        }

        // Two minutes give two stored rows, each with x, y and z summing to zero.
        List<SenorData> rows = SQLHelperManager.getInstance(app).querySenorDataByDate(new Date(helper.mRecordTime));
        assertEquals(2, rows.size());
        for (SenorData row : rows) {
            assertEquals(0f, row.getmX() + row.getmY() + row.getmZ(), 0f);
        }
    }

    @Test
    public void aDestroyedServiceStopsTheMotionSensor() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Binding the service in setUp registered a sensor listener; onDestroy must remove it.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        service.onDestroy();

        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void anUnansweredCommandIsWrittenThreeTimesAndTheNextGetsItsOwnThree() {
        connect(true);
        // Retries come 800 ms apart: after the first 800 ms, the unanswered command has been
        // written twice.
        watch.answering = false;
        service.bleUtils.sendObjective(8000);
        service.bleUtils.send(SimpleBleUtils.toFrame(0x7F, 1));
        idleFor(800);
        assertEquals(2, watch.count(2, 1));

        // The third try is answered; the next command (one the watch does not know) starts afresh.
        watch.answering = true;
        idleFor(800);
        // The third try is answered. The following 3200 ms give the unknown 0x7F command its own
        // three writes, after which the write queue is empty.
        idleFor(800 * 4);
        assertEquals(3, watch.count(2, 1));
        assertEquals(3, watch.count(0x7F, 1));
        assertTrue(service.bleUtils.characteristicWriteQueue.isEmpty());
    }

    @Test
    public void onlyTheAnswerToTheHeadRemovesIt() {
        connect(true);
        watch.answering = false;
        service.bleUtils.sendSedentaryRemind();
        // A watch event arriving while the sedentary command waits is not its answer, so the
        // command stays at the head of the queue.
        watch.raiseEvent(3);
        idle();
        assertEquals(1, service.bleUtils.characteristicWriteQueue.size());

        watch.answering = true;
        // The retry 800 ms later is answered and removes the head. The further 2400 ms bring no
        // more writes and only one SEDENTARY_REMIND broadcast.
        idleFor(800);
        assertEquals(2, watch.count(2, 3));
        assertTrue(service.bleUtils.characteristicWriteQueue.isEmpty());
        idleFor(2400);
        assertEquals(2, watch.count(2, 3));
        assertEquals(1, sent("SEDENTARY_REMIND").size());
    }

    @Test
    public void aFrameWithABadChecksumIsDroppedAndAskedForAgain() {
        connect(true);
        watch.corruptNext = 0x0203;
        service.bleUtils.sendSedentaryRemind();
        idle();
        // The corrupted answer gives no broadcast; the retry 800 ms later does.
        assertTrue(sent("SEDENTARY_REMIND").isEmpty());
        idleFor(800);
        assertEquals(1, sent("SEDENTARY_REMIND").size());

        // A bad history packet is answered with FAIL_BYTES and the watch sends it again.
        watch.corruptNext = 0x0603;
        service.toUpdateAllData();
        idle();
        assertEquals(1, watch.count(0, 0));
        assertEquals(9, watch.count(6, 3));
        assertEquals(9, watch.count(0, 1));
        // Despite the corrupted packet, the sync still ends in a single success broadcast.
        assertEquals(1, sent("BLE_UPLOAD_SUCCEE_ACTION").size());
    }

    private static byte[] hex(String hex) {
        // Two hex characters per byte, parsed in base 16; an odd final character is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
