/*
 * Builds a DetailOperator on a bare activity, passes SleepTreeBean segments to refreshDetailData,
 * and then builds each list row afresh to read its time range and mode text. In these tests mode 1
 * segments read as Awake, and neighbouring mode 2 and 3 segments merge into one Asleep row. With
 * time setting 0 the times carry am and pm; with 1 they use 24-hour form. An empty list shows the
 * no-data layout.
 */
package com.obteto.dmap.eletta.module.day;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.SleepTreeBean;
import com.smart.smartutils.db.UserDefaults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The day's second page: the night's sleep records as runs of sleep and of being awake. */
@RunWith(RobolectricTestRunner.class)
public class DetailOperatorTest {
    private DetailOperator mOperator;
    private ListView mListView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is found in the operator's own decor view, not in the activity's.
        mOperator = new DetailOperator(activity);
        mListView = (ListView) mOperator.getDecorView().findViewById(R.id.fragment_day_detail_listview);
    }

    private static Date at(int hour, int min) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so segments differ only
        // in hour and minute on one fixed day.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, hour, min);
        return c.getTime();
    }

    /**
     * Each segment starts on the hour and ends at endHour:endMin.
     */
    private static SleepTreeBean segment(int mode, int startHour, int endHour, int endMin) {
        SleepTreeBean bean = new SleepTreeBean();
        bean.setmMode(mode);
        bean.setmStartDate(at(startHour, 0));
        bean.setmEndDate(at(endHour, endMin));
        return bean;
    }

    /** Each row as "time | mode", drawn afresh. */
    private List<String> rows() {
        ListAdapter adapter = mListView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView builds every row fresh, so reading twice shows whether binding
            // changes the times.
            View row = adapter.getView(i, null, mListView);
            rows.add(((TextView) row.findViewById(R.id.day_detail_time_tv)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.day_detail_mode_tv)).getText());
        }
        return rows;
    }

    private int noDataVisibility() {
        return mOperator.getDecorView().findViewById(R.id.fragment_day_detail_no_data_layout).getVisibility();
    }

    @Test
    public void theNightIsListedAsRunsOfSleepAndOfBeingAwake() {
        // The time setting is read when rows are drawn, so it is set before the refresh.
        UserDefaults.getUserDefault().setTimeSetting(0);
        // awake, awake, light, deep, awake: light and deep make one run of sleep
        mOperator.refreshDetailData(Arrays.asList(segment(1, 0, 1, 0), segment(1, 1, 2, 0),
                segment(2, 2, 4, 0), segment(3, 4, 6, 0), segment(1, 6, 23, 59)), at(12, 0));

        // The two mode 1 segments join into 00:00–02:00, and light (2) plus deep (3) join into
        // 02:00–06:00.
        List<String> expected = Arrays.asList("00:00 am - 02:00 am | Awake", "02:00 am - 06:00 am | Asleep",
                "06:00 am - 11:59 pm | Awake");
        assertEquals(expected, rows());
        // drawn again (a list redraws its rows) the times read the same
        assertEquals(expected, rows());
        assertEquals(View.INVISIBLE, noDataVisibility());
    }

    @Test
    public void oneRunIsOneRowAndNoRecordsShowTheNoDataTip() {
        // Setting 1 gives 24-hour times with no am or pm.
        UserDefaults.getUserDefault().setTimeSetting(1);
        mOperator.refreshDetailData(Arrays.asList(segment(2, 1, 3, 0), segment(3, 3, 6, 30)), at(12, 0));
        assertEquals(Arrays.asList("01:00 - 06:30 | Asleep"), rows());

        mOperator.refreshDetailData(new ArrayList<SleepTreeBean>(), at(12, 0));
        // An empty list makes the no-data layout visible.
        assertEquals(View.VISIBLE, noDataVisibility());
    }
}
