/*
 * Runs the sleep components on made-up watch samples, all of type 3 and 5 minutes apart, and
 * checks the segments and totals they return. The helpers add and day share one Calendar that add
 * moves forward, so calls to add placed one after another lay their samples end to end. compute
 * drives the asynchronous SleepDataComponent. It sets a listener that fills mResult, then idles
 * the main looper until the answer arrives or the wait runs out. SleepDataComponent2 and
 * SleepTimeUtil are called directly and answer synchronously.
 */
package com.smart.sleepdatacompent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smart.sleepdatacompent.bean.SleepBeanCompat;
import com.smart.sleepdatacompent.bean.SleepResultData;
import com.smart.sleepdatacompent.bean.SleepTreeBeanCompat;
import com.smart.sleepdatacompent.bean.WatchBeanCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SleepDataComponentTest {

    /**
     * Filled by the listener on the main looper; compute sets it back to null first, so its poll
     * loop can tell a new answer from the previous test's one.
     */
    private List<SleepResultData> mResult;

    /** 5-minute samples (type 3) from the given time, one per value. */
    private static void add(List<WatchBeanCompat> list, Calendar at, int count, int... values) {
        // Values repeat in turn through i % values.length: count 12 with values 800, 50 gives 800,
        // 50, 800, 50 and so on, six pairs. The caller's Calendar ends 5 minutes after the last
        // sample, so 132 samples from 12:00 cover 12:00 to 22:55 and leave at at 23:00.
        for (int i = 0; i < count; i++) {
            list.add(new WatchBeanCompat(at.getTime(), values[i % values.length], 0, 0, 0, 0, 3));
            at.add(Calendar.MINUTE, 5);
        }
    }

    private static Calendar day(int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and every other field, so two calls with the same hour
        // give equal Dates; the exact-millisecond check against day(1) depends on this.
        c.clear();
        c.set(2024, Calendar.MARCH, 10, hour, 0, 0);
        return c;
    }

    /** Runs the component as the day screen does and waits for its answer on the main looper. */
    private List<SleepResultData> compute(List<WatchBeanCompat> samples, Date date, int waitMs) throws Exception {
        mResult = null;
        SleepDataComponent component = new SleepDataComponent();
        component.setResultListener(new ResultObserve() {
            @Override
            public void onSuccessful(List<SleepResultData> treeBeen) {
                mResult = treeBeen;
            }

            @Override
            public void onInterrupt() {
            }
        });
        component.updateData(RuntimeEnvironment.getApplication(), samples, date);
        // The answer is polled for waitMs / 10 rounds of 10 ms, so 2000 gives at most 200 rounds.
        // Each round idles the main looper so the posted listener call can run. If nothing arrives
        // in that time, the method returns null.
        for (int i = 0; i < waitMs / 10 && mResult == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mResult;
    }

    @Test
    public void aNightGivesDeepLightAndAwakeSegmentsInTheDaysWindow() throws Exception {
        List<WatchBeanCompat> samples = new ArrayList<>();
        Calendar at = day(12);
        // Samples start at 12:00 on the day before the day under test.
        at.add(Calendar.DATE, -1);
        add(samples, at, 132, 6000);          // the day before, 12:00-22:55, up and about
        add(samples, at, 12, 800, 50);        // 23:00 falling asleep
        add(samples, at, 12, 800);            // light
        add(samples, at, 24, 100);            // deep
        add(samples, at, 3, 6000);            // 03:00 up for a while
        add(samples, at, 12, 800, 50);        // asleep again
        add(samples, at, 12, 100);
        add(samples, at, 24, 800);
        add(samples, at, 60, 6000);           // from 07:00 up

        // The day under test is passed as its midnight.
        List<SleepResultData> results = compute(samples, day(0).getTime(), 2000);

        assertEquals(1, results.size());
        SleepResultData result = results.get(0);
        assertTrue(result.isHasData());
        Set<Integer> modes = new HashSet<>();
        // The window runs from 18:00 on the day before to 18:00 on the day. setDate with one day
        // less rolls back across a month start because Date is lenient.
        Date windowStart = day(18).getTime();
        windowStart.setDate(windowStart.getDate() - 1);
        for (SleepTreeBeanCompat segment : result.getmTreeBeen()) {
            modes.add(segment.getmMode());
            assertFalse(segment.getmStartDate().before(windowStart));
            assertTrue(segment.getmEndDate().before(day(18).getTime()));
        }
        // Each of the three modes must appear at least once across the segments.
        assertTrue(modes.contains(SleepTreeBeanCompat.DEEP_SLEEP));
        assertTrue(modes.contains(SleepTreeBeanCompat.MIDDLE_SLEEP));
        assertTrue(modes.contains(SleepTreeBeanCompat.LOW_SLEEP));
    }

    /**
     * 40 restless-sleep samples from 22:00 to 01:15, up from 01:20, then 20 more (too few to keep)
     * from 01:45: the night ends at 01:15.
     */
    private static List<WatchBeanCompat> aNightThenAShortNap() {
        // Starting at 22:00, 40 samples end at 01:15. The 5 awake samples run 01:20 to 01:40, the
        // 20 nap samples 01:45 to 03:20, and 12 awake samples follow from 03:25.
        List<WatchBeanCompat> samples = new ArrayList<>();
        Calendar at = day(22);
        at.add(Calendar.DATE, -1);
        add(samples, at, 40, 800, 50);
        add(samples, at, 5, 6000);
        add(samples, at, 20, 800, 50);
        add(samples, at, 12, 6000);
        return samples;
    }

    @Test
    public void theFirstSampleAfterAWakingIsNotAddedToTheNightBeforeIt() {
        List<SleepTreeBeanCompat> tree = new SleepDataComponent2()
                .updateData(RuntimeEnvironment.getApplication(), aNightThenAShortNap(), day(0).getTime());

        // The last segment must end at 01:15, the last restless sample, not at 01:20, the first
        // awake one.
        Date end = tree.get(tree.size() - 1).getmEndDate();
        assertEquals(day(1).getTime().getTime() + 15 * 60000L, end.getTime());
    }

    @Test
    public void theWeeksSleepTimeEndsWhereTheNightEnds() {
        SleepBeanCompat sleep = new SleepTimeUtil()
                .getSleepBean(RuntimeEnvironment.getApplication(), aNightThenAShortNap(), day(0).getTime());

        // 21:55, five minutes before the first sample, to 01:15
        assertEquals(200 / 60f, sleep.getmDeepSleep() + sleep.getmSleep() + sleep.getLightSleep(), 0.01f);
    }

    /** A day the watch sent too little for (under 24 samples) and no sleep in: "no sleep data". */
    @Test
    public void aDayWithoutSleepDataSaysSo() throws Exception {
        List<WatchBeanCompat> samples = new ArrayList<>();
        // 15 samples, 10:00 to 11:10, all awake. That is enough to be worked on (at least 12) but
        // under 24.
        add(samples, day(10), 15, 6000);

        List<SleepResultData> results = compute(samples, day(0).getTime(), 2000);

        assertEquals(1, results.size());
        assertTrue(results.get(0).getmTreeBeen().isEmpty());
        assertFalse(results.get(0).isHasData());
    }

    /** No list, or under 12 samples, is not worked on (and does not throw): the day has no sleep data. */
    @Test
    public void tooFewSamplesAreAnsweredAsNoData() throws Exception {
        List<WatchBeanCompat> samples = new ArrayList<>();
        // 11 samples, one under 12.
        add(samples, day(10), 11, 6000);

        // A null list must also come back as one result with no data, not as an exception; 300 ms
        // allows 30 poll rounds.
        assertFalse(compute(null, day(0).getTime(), 300).get(0).isHasData());
        List<SleepResultData> results = compute(samples, day(0).getTime(), 300);
        assertEquals(1, results.size());
        assertTrue(results.get(0).getmTreeBeen().isEmpty());
        assertFalse(results.get(0).isHasData());
    }
}
