package com.obteto.dmap.eletta.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.ItemBean;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.obteto.dmap.eletta.module.navigaiton.SecondActivity;
import com.obteto.dmap.eletta.module.play.alarm.AlarmEventActivity;
import com.obteto.dmap.eletta.module.play.camera.CameraActivity;
import com.obteto.dmap.eletta.module.play.heart.HeartTestActivity;
import com.obteto.dmap.eletta.module.play.timing.NewTimeActivity;
import com.obteto.dmap.eletta.module.play.timing.TimeAysncActivity;
import com.obteto.dmap.eletta.module.play.uv.UVActivity;
import com.obteto.dmap.eletta.module.play.watch.WatchModelActivity;
import com.obteto.dmap.eletta.module.search.SearchActivity;
import com.obteto.dmap.eletta.view.SmartSwitchView;
import com.obteto.dmap.eletta.view.TimeWheelView;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.db.UserDefaults;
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

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Play tab in MainActivity, and the hands setting it opens, against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayFragmentTest {
    private Application app;
    private WatchStandIn watch;
    private BleService service;
    /**
     * Set only by playTab; it stays null in tests that never open the main screen, which is why
     * tearDown checks it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The history is a classpath test resource; getResourceAsStream yields null if it is
        // absent.
        watch = WatchStandIn.install(app, new InputStreamReader(getClass().getResourceAsStream("/watch-history.csv")));
        service = Host.bindBleService(app);
    }

    /** Ends the main screen and its sync timer, so the timer reaches into no later test. */
    @After
    public void tearDown() {
        if (main != null) {
            // Runs the remaining lifecycle in order, pause then stop then destroy, so the activity
            // ends the way the framework would end it.
            main.pause().stop().destroy();
        }
    }

    private void connect() {
        // Kept out of setUp so that a test can look at the Play tab before any watch is connected.
        Host.connect(service, watch);
    }

    private static void idle() {
        // Runs every task that is due now on the main looper. Clicks, list rebuilds and service
        // callbacks post work there, so each step idles before it asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity with its play tab chosen on the bottom bar. */
    private ActivityController<MainActivity> playTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ((ViewGroup) main.get().findViewById(R.id.main_bottom_layout)).getChildAt(2).performClick();
        idle();
        // Empties the queue of activities the main screen started while opening, so started()
        // afterwards reports only what a tap started; the loop body is empty on purpose.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen itself started on the way in
        }
        return main;
    }

    /**
     * Maps each row's title resource id to its position, so tests find rows by title whatever the
     * order. A repeated title would keep only its last position.
     */
    private static Map<Integer, Integer> rows(ListView list) {
        Map<Integer, Integer> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.put(((ItemBean) list.getAdapter().getItem(i)).getmTitle(), i);
        }
        return rows;
    }

    private static void tap(ListView list, int position) {
        // Builds a fresh row view and passes the position as both position and id, which is what
        // the list's click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; otherwise this returns the class name of the next pending
        // start and removes it from the queue.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutAWatchEveryRowButHeartRateOffersTheSearch() {
        MainActivity main = playTab().get();
        ListView list = (ListView) main.findViewById(R.id.fragment_play_listview);
        Map<Integer, Integer> rows = rows(list);
        // Taken out of the map because the heart-rate row needs no watch; unboxing throws if that
        // row is absent.
        int heart = rows.remove(R.string.play_heart);
        for (int position : rows.values()) {
            tap(list, position);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Every other row must show the connect prompt, start nothing, and close on cancel.
            assertEquals(main.getString(R.string.play_connect_to_tip),
                    ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            assertNull(started(main));
            dialog.findViewById(R.id.set_dialog_cancel_tv).performClick();
            assertFalse(dialog.isShowing());
        }
        // Tapping the find-phone row without a watch leaves the stored lost-phone flag off.
        assertFalse(UserDefaults.getUserDefault().isLostNotifly());

        tap(list, rows.get(R.string.play_time_async));
        // Confirming the prompt instead leads to the device search.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_dialog_confirm_tv).performClick();
        assertEquals(SearchActivity.class.getName(), started(main));

        tap(list, heart);
        assertEquals(HeartTestActivity.class.getName(), started(main));
    }

    @Test
    public void withAWatchEachRowOpensItsScreenAndTheLostPhoneSwitchReachesTheWatch() {
        ActivityController<MainActivity> controller = playTab();
        connect();
        // The pause and resume cycle comes after connecting, and the rows below rely on the
        // resumed tab acting as connected.
        controller.pause().resume();
        idle();
        MainActivity main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.fragment_play_listview);
        Map<Integer, Integer> rows = rows(list);
        // Maps a row title to the screen it must open. HashMap order is arbitrary, but each tap is
        // checked on its own, so the order does not matter.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.string.play_uv, UVActivity.class);
        screens.put(R.string.play_clock, AlarmEventActivity.class);
        screens.put(R.string.play_camera, CameraActivity.class);
        screens.put(R.string.play_watch_mode, WatchModelActivity.class);
        screens.put(R.string.play_alarm, AppActivity.class);
        screens.put(R.string.play_time_async, TimeAysncActivity.class);
        screens.put(R.string.play_time_change, NewTimeActivity.class);
        screens.put(R.string.play_heart, HeartTestActivity.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            // The message names the missing row by its text.
            assertNotNull(main.getString(screen.getKey()), rows.get(screen.getKey()));
            tap(list, rows.get(screen.getKey()));
            assertEquals(screen.getValue().getName(), started(main));
        }

        tap(list, rows.get(R.string.play_find));
        assertTrue(UserDefaults.getUserDefault().isLostNotifly());
        assertEquals(1, watch.lostPhoneAlert);
        // The switch shows the stored state, also after the list is rebuilt on resume.
        controller.pause().resume();
        // A fresh view is built from the adapter after the resume, so it shows the stored state
        // rather than a reused view's state.
        View row = list.getAdapter().getView(rows.get(R.string.play_find), null, list);
        assertTrue(((SmartSwitchView) row.findViewById(R.id.item_bean_switch_view)).isSelected());
    }

    @Test
    public void theHandsSettingStopsTheHandsSendsTheWheelsTimeAndResumes() throws Exception {
        connect();
        ActivityController<NewTimeActivity> controller = Robolectric.buildActivity(NewTimeActivity.class).setup();
        NewTimeActivity screen = controller.get();
        Host.await(1000, () -> watch.handsStopped); // the stop is sent from the screen's timer thread

        TimeWheelView wheel = (TimeWheelView) screen.findViewById(R.id.time_select_date_view);
        ((WheelView) wheel.getChildAt(0)).setCurrentItem(13);
        ((WheelView) wheel.getChildAt(1)).setCurrentItem(5);
        watch.clockOffset = 3 * 60 * 60 * 1000;
        screen.findViewById(R.id.time_clock_nest_tv).performClick();
        idle();
        byte[] hands = watch.lastReceived(1, 2);
        // Wheel items 13 and 5 give 13:05, and 13 on a 12-hour dial is 13 − 12 = 1.
        assertEquals(1, hands[0]); // 13:05 on the 12-hour dial
        assertEquals(5, hands[1]);
        // The watch's clock is set to the phone's time, not to where the hands point.
        assertTrue(Math.abs(watch.clockOffset) < 60 * 1000);
        // Confirming closes the screen and opens nothing else, since this run has no first-run
        // extra.
        assertTrue(screen.isFinishing());
        assertNull(started(screen));

        controller.pause().stop().destroy();
        idle();
        // Destroying the screen releases the hands again.
        assertFalse(watch.handsStopped);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onAC007TheNextButtonsWalkThroughTheHandPagesAndTheLastOneSends() throws Exception {
        connect();
        // Selects the AC007 variant, whose pager has four pages.
        UserDefaults.getUserDefault().setBroadcast_Information(StaticSouce.EQUIPMENT_BROADCAST_INFORMATION7);
        // The FIRST extra puts the screen into the first-run flow, which ends by opening
        // SecondActivity.
        Intent first = new Intent(app, NewTimeActivity.class).putExtra("FIRST", true);
        NewTimeActivity screen = Robolectric.buildActivity(NewTimeActivity.class, first).setup().get();
        idle();
        ViewPager vp = (ViewPager) screen.findViewById(R.id.vp);
        assertEquals(4, vp.getAdapter().getCount());
        // vpItems is private, so the page views are read by reflection, and the field name here
        // must match the field's name.
        java.lang.reflect.Field field = NewTimeActivity.class.getDeclaredField("vpItems");
        field.setAccessible(true);
        List<View> pages = (List<View>) field.get(screen);
        // The button on pages 0, 1 and 2 moves the pager forward one page each time: 0→1, 1→2,
        // 2→3.
        for (int page = 0; page < 3; page++) {
            pages.get(page).findViewById(R.id.time_clock_nest_tv).performClick();
            idle();
            assertEquals(page + 1, vp.getCurrentItem());
        }
        // Counts first, so the last page's button must add exactly one message under the same
        // arguments.
        int sent = watch.count(1, 1);
        pages.get(3).findViewById(R.id.time_clock_nest_tv).performClick();
        idle();
        assertEquals(sent + 1, watch.count(1, 1));
        assertTrue(screen.isFinishing());
        // The first-run flow goes on to the introduction.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
        // Builds the next screen from the returned intent to show that it opens without error.
        Robolectric.buildActivity(SecondActivity.class, next).setup();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onAC003TheNextButtonsWalkThroughTheHandPages() throws Exception {
        // AC003 variant, with no connection made: paging works without a watch.
        UserDefaults.getUserDefault().setBroadcast_Information(StaticSouce.EQUIPMENT_BROADCAST_INFORMATION3);
        ActivityController<NewTimeActivity> controller = Robolectric.buildActivity(NewTimeActivity.class).setup();
        idle();
        ViewPager vp = (ViewPager) controller.get().findViewById(R.id.vp);
        java.lang.reflect.Field field = NewTimeActivity.class.getDeclaredField("vpItems");
        field.setAccessible(true);
        List<View> pages = (List<View>) field.get(controller.get());
        for (int page = 0; page < 3; page++) {
            pages.get(page).findViewById(R.id.time_clock_nest_tv).performClick();
            idle();
            assertEquals(page + 1, vp.getCurrentItem());
        }
        // Ends the screen so its timer does not reach into a later test.
        controller.pause().stop().destroy();
    }
}
