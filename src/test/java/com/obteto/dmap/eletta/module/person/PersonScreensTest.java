/*
 * Exercises the person screens reached from the Mine tab. These cover the tab's rows, device
 * settings, about and product information, targets, history clearing, hour and unit settings, help
 * lists and pages, and the profile. Each test starts from a fresh store with the watch in range
 * and a bound BleService. Tests that need a link call connectWatch first, so the screens read the
 * watch's name, battery, firmware and address from it. The helpers read a row's right-hand tip,
 * click a row, turn a wheel in the latest dialog and confirm it, and return the class of the next
 * started activity.
 */
package com.obteto.dmap.eletta.module.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.ClearBean;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.module.day.DayFragment;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.obteto.dmap.eletta.module.person.ota.SystemSetActivity2;
import com.obteto.dmap.eletta.module.search.SearchActivity;
import com.obteto.dmap.eletta.module.test.SleepTestActivity;
import com.obteto.dmap.eletta.utils.DateShowUtil;
import com.obteto.dmap.eletta.view.SmartTargetView;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.smart.smartutils.bean.UvEntity;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.DBUtils;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SimpleDateUtils;
import com.smart.smartutils.version.VersionInit;
import com.smart.watchstandin.WatchStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest {
    private Application app;
    private WatchStandIn watch;
    private BleService service;
    /**
     * Only the first test builds the main screen, and tearDown uses this field to stop its timer.
     */
    private ActivityController<MainActivity> main;

    /** The watch stand-in in range and the BleService that the screens bind. */
    @Before
    public void setUp() throws Exception {
        Host.freshStore();
        app = RuntimeEnvironment.getApplication();
        watch = WatchStandIn.install(app,
                new InputStreamReader(getClass().getResourceAsStream("/watch-history.csv")));
        service = Host.bindBleService(app);
    }

    /** Ends the main screen and its sync timer, so the timer reaches into no later test. */
    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scans and connects as the search screen does; the watch is authorized and answers. */
    private void connectWatch() {
        Host.connect(service, watch);
        // A full second of looper time lets the connection and the watch's answers finish before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static String tip(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.eq_listview);
        // Reads the tip from the adapter's item, so no laid-out row is needed.
        return ((InnerItemBean) list.getAdapter().getItem(position)).getmRightTip();
    }

    private static void clickRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // Passes a null view with the position as id, which is enough for listeners that act on
        // the position.
        list.performItemClick(null, position, position);
    }

    private static void pick(int wheelId, int index, int confirmId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((WheelView) dialog.findViewById(wheelId)).setCurrentItem(index);
        dialog.findViewById(confirmId).performClick();
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null means no screen was started since the last call, since each call consumes one
        // intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mineRowsOpenTheirScreensAndTargetsAskForAWatchFirst() {
        // Sets the P1006 model so the Mine list shows the sleep version of help. It also grants
        // the phone permissions up front.
        UserDefaults.getUserDefault().setBroadcast_Information(VersionInit.P1006);
        UserDefaults.getUserDefault().setWatchName("Ada");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = main.get();
        idle();
        ViewGroup tabs = (ViewGroup) host.findViewById(R.id.main_bottom_layout);
        tabs.getChildAt(3).performClick();
        idle();
        // Target, device settings, system settings, gap, help (sleep version), about.
        assertEquals(6, ((ListView) host.findViewById(R.id.fragment_mine_listview)).getCount());
        assertEquals("Ada", ((TextView) host.findViewById(R.id.my_name)).getText().toString());
        // Before the system settings row is used, the day fragment is the first one the manager
        // holds.
        assertTrue(host.getFragmentManager().getFragments().get(0) instanceof DayFragment);

        clickRow(host, R.id.fragment_mine_listview, 0);
        // With no watch connected the target row starts nothing and asks first; confirming sends
        // the user to search.
        assertEquals(null, started());
        ShadowDialog.getLatestDialog().findViewById(R.id.set_dialog_confirm_tv).performClick();
        assertEquals(SearchActivity.class.getName(), started());
        clickRow(host, R.id.fragment_mine_listview, 1);
        assertEquals(EqSettingActivity.class.getName(), started());
        clickRow(host, R.id.fragment_mine_listview, 2);
        assertEquals(SystemSettingActivity.class.getName(), started());
        // The day page is dropped, to be rebuilt with the new settings.
        idle();
        assertEquals(1, host.getFragmentManager().getFragments().size());
        clickRow(host, R.id.fragment_mine_listview, 4);
        assertEquals(HelpActivity2.class.getName(), started());
        clickRow(host, R.id.fragment_mine_listview, 5);
        assertEquals(SystemSetActivity2.class.getName(), started());
        host.findViewById(R.id.fragment_mine_message_layout).performClick();
        assertEquals(PersonalMessageActivity.class.getName(), started());

        // The watch connects through the service that MainActivity bound.
        connectWatch();
        clickRow(host, R.id.fragment_mine_listview, 0);
        assertEquals(TargetActivity.class.getName(), started());
    }

    @Test
    public void deviceSettingsShowTheWatchsBatteryOpenTheSleepTestAndDisconnect() {
        connectWatch();
        Activity settings = Robolectric.setupActivity(EqSettingActivity.class);
        idle();
        ListView list = (ListView) settings.findViewById(R.id.eq_listview);
        assertEquals(6, list.getAdapter().getCount());
        // Row 2 shows the battery icon, and the watch's starting battery gives the full icon.
        assertEquals(R.drawable.icon_full_electric, ((InnerItemBean) list.getAdapter().getItem(2)).getmRightTipDrawable());
        assertEquals(watch.name, tip(settings, 4));

        watch.battery = 20;
        // Clicking the battery row asks the watch again, so the new level 20 changes the icon.
        clickRow(settings, R.id.eq_listview, 2);
        idle();
        assertEquals(R.drawable.icon_get_electric, ((InnerItemBean) list.getAdapter().getItem(2)).getmRightTipDrawable());

        // Nine taps on the name row open nothing; the tenth opens the sleep test.
        for (int i = 0; i < 9; i++) {
            clickRow(settings, R.id.eq_listview, 4);
        }
        assertEquals(null, started());
        clickRow(settings, R.id.eq_listview, 4);
        assertEquals(SleepTestActivity.class.getName(), started());

        clickRow(settings, R.id.eq_listview, 1);
        // Row 1 disconnects after a confirm. The list then shrinks to three rows, where row 1
        // opens search and row 2 opens the memory screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_dialog_confirm_tv).performClick();
        idle();
        assertFalse(service.isBleDiscoverServices());
        assertEquals(3, list.getAdapter().getCount());
        clickRow(settings, R.id.eq_listview, 1);
        assertEquals(SearchActivity.class.getName(), started());
        clickRow(settings, R.id.eq_listview, 2);
        assertEquals(MemoryActivity.class.getName(), started());
    }

    @Test
    public void aboutShowsTheVersionsAndItsDeviceRowOpensTheDecodedProductInformation() throws Exception {
        connectWatch();
        Activity about = Robolectric.setupActivity(SystemSetActivity2.class);
        idle();
        // Row 1 shows the app version and row 2 the watch's firmware.
        assertEquals("1.0", tip(about, 1));
        assertEquals(watch.firmware, tip(about, 2));

        clickRow(about, R.id.eq_listview, 2);
        // The device row starts ProductInformationActivity, and the intent is kept to build that
        // screen with the same extras.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductInformationActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(ProductInformationActivity.class, next).setup().get();
        idle();
        assertEquals("C006", tip(info, 1));
        // Serial ELT1 06 24 05 01 ...: firmware code 6.
        assertEquals("C003_", tip(info, 2));
        assertEquals(watch.firmware, tip(info, 3));
        // The advertised project code P1006.
        assertEquals("Brand Golf", tip(info, 4));
        // The last row shows the watch's address.
        assertEquals(watch.address, tip(info, 5));
    }

    @Test
    public void targetsAreStoredOnLeavingAndTheStepTargetReachesTheWatch() {
        connectWatch();
        ActivityController<TargetActivity> targets = Robolectric.buildActivity(TargetActivity.class).setup();
        idle();
        clickRow(targets.get(), R.id.eq_listview, 1);
        // Wheel index 19 gives a step target that starts with 10000.
        pick(R.id.wheelView, 19, R.id.min_message_show_confrim_tv);
        assertTrue(tip(targets.get(), 1).startsWith("10000"));
        clickRow(targets.get(), R.id.eq_listview, 2);
        SmartTargetView sleep = (SmartTargetView) ShadowDialog.getLatestDialog().findViewById(R.id.smart_wheelView);
        // Less than an hour is refused.
        sleep.setCurrent(0, 45);
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_target_confrim_tv).performClick();
        assertEquals(app.getString(R.string.play_setting_useful_target), ShadowToast.getTextOfLatestToast());
        // 7 h 30 min is accepted and stored as 7 × 60 + 30 = 450 minutes, but only once the screen
        // is left.
        sleep.setCurrent(7, 30);
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_target_confrim_tv).performClick();
        // The step target still holds 8000 while the screen is open, so choices are kept in the
        // screen until it closes.
        assertEquals(8000, UserDefaults.getUserDefault().getStepTarget());

        targets.destroy();
        idle();
        assertEquals(10000, UserDefaults.getUserDefault().getStepTarget());
        assertEquals(450, UserDefaults.getUserDefault().getSleepTarget());
        // The step target is also sent to the watch, as the bytes it last received for (2, 1), and
        // an UPDATE_DATA broadcast goes out.
        assertArrayEquals(new byte[]{0x10, 0x27, 0, 0}, watch.lastReceived(2, 1));
        boolean updated = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            updated |= "UPDATE_DATA".equals(intent.getAction());
        }
        assertTrue(updated);
    }

    @Test
    public void clearingHistoryDeletesTheCheckedDataBeforeTheDayPageHears() throws Exception {
        connectWatch();
        // Syncs the watch history first, so there is step data to clear.
        service.toUpdateAllData();
        idle();
        final SQLHelperManager store = SQLHelperManager.getInstance(app);
        store.insertUvValue(new UvEntity());
        UserDefaults.getUserDefault().setCurrentStep(545);
        final String[] stepsWhenHeard = new String[1];
        // Records the stored step size at the moment CLEAR_DATA arrives, to prove the deletion ran
        // before the broadcast.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stepsWhenHeard[0] = store.queryMemory(StaticSouce.TYPE_STEP);
            }
        }, new IntentFilter(StaticSouce.CLEAR_DATA));

        Activity memory = Robolectric.setupActivity(MemoryActivity.class);
        final ListView list = (ListView) memory.findViewById(R.id.play_clear_listView);
        // The list fills after the screen starts, so the test waits for its three rows.
        Host.await(5000, () -> list.getAdapter().getCount() == 3);
        assertEquals(app.getString(R.string.sleep_data), ((ClearBean) list.getAdapter().getItem(0)).getmTitle());
        assertEquals(app.getString(R.string.uv_data), ((ClearBean) list.getAdapter().getItem(2)).getmTitle());

        // Clicking row 2 unchecks the UV item, which is why the UV data survives below.
        clickRow(memory, R.id.play_clear_listView, 2);
        memory.findViewById(R.id.memory_clear_layout).performClick();
        // A transaction on the main thread holds the deletion back while the main looper runs.
        Field dbUtils = SQLHelperManager.class.getDeclaredField("mDbUtils");
        dbUtils.setAccessible(true);
        SQLiteDatabase db = ((DBUtils) dbUtils.get(null)).getWritableDatabase();
        db.beginTransaction();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_dialog_confirm_tv).performClick();
        // The 100 ms lets the deletion start and block on the open transaction. Idling then runs
        // any main-thread work queued in the meantime, before endTransaction lets the deletion go
        // on.
        Thread.sleep(100);
        idle();
        db.endTransaction();
        Host.await(5000, () -> list.getAdapter().getCount() == 1 && stepsWhenHeard[0] != null);

        // "0.0kb" is the size shown for an empty table; the receiver saw it, so the broadcast came
        // after the deletion.
        assertEquals("0.0kb", stepsWhenHeard[0]);
        assertEquals("0.0kb", store.queryMemory(3));
        assertFalse("0.0kb".equals(store.queryUVMemory()));
        // Today's step count for this watch, keyed by date string plus address, is reset to 0 from
        // the 545 set above.
        assertEquals(0, UserDefaults.getUserDefault().getCurrentStep(
                SimpleDateUtils.getDateString(new Date()) + watch.address));
        // The watch is told once, as one message of the kind count(6, 4) tracks.
        assertEquals(1, watch.count(6, 4));
    }

    @Test
    public void hourAndUnitChoicesAreStoredAndShownAgain() {
        Activity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        assertEquals(app.getString(R.string.twenty_four_hours),
                ((TextView) settings.findViewById(R.id.hour_tv)).getText().toString());

        settings.findViewById(R.id.hour_ll).performClick();
        pick(R.id.wheelView, 0, R.id.hour_confirm_tv);
        settings.findViewById(R.id.unit_ll).performClick();
        pick(R.id.wheelView, 0, R.id.unit_confrim_tv);
        // Index 0 on each wheel stores 0 for both the hour and the unit setting, which read back
        // as twelve hours and imperial.
        assertEquals(0, UserDefaults.getUserDefault().getTimeSetting());
        assertEquals(0, UserDefaults.getUserDefault().getPerSetting());
        // The day page's detail times follow the hour setting.
        assertEquals("09:08 pm", DateShowUtil.getStringFromDate(new Date(124, 0, 1, 21, 8)));

        // Opening the screen again must read the stored choices back.
        settings = Robolectric.setupActivity(SystemSettingActivity.class);
        assertEquals(app.getString(R.string.twelve_hours),
                ((TextView) settings.findViewById(R.id.hour_tv)).getText().toString());
        assertEquals(app.getString(R.string.imperial_unit),
                ((TextView) settings.findViewById(R.id.unit_tv)).getText().toString());
    }

    /**
     * Builds the detail screen from the started intent. A topic opens a detail with exactly one
     * item, whose title is returned.
     */
    private static String detailTitle(Intent intent) {
        Activity detail = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        LinearLayout items = (LinearLayout) detail.findViewById(R.id.ll_context);
        assertEquals(1, items.getChildCount());
        return ((TextView) items.getChildAt(0).findViewById(R.id.help_detail_title)).getText().toString();
    }

    @Test
    public void helpListsTheVersionsTopicsAndEachOpensItsDetail() {
        UserDefaults.getUserDefault().setBroadcast_Information(VersionInit.P1006);
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.list);
        // For P1006 the first group lists 13 topics and the second 9; child 7 of group 1 opens its
        // detail.
        assertEquals(13, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(9, list.getExpandableListAdapter().getChildrenCount(1));
        help.onChildClick(list, null, 1, 7, 7);
        assertEquals("Deleting old data", detailTitle(shadowOf(app).getNextStartedActivity()));

        // With the model information replaced, the first group lists only 2 topics, and child 1
        // opens its own detail.
        UserDefaults.getUserDefault().setBroadcast_Information("");
        help = Robolectric.setupActivity(HelpActivity.class);
        list = (ExpandableListView) help.findViewById(R.id.list);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        help.onChildClick(list, null, 0, 1, 1);
        assertEquals("Steps and targets", detailTitle(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void webHelpLoadsThePageForTheLanguageAndSleepVersion() {
        UserDefaults.getUserDefault().setBroadcast_Information(VersionInit.P1006);
        Activity help = Robolectric.setupActivity(HelpActivity2.class);
        String url = shadowOf((WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl();
        // The page URL ends with the language code and a sleep flag: 1 for P1006, 0 for P4011.
        assertTrue(url, url.endsWith("&lang_code=EN&sleep=1"));

        UserDefaults.getUserDefault().setBroadcast_Information(VersionInit.P4011);
        help = Robolectric.setupActivity(HelpActivity2.class);
        url = shadowOf((WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&lang_code=EN&sleep=0"));
    }

    /**
     * Searches depth first in child order. Returns the view itself if it is an EditText, else the
     * first one found below it, or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theProfileIsSavedAndReloaded() {
        Activity profile = Robolectric.setupActivity(PersonalMessageActivity.class);
        clickRow(profile, R.id.eq_listview, 1);
        // The name row opens an AlertDialog whose text field is reached by searching its views.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(name.getWindow().getDecorView()).setText("Ada");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        clickRow(profile, R.id.eq_listview, 2);
        // Index 1 on the sex wheel stores false, which shows as the sex_girl text.
        pick(R.id.wheelView, 1, R.id.min_message_show_confrim_tv);
        clickRow(profile, R.id.eq_listview, 3);
        // Height index 75 stores 175 cm, and the second height value becomes 5.7.
        pick(R.id.wheelView, 75, R.id.min_message_show_confrim_tv);
        assertEquals("Ada", UserDefaults.getUserDefault().getWatchName());
        assertFalse(UserDefaults.getUserDefault().isUserSex());
        assertEquals(175, UserDefaults.getUserDefault().getUserHeight());
        assertEquals(5.7f, UserDefaults.getUserDefault().getUserHeightM(), 0.001f);

        // A new screen must show the saved values, so they are read from storage, not kept by the
        // old screen.
        profile = Robolectric.setupActivity(PersonalMessageActivity.class);
        assertEquals("Ada", tip(profile, 1));
        assertEquals(app.getString(R.string.sex_girl), tip(profile, 2));
        assertEquals("175 cm", tip(profile, 3));
    }
}
