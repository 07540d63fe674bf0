package com.obteto.dmap.eletta.module.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteto.dmap.eletta.Host;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.TreeBean;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.smart.smartutils.bean.TempWatchBeen;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SportDataUpdateUtil;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The Day tab as MainActivity hosts it, and the full-day screen. */
@RunWith(RobolectricTestRunner.class)
public class DayFragmentTest {
    private Application app;
    private WatchStandIn watch;
    private BleService service;
    private Activity screen;
    /**
     * Kept so tearDown can drive the lifecycle to destroy; it stays null in tests that never call
     * startMain.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Host.freshStore();
        app = RuntimeEnvironment.getApplication();
        // Today 1000 + 2000 steps in the 8 o'clock hour, yesterday 500 at 9.
        watch = WatchStandIn.install(app, new StringReader("0 08:00,2,1000\n0 08:05,2,2000\n-1 09:00,2,500\n"));
        service = Host.bindBleService(app);
    }

    /** Ends the main screen and its sync timer, so the timer reaches into no later test. */
    @After
    public void tearDown() {
        // The full-day test never starts the main screen, so there is nothing to end.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due in that span. It waits no
     * real time, so work on other threads is not helped by it.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the sleep component's worker finish and its answer arrive. */
    private static void waitForSleep() throws InterruptedException {
        // 60 rounds of 25 ms real sleep and 50 ms of looper time: about 1.5 s of real time for the
        // worker, and 3 s of app time for delivering its posted result.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            idleFor(50);
        }
    }

    /** Connects to the watch as the search screen does. */
    private void connect() {
        Host.connect(service, watch);
        // 100 ms of looper time, so the connection callbacks posted to the main thread run.
        idleFor(100);
    }

    private static Date day(int offset, int hour, int minute) {
        Date d = new Date();
        // The setters are lenient: an offset of -1 on the first of a month rolls into the previous
        // month. day(-1, 9, 0) is yesterday at 09:00:00. Milliseconds are not cleared.
        d.setDate(d.getDate() + offset);
        d.setHours(hour);
        d.setMinutes(minute);
        d.setSeconds(0);
        return d;
    }

    /** Step rows of watch "W" straight into SQLite. */
    private void store(WatchBean... rows) {
        // "W" is recorded as the previous device before the insert, so the page reads the same
        // rows these calls write.
        UserDefaults.getUserDefault().setBeforeDeviceUUID("W");
        SQLHelperManager.getInstance(app).insertByList(new ArrayList<>(Arrays.asList(rows)), "W");
    }

    private void startMain() {
        // setup() takes the activity through create, start and resume; the 1500 ms of looper time
        // that follow let the first load finish.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        screen = main.get();
        idleFor(1500);
    }

    /** The periodic silent sync runs on a real-time Timer: stopped, so only a test's own steps sync. */
    private void stopPeriodicSync() {
        ((DayFragment) screen.getFragmentManager().findFragmentById(R.id.main_layout_fragment)).destroyTimer();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<String> cards() {
        // Each card is a group whose first two children are text views: value, then label. They
        // are joined as "value / label", for example "175.0 kal / Calories".
        ViewGroup cards = (ViewGroup) screen.findViewById(R.id.fragment_data_show_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            ViewGroup card = (ViewGroup) cards.getChildAt(i);
            texts.add(((TextView) card.getChildAt(0)).getText() + " / " + ((TextView) card.getChildAt(1)).getText());
        }
        return texts;
    }

    private int[] chart() {
        // mBeans is the chart view's private bar list. The first test shows 24 entries, one per
        // hour, so index 8 is the 8 o'clock hour.
        List<TreeBean> bars = ReflectionHelpers.getField(screen.findViewById(R.id.fragment_day_smart_tree_view), "mBeans");
        int[] values = new int[bars.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = bars.get(i).getmValue();
        }
        return values;
    }

    private void tapRing(boolean inner) {
        View ring = screen.findViewById(R.id.fragment_day_smartview);
        float x = ring.getWidth() / 2f;
        // The inner tap hits the ring's centre. The outer tap lies 7/16 of the smaller side above
        // the centre: a 1000 × 800 ring gives y = 400 − 350 = 50.
        float y = inner ? ring.getHeight() / 2f : ring.getHeight() / 2f - Math.min(ring.getWidth(), ring.getHeight()) * 7 / 16f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point form one tap.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger dragging the page down from its top and letting go. */
    private static void pullDown(View pull) {
        // Down at y 10, 25 moves in 40 px steps from 40 to 1000 with event times rising to match,
        // then up at 1000: a steady drag of about 990 px.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    private void pageDate(int child) {
        ((ViewGroup) screen.findViewById(R.id.fragment_smart_date_title_view)).getChildAt(child).performClick();
        idleFor(500);
    }

    private boolean loadingShown() {
        // Null until any dialog has been shown, so the first call can still answer false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void theDayPageShowsTheStoredDayAndPagingReloads() {
        store(new WatchBean(day(0, 8, 0), 1000, 0, 0, 0, 8000, 2), new WatchBean(day(0, 8, 5), 2000, 0, 0, 0, 8000, 2),
                new WatchBean(day(0, 13, 0), 1000, 0, 0, 0, 8000, 2), new WatchBean(day(-1, 9, 0), 500, 0, 0, 0, 8000, 2));
        startMain();

        assertEquals("4000", text(R.id.fragment_day_step_tv));
        // 4000 of the 8000 target is 50%.
        assertEquals("50%", text(R.id.fragment_day_num_tv));
        assertEquals(Arrays.asList("175.0 kal / Calories", "0 h 15 m  / Active time", "2.8   km / Distance"), cards());
        int[] bars = chart();
        assertEquals(24, bars.length);
        // Both five-minute rows of the 8 o'clock hour add into one bar: 1000 + 2000 = 3000.
        assertEquals(3000, bars[8]);
        assertEquals(1000, bars[13]);
        // With data the tip stays invisible, and it keeps its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fragment_day_data_tip_tv).getVisibility());

        pageDate(0);
        assertEquals("500", text(R.id.fragment_day_step_tv));
        assertEquals(500, chart()[9]);
        // Two days back there are no rows: 0 steps, and the tip shows the no-sport-data text.
        pageDate(0);
        assertEquals("0", text(R.id.fragment_day_step_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_day_data_tip_tv).getVisibility());
        assertEquals(app.getString(R.string.play_no_sport_data), text(R.id.fragment_day_data_tip_tv));
    }

    @Test
    public void theInnerRingShowsTheSleepComponentsResult() throws Exception {
        UserDefaults.getUserDefault().setBroadcast_Information("06FF5031303036");
        // Last night as activity counts: up until 23:00, light and deep sleep, up at 3 for a
        // while, asleep again, up from 7.
        List<WatchBean> rows = new ArrayList<>();
        // Rows start yesterday at 12:00, each 5 minutes after the last. Each run is {count,
        // values…}, and its values are used in turn. The first run is 132 × 5 min = 11 h, from
        // 12:00 to 23:00.
        Date at = day(-1, 12, 0);
        int[][] night = {{132, 6000}, {12, 800, 50}, {12, 800}, {24, 100}, {3, 6000}, {12, 800, 50}, {12, 100}, {24, 800}, {60, 6000}};
        for (int[] run : night) {
            for (int i = 0; i < run[0]; i++) {
                // With three entries the index alternates 1, 2, 1, … (800, 50, 800, …); with two
                // it is always 1. The nine runs add up to 291 rows, ending at 12:15 today.
                rows.add(new WatchBean(at, run[1 + i % (run.length - 1)], 0, 0, 0, 8000, 3));
                at = new Date(at.getTime() + 300000L);
            }
        }
        store(rows.toArray(new WatchBean[0]));
        startMain();
        // Lets the sleep work started by the first load finish before the ring is tapped.
        waitForSleep();

        tapRing(true);
        waitForSleep();
        // After the inner tap the ring is no longer on its outer side, and the sleep view replaces
        // the step chart.
        assertFalse(((com.obteto.dmap.eletta.view.SmartProgressBaseView) screen.findViewById(R.id.fragment_day_smartview)).isOut());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_day_smart_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_day_smart_tree_view).getVisibility());
        // 6.5 h light and 1.5 h deep of the 8 h target.
        assertEquals("8h0min", text(R.id.fragment_day_step_tv));
        assertEquals("100%", text(R.id.fragment_day_num_tv));
        assertEquals(Arrays.asList("1 h 30 m  / Deep sleep", "6 h 30 m  / Light sleep", "1 times / Woke up"), cards());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fragment_day_data_tip_tv).getVisibility());

        // Two quick taps back, the second while yesterday's night is still being worked on: two
        // days back there are no records, and the component answers "no sleep data".
        ViewGroup title = (ViewGroup) screen.findViewById(R.id.fragment_smart_date_title_view);
        // The second tap comes while the first day's sleep work is still running; the result
        // asserted is the one for the later day.
        title.getChildAt(0).performClick();
        title.getChildAt(0).performClick();
        waitForSleep();
        assertEquals("0h0min", text(R.id.fragment_day_step_tv));
        assertEquals("0%", text(R.id.fragment_day_num_tv));
        assertEquals(app.getString(R.string.play_no_sleep_data), text(R.id.fragment_day_data_tip_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_day_data_tip_tv).getVisibility());

        // Back on the outer ring, the step chart returns, and the same empty day reads 0 steps.
        tapRing(false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_day_smart_tree_view).getVisibility());
        assertEquals("0", text(R.id.fragment_day_step_tv));
    }

    @Test
    public void pullDownSyncsThroughTheServiceAndIsRefusedWhileOneRuns() {
        startMain();
        stopPeriodicSync();
        // The store is empty, and nothing is synced before connect().
        assertEquals("0", text(R.id.fragment_day_step_tv));
        // Once the watch is connected and authorized the day page syncs, and the sync's
        // broadcasts bring the watch's 3000 steps today onto it.
        connect();
        idleFor(1000);
        assertEquals("3000", text(R.id.fragment_day_step_tv));
        // 3000 × 100 / 8000 = 37.5, shown as 37%.
        assertEquals("37%", text(R.id.fragment_day_num_tv));

        int syncs = watch.count(6, 1);
        int dialogs = ShadowDialog.getShownDialogs().size();
        PullToRefreshScrollView pull = (PullToRefreshScrollView) screen.findViewById(R.id.fragment_day_pulltoRefresh);
        pullDown(pull);
        idleFor(1000);
        // One pull gives exactly one more on that counter and one more shown dialog. After 1000 ms
        // the dialog is closed, the refresh has ended and canUpdateLoad is true again.
        assertEquals(syncs + 1, watch.count(6, 1));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(loadingShown());
        assertFalse(pull.isRefreshing());
        assertTrue(SportDataUpdateUtil.canUpdateLoad);

        // This is the flag state the test name calls a sync in progress. The pull must then leave
        // the counter unchanged while the refresh indicator still ends.
        SportDataUpdateUtil.canUpdateLoad = false;
        pullDown(pull);
        idleFor(1000);
        assertEquals(syncs + 1, watch.count(6, 1));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void theSyncBroadcastsUpdateThePageAndCloseTheDialog() {
        connect();
        startMain();
        stopPeriodicSync();
        // The day page stores today's targets for the connected watch.
        assertEquals(8000, SQLHelperManager.getInstance(app).getDefaultTarget(watch.address, new Date()).getmSportTarget());
        // Set false first; the BLE_START_DATA broadcast is then expected to show the loading
        // dialog.
        SportDataUpdateUtil.canUpdateLoad = false;
        app.sendBroadcast(new Intent("BLE_START_DATA"));
        idleFor(100);
        assertTrue(loadingShown());

        // The live count from the watch only rises.
        app.sendBroadcast(new Intent("IS_CURRENT_DATA").putExtra("CURRENT_STEP", 5000).putExtra("CURRENT_COUNT", 0));
        idleFor(100);
        assertFalse(loadingShown());
        assertEquals("5000", text(R.id.fragment_day_step_tv));
        // 5000 × 100 / 8000 = 62.5, shown as 62%.
        assertEquals("62%", text(R.id.fragment_day_num_tv));
        // The 2000 steps the database lacks go to the chart's bar of this hour.
        assertEquals(5000, java.util.stream.IntStream.of(chart()).sum());
        // and stay there when the page reloads after a sync.
        app.sendBroadcast(new Intent("BLE_UPLOAD_SUCCEE_ACTION"));
        idleFor(300);
        assertEquals(5000, java.util.stream.IntStream.of(chart()).sum());
        // A lower live count, 4000, leaves the 5000 on the page.
        app.sendBroadcast(new Intent("IS_CURRENT_DATA").putExtra("CURRENT_STEP", 4000).putExtra("CURRENT_COUNT", 1));
        idleFor(100);
        assertEquals("5000", text(R.id.fragment_day_step_tv));

        app.sendBroadcast(new Intent("BLE_UPDATE_SPORT"));
        idleFor(100);
        assertTrue(loadingShown());
        // The failure broadcast closes the dialog and sets canUpdateLoad back to true, so a later
        // pull is taken again.
        app.sendBroadcast(new Intent("BLE_UPLOAD_FAIL_ACTION"));
        idleFor(100);
        assertFalse(loadingShown());
        assertTrue(SportDataUpdateUtil.canUpdateLoad);

        TempWatchBeen day = new TempWatchBeen();
        // One day's step list with a single row of 6321 at 10:00. The page then shows that total
        // and puts it in the 10 o'clock bar.
        day.setStepList(new ArrayList<>(Arrays.asList(new WatchBean(day(0, 10, 0), 6321, 0, 0, 0, 8000, 2))));
        app.sendBroadcast(new Intent("UPDATE_ONE_DAY_STEP").putExtra("UPDATE_ONE_DAY_STEP", day));
        idleFor(100);
        assertEquals("6321", text(R.id.fragment_day_step_tv));
        assertEquals(6321, chart()[10]);

        // The new step count arrives as a String extra and is shown as given.
        app.sendBroadcast(new Intent("BLE_PUT_NEW_STEPS").putExtra("BLE_PUT_NEW_STEPS", "7777"));
        idleFor(100);
        assertEquals("7777", text(R.id.fragment_day_step_tv));
    }

    @Test
    public void theFullDayScreenShowsAPastDayAndBackClosesIt() {
        store(new WatchBean(day(-3, 9, 0), 1234, 0, 0, 0, 8000, 2));
        // Noon of the same day as the stored row; the screen shows that day's 1234 steps at 9.
        Intent intent = new Intent(app, FullDayModeActivity.class).putExtra(FullDayModeActivity.CURRENT_DATA, day(-3, 12, 0));
        FullDayModeActivity full = Robolectric.buildActivity(FullDayModeActivity.class, intent).setup().get();
        // screen is switched, so text() and chart() read from the full-day screen.
        screen = full;
        idleFor(1500);

        assertEquals("1234", text(R.id.fragment_day_step_tv));
        assertEquals(1234, chart()[9]);
        // The full-day screen hides the paging date title.
        assertEquals(View.INVISIBLE, full.findViewById(R.id.fragment_smart_date_title_view).getVisibility());
        full.findViewById(R.id.fragment_day_title_back_layout).performClick();
        assertTrue(full.isFinishing());
    }
}
