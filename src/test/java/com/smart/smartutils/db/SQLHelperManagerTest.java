/*
 * Tests the SQLHelperManager store on Robolectric's SQLite. It covers watch rows saved per watch
 * and read back by day, type and watch, and the sleep component's own SQLHelperManager reading the
 * same rows. It also covers skipping older rows on a later sync, upgrading a first-schema store,
 * UV readings, daily targets, size estimates and clearing, sensor rows and the bound-watch table.
 * openStore clears the store's static singletons by reflection before each test, so getInstance
 * builds a new store on that test's application.
 */
package com.smart.smartutils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.smart.sleepdatacompent.bean.WatchBeanCompat;
import com.smart.smartutils.bean.TargetBean;
import com.smart.smartutils.bean.UUIDBean;
import com.smart.smartutils.bean.UvEntity;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.ble.SenorData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperManagerTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:01";
    private SQLHelperManager mStore;

    /** The store is a process-wide singleton; each test gets one on its own application. */
    @Before
    public void openStore() throws Exception {
        // Both static fields are set to null. Otherwise the instance from an earlier test would
        // keep that test's application and database.
        for (String name : new String[]{"mDbUtils", "mSqlHelperManager"}) {
            Field field = SQLHelperManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        mStore = SQLHelperManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Date at(int day, int hour, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() and zero seconds leave milliseconds at 0, so stored and expected Dates compare
        // exactly.
        c.set(2024, Calendar.MARCH, day, hour, min, 0);
        return c.getTime();
    }

    private static WatchBean row(Date date, int value, int type) {
        // The value goes into the step field read back by getStep; type is the last argument.
        return new WatchBean(date, value, 0, 0, 0, 8000, type);
    }

    private static List<Integer> values(List<WatchBean> rows) {
        List<Integer> values = new ArrayList<>();
        for (WatchBean row : rows) {
            values.add(row.getStep());
        }
        return values;
    }

    @Test
    public void syncedRowsComeBackByDayWatchAndType() {
        // Day 10 has a type 3 row at 00:00 and type 2 rows at 00:05 and 23:55; a type 2 row at
        // midnight of day 11 falls outside day 10.
        mStore.insertByList(Arrays.asList(row(at(10, 0, 0), 40, 3), row(at(10, 0, 5), 120, 2),
                row(at(10, 23, 55), 200, 2), row(at(11, 0, 0), 999, 2)), WATCH);

        assertEquals(Arrays.asList(120, 200), values(mStore.queryOneDay(at(10, 12, 0), WATCH, 2)));
        // Without a type, every row of the day comes back, in time order.
        assertEquals(Arrays.asList(40, 120, 200), values(mStore.queryOneDay(at(10, 12, 0), WATCH)));
        assertTrue(mStore.queryOneDay(at(10, 12, 0), "11:22:33:44:55:66").isEmpty());
    }

    @Test
    public void theSleepComponentReadsTheSameRows() {
        mStore.insertByList(Arrays.asList(row(at(10, 1, 0), 40, 3), row(at(10, 1, 5), 120, 2)), WATCH);

        // Written out in full because both stores are named SQLHelperManager.
        List<WatchBeanCompat> rows = com.smart.sleepdatacompent.SQLHelperManager
                .getInstance(RuntimeEnvironment.getApplication()).queryOneDay(at(10, 12, 0), WATCH, 3);

        assertEquals(1, rows.size());
        assertEquals(40, rows.get(0).getStep());
        assertEquals(at(10, 1, 0), rows.get(0).getDateTime());
        assertEquals(2, com.smart.sleepdatacompent.SQLHelperManager
                .getInstance(RuntimeEnvironment.getApplication()).queryOneDay(at(10, 12, 0), WATCH).size());
    }

    /** A later sync skips what is older than the newest stored row of that watch. */
    @Test
    public void aLaterSyncAddsOnlyNewerRows() {
        // The second batch's 07:55 row is older than the newest stored row, 08:05, and is dropped;
        // the 08:10 row is kept, giving 1, 2, 4.
        mStore.insertByList(Arrays.asList(row(at(10, 8, 0), 1, 2), row(at(10, 8, 5), 2, 2)), WATCH);
        mStore.insertByList(Arrays.asList(row(at(10, 7, 55), 3, 2), row(at(10, 8, 10), 4, 2)), WATCH);

        assertEquals(Arrays.asList(1, 2, 4), values(mStore.queryOneDay(at(10, 0, 0), WATCH, 2)));
    }

    /** A store from the first schema, whose watch table has no UUID column, is brought up to date. */
    @Test
    public void aFirstVersionStoreIsUpgradedToTheCurrentTables() {
        // A version-1 database is written under the store's file name, with the first schema's
        // watch table. The store's next use opens this file and must upgrade it before the inserts
        // below can work.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBUtils.DB_NAME, 0, null);
        old.execSQL(SportsDBUtils.CREATE_SPORTS_TABLE_SQ_1_0);
        old.setVersion(1);
        old.close();

        mStore.insertByList(Arrays.asList(row(at(10, 8, 0), 120, 2)), WATCH);
        mStore.insertUvValue(new UvEntity());

        assertEquals(Arrays.asList(120), values(mStore.queryOneDay(at(10, 12, 0), WATCH, 2)));
        // A null column with true returns every UV row, newest first.
        assertEquals(1, mStore.getUVData(null, 0, true).size());
    }

    @Test
    public void uvReadingsComeBackInDateOrderAndByValue() {
        // Value 3 is stored at 12:00 with hour 12, and value 7 at 16:00 with hour 16; newest first
        // puts 7 ahead of 3.
        for (int value : new int[]{3, 7}) {
            UvEntity uv = new UvEntity();
            uv.setDate(at(10, 9 + value, 0).getTime());
            uv.setValue(value);
            uv.setHour(9 + value);
            mStore.insertUvValue(uv);
        }

        List<UvEntity> newestFirst = mStore.getUVData(null, 0, true);
        assertEquals(7, newestFirst.get(0).getValue());
        assertEquals(16, newestFirst.get(0).getHour());
        assertEquals(3, newestFirst.get(1).getValue());
        // Filtering by the UV_VALUE column for 7 finds only the 16:00 reading.
        List<UvEntity> sevens = mStore.getUVData("UV_VALUE", 7, false, 5);
        assertEquals(1, sevens.size());
        assertEquals(at(10, 16, 0).getTime(), sevens.get(0).getDate());
    }

    @Test
    public void theDaysTargetsAreStoredForTheSavedWatch() {
        // insertDefaultTarget reads the watch and both targets from UserDefaults, so they are set
        // first.
        UserDefaults.getUserDefault().setDeviceUUID(WATCH);
        UserDefaults.getUserDefault().setStepTarget(10000);
        UserDefaults.getUserDefault().setSleepTarget(420);

        mStore.insertDefaultTarget();

        TargetBean target = mStore.getDefaultTarget(WATCH, new Date());
        assertEquals(10000, target.getmSportTarget());
        assertEquals(420, target.getmSleepTarget());
        // An unknown watch still yields a target, with a sport target of 0.
        assertEquals(0, mStore.getDefaultTarget("11:22:33:44:55:66", new Date()).getmSportTarget());
    }

    @Test
    public void memoryIsEstimatedAndClearedPerType() {
        List<WatchBean> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // 100 type 2 rows, 300000 ms (5 minutes) apart, run from 00:00 to 08:15 on day 10; one
            // type 3 row follows on day 11.
            rows.add(row(new Date(at(10, 0, 0).getTime() + i * 300000L), i, 2));
        }
        rows.add(row(at(11, 0, 0), 5, 3));
        mStore.insertByList(rows, WATCH);
        mStore.insertUvValue(new UvEntity());

        // The estimate grows with the row count: 100 rows give 28.13kb and one row 0.28kb, about
        // 0.28 each, to two decimals.
        assertEquals("28.13kb", mStore.queryMemory(2));
        assertEquals("0.28kb", mStore.queryUVMemory());
        mStore.deleteMemory(2);
        mStore.deleteUvMemory();
        assertEquals("0.0kb", mStore.queryMemory(2));
        // Clearing type 2 leaves the single type 3 row, still estimated at 0.28kb.
        assertEquals("0.28kb", mStore.queryMemory(3));
        assertEquals("0.0kb", mStore.queryUVMemory());
    }

    @Test
    public void sensorRowsAreReadBackByDay() {
        mStore.insertSenorData(new SenorData(at(10, 23, 59), 1f, 2f, 3f));
        mStore.insertSenorData(new SenorData(at(11, 0, 1), 4f, 5f, 6f));
        // Rows are inserted out of time order. The query returns day 11's two rows sorted by time,
        // 00:00 before 00:01, and leaves out day 10's 23:59.
        mStore.insertSenorData(new SenorData(at(11, 0, 0), 7f, 8f, 9f));

        List<SenorData> rows = mStore.querySenorDataByDate(at(11, 12, 0));

        assertEquals(2, rows.size());
        assertEquals(at(11, 0, 0), rows.get(0).getmDate());
        assertEquals(7f, rows.get(0).getmX(), 0f);
        assertEquals(6f, rows.get(1).getmZ(), 0f);
    }

    /** The connect screen tells a first connection by the watch's address in UUID_NAME. */
    @Test
    public void aBoundWatchIsKnownAfterItsAddressIsSaved() {
        // DBUtils is built directly. Its sportsDBUtils holds the bound-watch table, where insert
        // returns a positive row id.
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        UUIDBean bean = new UUIDBean();
        bean.setUuid(WATCH);

        assertFalse(db.sportsDBUtils.haveUUID(bean));
        assertTrue(db.sportsDBUtils.insert(bean) > 0);
        assertTrue(db.sportsDBUtils.haveUUID(bean));
    }
}
