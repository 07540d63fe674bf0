package com.obteto.dmap.eletta.module.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.AppInfoBean;
import com.obteto.dmap.eletta.module.guide.NFCGuideActivity;
import com.obteto.dmap.eletta.module.play.alarm.AlarmEventActivity;
import com.obteto.dmap.eletta.module.play.camera.CameraActivity;
import com.obteto.dmap.eletta.module.play.heart.HeartTestActivity;
import com.obteto.dmap.eletta.module.play.nfc.NFCActivity;
import com.obteto.dmap.eletta.module.play.sit.SitSettingActivity;
import com.obteto.dmap.eletta.module.play.timing.ChooseTimeZone;
import com.obteto.dmap.eletta.module.play.timing.TimeAysncActivity;
import com.obteto.dmap.eletta.module.play.uv.UVActivity;
import com.obteto.dmap.eletta.module.play.watch.FunctionGuideActivity;
import com.obteto.dmap.eletta.module.play.watch.WatchModelActivity;
import com.obteto.dmap.eletta.view.TypeTimeWheelView;
import com.obteto.dmap.eletta.view.UVRingView;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.smart.smartutils.bean.UvEntity;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.NFCDB;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.eventListener.NotiService;
import com.smart.watchstandin.WatchStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.DoubleUnaryOperator;

/** The Play tab's screens against the watch stand-in, connected through BleService. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreensTest {
    private Application app;
    private WatchStandIn watch;
    private BleService service;

    @Before
    public void setUp() throws Exception {
        Host.freshStore();
        app = RuntimeEnvironment.getApplication();
        watch = WatchStandIn.install(app, new InputStreamReader(getClass().getResourceAsStream("/watch-history.csv")));
        service = Host.bindBleService(app);
        Host.connect(service, watch);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume, and idle then delivers the
        // work those steps posted, such as the service binding.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void doNotDisturbOnOffAndItsTimesReachTheWatch() {
        // Value 0 is the setting under which these screens show 12-hour times, as the am/pm texts
        // in the alarm test show.
        UserDefaults.getUserDefault().setTimeSetting(0);
        WatchModelActivity screen = open(WatchModelActivity.class);

        click(screen, R.id.item_parent);
        // The first two bytes are the start hour and minute, the stored 22:00 here. The first tap
        // on the row sends the whole setting with last byte 1.
        assertArrayEquals(new byte[]{22, 0, 8, 0, 1}, watch.notDisturb);

        // The stored 22:00 reopens as 10 PM; 12:30 AM is half past midnight.
        click(screen, R.id.item_begin_tv);
        TypeTimeWheelView wheel = (TypeTimeWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.smart_wheelView);
        assertEquals(10, wheel.getHour());
        assertEquals(1, wheel.getApm());
        wheel.setCurrent(0, 30);
        // Hour 0 on the wheel reads back as 12 with apm 0, so 00:30 is 12:30 AM.
        assertEquals(12, wheel.getHour());
        assertEquals(0, wheel.getApm());
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_target_confrim_tv).performClick();
        idle();
        // Stored as minutes of the day: 0 × 60 + 30 = 30, and sent again as bytes 0, 30.
        assertEquals(30, UserDefaults.getUserDefault().getWuRaoStartTime());
        assertArrayEquals(new byte[]{0, 30, 8, 0, 1}, watch.notDisturb);

        click(screen, R.id.item_parent);
        // A second tap on the row changes only the last byte, from 1 to 2, and keeps the start
        // time.
        assertArrayEquals(new byte[]{0, 30, 8, 0, 2}, watch.notDisturb);
    }

    @Test
    public void doNotDisturbTakesTheSwitchBeforeTheServiceIsBoundAndItsRowOpensTheStartTime() {
        UserDefaults.getUserDefault().setTimeSetting(1);
        // create() only: no start or resume and no idle yet, so the click below lands before the
        // service is connected.
        WatchModelActivity screen = Robolectric.buildActivity(WatchModelActivity.class).create().get();
        screen.findViewById(R.id.item_parent).performClick(); // the service binding is not delivered yet
        // The switch is stored even though nothing can reach the watch yet.
        assertTrue(UserDefaults.getUserDefault().getIsFilterNotifly());
        idle();

        // The whole row, not only its time text, opens the start-time wheel.
        click(screen, R.id.item_ll);
        ((TypeTimeWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.smart_wheelView)).setCurrent(23, 15);
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_target_confrim_tv).performClick();
        idle();
        // 23 × 60 + 15 = 1395 minutes stored, and the watch gets the bytes 23, 15.
        assertEquals(23 * 60 + 15, UserDefaults.getUserDefault().getWuRaoStartTime());
        assertArrayEquals(new byte[]{23, 15, 8, 0, 1}, watch.notDisturb);
    }

    @Test
    public void aSedentaryIntervalChosenBeforeTheServiceIsBoundIsKept() {
        // As above, create() only, so the interval is picked before the service is bound.
        SitSettingActivity screen = Robolectric.buildActivity(SitSettingActivity.class).create().get();
        screen.findViewById(R.id.sit_setting_switch).performClick(); // the service binding is not delivered yet
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView)).setCurrentItem(1); // 30
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_confrim_tv).performClick();
        assertEquals(30, UserDefaults.getUserDefault().getSitTarget());
        assertEquals("30 min", text(screen, R.id.sport_notifly_time));
    }

    @Test
    public void theSedentaryIntervalReachesTheWatchAndTheWatchsAnswerShows() {
        watch.sedentaryOn = 1;
        watch.sedentaryMinutes = 45;
        SitSettingActivity screen = open(SitSettingActivity.class);
        assertEquals("45 min", text(screen, R.id.sport_notifly_time));

        click(screen, R.id.sit_setting_switch);
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        // The wheel runs 0, 30, 35, 40, 45 and then on in steps of 5, so index i ≥ 1 means 25 + 5i
        // minutes: 45 is at index 4.
        assertEquals(4, wheel.getCurrentItem()); // 0, 30, 35, 40, 45
        // Index 10 is 25 + 5 × 10 = 75 minutes.
        wheel.setCurrentItem(10); // 75
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_confrim_tv).performClick();
        idle();
        assertEquals(1, watch.sedentaryOn);
        assertEquals(75, watch.sedentaryMinutes);
        assertEquals("75 min", text(screen, R.id.sport_notifly_time));

        // A second tap turns the reminder off, both on the watch and in the stored target.
        click(screen, R.id.sit_setting_switch);
        assertEquals(0, watch.sedentaryOn);
        assertEquals(0, UserDefaults.getUserDefault().getSitTarget());
    }

    @Test
    public void theRemindersRowsOpenTheirScreensAndShowTheStoredInterval() {
        UserDefaults.getUserDefault().setSitTarget(30);
        AppActivity screen = open(AppActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.app_listview);
        // A null view is enough here because the click listener uses the position only.
        list.performItemClick(null, 0, 0);
        assertEquals(NotifyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("30 min", ((TextView) row.findViewById(R.id.item_bean_tip_tv)).getText().toString());
        list.performItemClick(null, 1, 1);
        // The interval row is opened for a result. The stored target is changed before the result
        // is delivered, so the refreshed row must show 60 rather than the 30 it began with.
        Intent sit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SitSettingActivity.class.getName(), sit.getComponent().getClassName());
        UserDefaults.getUserDefault().setSitTarget(60);
        shadowOf(screen).receiveResult(sit, Activity.RESULT_OK, new Intent());
        row = list.getAdapter().getView(1, null, list);
        assertEquals("60 min", ((TextView) row.findViewById(R.id.item_bean_tip_tv)).getText().toString());
    }

    @Test
    public void choosingATimeZoneSendsTheZonesDateAndTheAutoTimeSwitchIsTheOneMainActivityReads() {
        TimeAysncActivity screen = open(TimeAysncActivity.class);
        // Automatic time starts on, and the time-zone row stays unclickable until the switch turns
        // it off.
        assertTrue(UserDefaults.getUserDefault().getCanAutoTime());
        assertFalse(screen.findViewById(R.id.item_choose_timezone).isClickable());
        click(screen, R.id.item_async_timezone);
        assertFalse(UserDefaults.getUserDefault().getCanAutoTime());
        assertTrue(screen.findViewById(R.id.item_choose_timezone).isClickable());

        click(screen, R.id.item_choose_timezone);
        // Kept so that the chosen zone can be returned under this very request.
        Intent choose = shadowOf(screen).getNextStartedActivity();
        // The chooser is opened directly rather than from the captured intent, and its result is
        // carried back by hand below.
        ChooseTimeZone zones = open(ChooseTimeZone.class);
        ListView list = (ListView) zones.findViewById(R.id.listView);
        int last = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        assertEquals("Auckland", ((TextView) row.findViewById(R.id.item_city)).getText().toString());
        list.performItemClick(row, last, 0);
        // 200 is the result code that the time screen is handed back with below.
        assertEquals(200, shadowOf(zones).getResultCode());

        shadowOf(screen).receiveResult(choose, 200, shadowOf(zones).getResultIntent());
        idle();
        Calendar auckland = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Auckland"));
        byte[] time = watch.lastReceived(1, 1);
        // Bytes 2 and 3 of the last logged message must be Auckland's day of month and hour,
        // computed here from the same clock.
        assertEquals(auckland.get(Calendar.DAY_OF_MONTH), time[2]);
        assertEquals(auckland.get(Calendar.HOUR_OF_DAY), time[3]);
        // Auckland is GMT+12 or GMT+13 depending on daylight saving, and both start with "GMT+1".
        assertTrue(text(screen, R.id.tv_time_zone).startsWith("GMT+1"));

        click(screen, R.id.img_help);
        Intent help = shadowOf(screen).getNextStartedActivity();
        // The help intent carries which guide text to show, here the one for the time mode.
        FunctionGuideActivity guide = Robolectric.buildActivity(FunctionGuideActivity.class, help).setup().get();
        assertEquals(app.getString(R.string.play_guide_asyncmode), text(guide, R.id.function_guide_tv));
    }

    @Test
    public void appNotificationSwitchesAreStoredAndHonouredByTheForwarding() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        // Registers a package with application info so that the notification screen has an app to
        // list.
        shadowOf(app.getPackageManager()).installPackage(chat);
        NotifyActivity screen = open(NotifyActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.eq_listview);
        // Polls up to 200 times at 10 ms for the adapter to be set, since the list is filled only
        // after work that the sleep lets finish.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // The listener is rebuilt after the screen is open, and the notification service is set up
        // so that a posted notification can be forwarded.
        service.rebuildPhoneListener();
        NotiService notiService = Robolectric.setupService(NotiService.class);
        StatusBarNotification posted = new StatusBarNotification(chat.packageName, chat.packageName, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0);

        tapApp(list, chat.packageName);
        assertTrue(UserDefaults.getUserDefault().getNotiApp(chat.packageName, false));
        notiService.onNotificationPosted(posted);
        idle();
        // With the app's switch on, the one posted notification reaches the watch once.
        assertEquals(1, watch.count(4, 1));

        tapApp(list, chat.packageName);
        assertFalse(UserDefaults.getUserDefault().getNotiApp(chat.packageName, false));
        notiService.onNotificationPosted(posted);
        idle();
        // With it switched off, posting again adds nothing, so the count stays at 1.
        assertEquals(1, watch.count(4, 1));
    }

    /**
     * Finds the row by package name and taps its parent view, failing the test if the package is
     * not listed.
     */
    private static void tapApp(ListView list, String pkg) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (pkg.equals(((AppInfoBean) list.getAdapter().getItem(i)).getmPakager())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.item_parent).performClick();
                return;
            }
        }
        throw new AssertionError(pkg + " not listed");
    }

    @Test
    public void theUvScreenShowsTheStoredReadingThenTheWatchsNewOne() {
        UvEntity old = new UvEntity();
        // A reading of 2 stored one hour ago, so the screen has something to show before the watch
        // answers.
        old.setDate(System.currentTimeMillis() - 3600000);
        old.setValue(2);
        SQLHelperManager.getInstance(app).insertUvValue(old);
        watch.answering = false;
        UVActivity screen = open(UVActivity.class);
        assertEquals("2", text(screen, R.id.uv_value_tv));

        // The phone asks again when no answer came; this time the watch answers.
        watch.answering = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("5", text(screen, R.id.uv_value_tv));
        assertEquals(5, ((UVRingView) screen.findViewById(R.id.uv_ring_view)).getUVValue());
        // The new reading of 5 is also stored, and it comes back as the newest entry.
        assertEquals(5, SQLHelperManager.getInstance(app).getUVData(null, 0, true, 1).get(0).getValue());
    }

    @Test
    public void theWatchsShutterTakesAndSavesAPicture() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity screen = open(CameraActivity.class);
        watch.raiseEvent(1);
        idle();
        String[] pictures = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].endsWith(".jpg"));
    }

    @Test
    public void theAlarmShowsWhatTheWatchHoldsAndEachChangeReachesIt() {
        UserDefaults.getUserDefault().setTimeSetting(0);
        // The array holds the on flag, the hour and the minute, so this alarm is on at 6:45.
        watch.alarm = new int[]{1, 6, 45};
        AlarmEventActivity screen = open(AlarmEventActivity.class);
        assertEquals("06:45 am", text(screen, R.id.alarm_time_tv));

        click(screen, R.id.item_parent);
        // Tapping the row switches the alarm off and keeps its time.
        assertArrayEquals(new int[]{0, 6, 45}, watch.alarm);

        // 7:05 PM on the 12-hour wheel is 19:05.
        click(screen, R.id.alarm_time_tv);
        TypeTimeWheelView wheel = (TypeTimeWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.smart_wheelView);
        // The wheel is set in 24-hour terms, and 19:05 then shows as 07:05 pm.
        wheel.setCurrent(19, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_target_confrim_tv).performClick();
        idle();
        assertArrayEquals(new int[]{0, 19, 5}, watch.alarm);
        assertEquals("07:05 pm", text(screen, R.id.alarm_time_tv));

        // Set on the watch itself: the open screen asks again.
        watch.alarm = new int[]{1, 5, 30};
        watch.raiseEvent(4);
        idle();
        assertEquals("05:30 am", text(screen, R.id.alarm_time_tv));
        click(screen, R.id.item_parent);
        assertArrayEquals(new int[]{0, 5, 30}, watch.alarm);
    }

    @Test
    public void theHeartRateIsCountedFromTheCamerasFramesAndNoFingerIsSaid() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HeartTestActivity> controller = Robolectric.buildActivity(HeartTestActivity.class).setup();
        HeartTestActivity screen = controller.get();
        // The torch lights the fingertip for the frames fed below.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(screen).getParameters().getFlashMode());
        // A lit fingertip: the brightness pulses 72 times a minute.
        feed(screen, t -> 80 + 3 * Math.sin(2 * Math.PI * 1.2 * t));
        assertEquals(screen.getString(R.string.heart_bpm, 72), text(screen, R.id.heart_result_tv));

        controller.pause().resume();
        // After a pause and resume the screen shows its prompt again, with no old result.
        assertEquals(screen.getString(R.string.heart_tip), text(screen, R.id.heart_result_tv));
        feed(screen, t -> 10);
        // A flat dark level of 10 and a flat bright level of 120 both count as no finger.
        assertEquals(screen.getString(R.string.heart_no_finger), text(screen, R.id.heart_result_tv));
        controller.pause().resume();
        feed(screen, t -> 120);
        assertEquals(screen.getString(R.string.heart_no_finger), text(screen, R.id.heart_result_tv));
    }

    private static Camera camera(HeartTestActivity screen) {
        // mCamera is private, so it is read by reflection; it becomes null once the screen has
        // closed the camera.
        return ReflectionHelpers.getField(screen, "mCamera");
    }

    /** Preview frames, 25 a second, of the given brightness at t seconds, until the screen closes the camera. */
    private static void feed(HeartTestActivity screen, DoubleUnaryOperator brightness) {
        // Keeps feeding until the screen releases the camera, with frame / 25 giving the time in
        // seconds.
        for (int frame = 0; camera(screen) != null; frame++) {
            // 64 luma bytes followed by 32 chroma bytes, the NV21 layout for 64 pixels; 128 is
            // neutral chroma.
            byte[] nv21 = new byte[96];
            // Only luma carries the brightness, rounded to a byte: at t = 0, 80 + 3 × sin 0 = 80.
            Arrays.fill(nv21, 0, 64, (byte) Math.round(brightness.applyAsDouble(frame / 25.0)));
            Arrays.fill(nv21, 64, 96, (byte) 128);
            shadowOf(camera(screen)).invokePreviewCallback(nv21);
            // 40 ms of looper time per frame makes 25 frames a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    @Test
    public void theNfcCardIsSavedEditedAndDeletedAndItsHelpOpensTheGuide() {
        NFCActivity screen = open(NFCActivity.class);
        edit(screen, R.id.nfc_name_tv, "Ada Lovelace");
        edit(screen, R.id.nfc_tel_tv, "5550100");
        edit(screen, R.id.nfc_birthday_tv, "1815-12-10");
        // Saving three fields through the dialogs still makes a single card.
        assertEquals(1, new NFCDB().getNfcList().size());
        NFCDB.NFCObject card = new NFCDB().getNFC(0);
        assertEquals("Ada Lovelace", card.getName());
        assertEquals("5550100", text(screen, R.id.nfc_tel_tv));
        // The birthday is kept in the card's text under a BDAY field.
        assertTrue(card.getNfcString().contains("BDAY:1815-12-10"));

        click(screen, R.id.nfc_delete_tv);
        assertEquals(0, new NFCDB().getNfcList().size());
        // Deleting removes the card and clears the shown fields.
        assertEquals("", text(screen, R.id.nfc_name_tv));

        click(screen, R.id.img_help);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(NFCGuideActivity.class.getName(), help.getComponent().getClassName());
        Robolectric.buildActivity(NFCGuideActivity.class, help).setup();
    }

    private static void edit(Activity screen, int row, String value) {
        // Taps the row, types into the dialog's field and confirms; each confirmation saves the
        // card.
        click(screen, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.play_nfc_edt)).setText(value);
        dialog.findViewById(R.id.confrim).performClick();
        idle();
    }
}
