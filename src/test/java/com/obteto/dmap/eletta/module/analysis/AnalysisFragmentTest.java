/*
 * Checks the analysis tab under Robolectric. Each test writes five-minute step records for one
 * watch straight into the shared SQLite store, shows AnalysisFragment in a bare activity, and
 * waits for the grid adapter's change notice before reading the cell flagged as current. setUp
 * resets the store singletons and the file provider's root cache, so each test starts on its own
 * application and folders, and it records the watch as the previous device. Taps on day and week
 * cells are checked through the intents they start. The week screen is checked through the bars
 * its worker hands to the steps view, read by reflection.
 */
package com.obteto.dmap.eletta.module.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.AnaDateBean;
import com.obteto.dmap.eletta.bean.AnalysisBean;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SimpleDateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The analysis tab: its grids filled from the stored records, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisFragmentTest {
    /**
     * The one watch address in this class: every row is inserted under it, and setUp records it as
     * the previous device.
     */
    private static final String WATCH = "AA:BB:CC:DD:EE:06";
    private Activity mActivity;
    private AnalysisFragment mFragment;

    @Before
    public void setUp() {
        // the store is a process-wide singleton: each test opens it on its own application
        ReflectionHelpers.setStaticField(SQLHelperManager.class, "mDbUtils", null);
        ReflectionHelpers.setStaticField(SQLHelperManager.class, "mSqlHelperManager", null);
        // the file provider keeps its roots per authority, and each test has its own folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Set after the store reset and before any fragment exists, so the screen and storeToday
        // use the same address.
        UserDefaults.getUserDefault().setBeforeDeviceUUID(WATCH);
        // A bare Activity is the host; showFragment adds the fragment to its android.R.id.content.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Today's five-minute step records, from the given slot of the day on. */
    private void storeToday(int slot, int... steps) {
        // Each record's time is today's midnight plus (slot + i) × 5 minutes. For example,
        // storeToday(0, 1000, 2000) gives 00:00 and 00:05, and storeToday(1, 3000) gives 00:05.
        List<WatchBean> rows = new ArrayList<>();
        for (int i = 0; i < steps.length; i++) {
            Date time = new Date();
            time.setHours(0);
            // Date's setters are lenient, so minutes past 59 roll into hours: slot 12 gives 60
            // minutes, which is 01:00.
            time.setMinutes((slot + i) * 5);
            time.setSeconds(0);
            // The 8000 becomes the day's sport target that the first test reads back as
            // getmSportTarget.
            rows.add(new WatchBean(time, steps[i], 0, 0, 0, 8000, 2));
        }
        // Inserted under the same address that setUp set as the previous device.
        SQLHelperManager.getInstance(mActivity).insertByList(rows, WATCH);
    }

    private GridView grid() {
        return (GridView) mActivity.findViewById(R.id.ana_grid_view);
    }

    /** Runs the shown grid's pending work: the worker that reads the days, then its redraw. */
    private void awaitGrid() throws Exception {
        // A one-element array, because the anonymous observer may only capture effectively final
        // locals yet has to raise the flag.
        final boolean[] changed = {false};
        // Registered on the adapter the grid holds at call time, so only a change notice from that
        // adapter ends the wait.
        grid().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // The flag is the condition given to Host.await, with 30000 as the limit.
        Host.await(30000, () -> changed[0]);
    }

    /**
     * Scans the adapter's AnaDateBean items and returns the first one flagged as the current
     * position.
     */
    private int currentPosition() {
        ListAdapter adapter = grid().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AnaDateBean) adapter.getItem(i)).isCurrentPosition()) {
                return i;
            }
        }
        // With no current cell the test fails here instead of reading a wrong index.
        throw new AssertionError("no current cell");
    }

    private AnaDateBean current() {
        return (AnaDateBean) grid().getAdapter().getItem(currentPosition());
    }

    private void showFragment() throws Exception {
        mFragment = new AnalysisFragment();
        // executePendingTransactions runs the add at once, so the fragment's view is in place
        // before grid() looks it up.
        mActivity.getFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
        mActivity.getFragmentManager().executePendingTransactions();
        awaitGrid();
    }

    private void reshow() {
        // The fragment is hidden and then shown again, each step executed at once, so both
        // hidden-state changes happen in order before the caller asserts.
        mActivity.getFragmentManager().beginTransaction().hide(mFragment).commit();
        mActivity.getFragmentManager().executePendingTransactions();
        mActivity.getFragmentManager().beginTransaction().show(mFragment).commit();
        mActivity.getFragmentManager().executePendingTransactions();
    }

    /** The week's step bars, once its worker has handed all seven over. */
    private static List<AnalysisBean> awaitStepBars(WeekActivity week) throws InterruptedException {
        // Polls up to 3000 times. Each round is a 10 ms real sleep, which gives the worker thread
        // time, followed by a main-looper idle that delivers what the worker posted. The field is
        // then read again.
        View stepsView = week.findViewById(R.id.steps_mSmartAnalysisView);
        List<AnalysisBean> bars = new ArrayList<>();
        for (int i = 0; i < 3000 && bars.size() < 7; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // mBeans is the steps view's private list. It is returned as it stands, even with
            // fewer than seven entries, and the caller's size assertion decides.
            bars = ReflectionHelpers.getField(stepsView, "mBeans");
        }
        return bars;
    }

    private Intent nextStarted() {
        // Read from the application's shadow, so starts from any activity show up, taken one per
        // call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aDayShowsItsStepsAndOpensTheFullDayScreen() throws Exception {
        // 1000 + 2000 steps at 00:00 and 00:05 today make a day total of 3000.
        storeToday(0, 1000, 2000);
        showFragment();
        assertEquals(3000, current().getmAnaProgressBean().getmSportValue());
        assertEquals(8000, current().getmAnaProgressBean().getmSportTarget());
        // A null convertView makes the adapter build a fresh cell, so the percentage view's
        // visibility comes from this bind alone.
        View cell = grid().getAdapter().getView(currentPosition(), null, grid());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ana_sport_precntage_view).getVisibility());

        // The position doubles as the item id.
        grid().performItemClick(cell, currentPosition(), currentPosition());
        Intent intent = nextStarted();
        assertEquals("com.obteto.dmap.eletta.module.day.FullDayModeActivity", intent.getComponent().getClassName());
        // The started screen must get the same day the current cell holds.
        assertEquals(current().getmDayDate(), intent.getSerializableExtra("CURRENT_DATA"));
        assertNotNull(intent.getSerializableExtra("EXTRA_DATA"));
    }

    @Test
    public void theDaysAreReadAgainOnlyAfterASync() throws Exception {
        // The first read of the days sees 1000. The 3000 stored after it at 00:05 stays unseen
        // until clearCache.
        storeToday(0, 1000);
        showFragment();
        storeToday(1, 3000);
        reshow();
        // A hide and show alone leave the earlier total of 1000 on the cell.
        assertEquals(1000, current().getmAnaProgressBean().getmSportValue());

        mFragment.clearCache();
        reshow();
        // After clearCache the reshow reads the days again, and the change notice is awaited
        // before 1000 + 3000 = 4000 is read.
        awaitGrid();
        assertEquals(4000, current().getmAnaProgressBean().getmSportValue());
    }

    @Test
    public void aWeekTappedTwiceOpensItsBarsWhichShare() throws Exception {
        storeToday(0, 2000, 1000);
        showFragment();
        // Switches the grid to weeks, so the current cell now stands for this week.
        mActivity.findViewById(R.id.ana_mode_week_tv).performClick();
        View cell = grid().getAdapter().getView(currentPosition(), null, grid());
        // The first tap only counts; the second tap on the same cell starts WeekActivity.
        cell.performClick();
        assertEquals(1, current().getmClickTime());
        cell.performClick();
        Intent intent = nextStarted();
        assertEquals(WeekActivity.class.getName(), intent.getComponent().getClassName());

        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        List<AnalysisBean> bars = awaitStepBars(week);
        int sum = 0;
        for (AnalysisBean bar : bars) {
            sum += bar.getmPercent();
        }
        assertEquals(7, bars.size());
        // Only today has steps: 3000 × 100 / 8000 = 37 in integer division. The other six bars add
        // 0, so the sum is 37.
        assertEquals(3000 * 100 / 8000, sum);
        String week1 = String.valueOf(current().getmWeek());
        // The week screen's title begins with the week number of the tapped cell.
        assertTrue(((TextView) week.findViewById(R.id.tv_week_choose)).getText().toString().startsWith(week1));

        // External storage is reported mounted before the share tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        week.findViewById(R.id.fr_right_share).performClick();
        Intent chooser = shadowOf(week).getNextStartedActivity();
        // The send intent comes wrapped in a chooser, under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared picture is given as a content: URI, not a file: one.
        assertEquals("content", stream.getScheme());
    }

    @Test
    public void anEmptyWeekListShowsSevenEmptyBarsAndClosesTheLoadingDialog() throws Exception {
        // An empty day list is a valid extra: the screen still draws seven bars and closes its
        // loading dialog.
        Intent intent = new Intent(mActivity, WeekActivity.class).putExtra(AnaDateBean.EXTRA, new ArrayList<AnaDateBean>());
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        assertEquals(7, awaitStepBars(week).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWeekShownInACellFirstMadeForPaddingStillTakesItsTap() throws Exception {
        showFragment();
        mActivity.findViewById(R.id.ana_mode_week_tv).performClick();
        ListAdapter adapter = grid().getAdapter();
        // The last item of the week grid builds a view that is then reused as convertView for the
        // current cell.
        View padding = adapter.getView(adapter.getCount() - 1, null, grid());
        // The recycled padding view must still take the current cell's tap and count it.
        adapter.getView(currentPosition(), padding, grid()).performClick();
        assertEquals(1, current().getmClickTime());
    }
}
