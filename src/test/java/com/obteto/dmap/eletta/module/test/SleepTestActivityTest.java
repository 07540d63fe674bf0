package com.obteto.dmap.eletta.module.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.standin.upload.UploadServer;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.OkHttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SleepTestActivityTest {
    /**
     * Serves both as the previous device's UUID and as the key the records are stored under.
     */
    private static final String WATCH = "C0:FF:EE:10:06:01";

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters a start time and the event at the given index of the wheel into a row. */
    private static void fill(RecyclerView list, int position, int event) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.begin_tv).performClick();
        // Confirms the start-time dialog as it opens, keeping the wheels' initial time.
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_confrim_tv1).performClick();
        row.findViewById(R.id.data_tv).performClick();
        Dialog events = ShadowDialog.getLatestDialog();
        ((WheelView) events.findViewById(R.id.wheelView)).setCurrentItem(event);
        events.findViewById(R.id.min_message_show_confrim_tv).performClick();
        idle();
    }

    @Test
    public void theEnteredEventsAndTheWatchDataAreUploadedToTheServer() throws Exception {
        Host.freshStore();
        // Points the screen at the watch whose records are inserted below.
        UserDefaults.getUserDefault().setBeforeDeviceUUID(WATCH);
        Calendar slot = Calendar.getInstance();
        slot.set(Calendar.HOUR_OF_DAY, 0);
        slot.set(Calendar.MINUTE, 5);
        // 00:05 today: 12 comes back as the record's data and 3 as its status in the upload.
        WatchBean first = new WatchBean(slot.getTime(), 12, 0, 0, 0, 8000, 3);
        slot.set(Calendar.MINUTE, 10);
        WatchBean second = new WatchBean(slot.getTime(), 0, 0, 0, 0, 8000, 3);
        SQLHelperManager.getInstance(RuntimeEnvironment.getApplication()).insertByList(Arrays.asList(first, second), WATCH);

        // try-with-resources closes the server even when an assertion fails.
        try (UploadServer server = new UploadServer()) {
            System.setProperty("eletta.upload.host", server.host());
            // The upload goes over TLS: this run trusts the stand-in's own certificate.
            System.setProperty("javax.net.ssl.trustStore", server.keyStore());
            System.setProperty("javax.net.ssl.trustStorePassword", UploadServer.PASSWORD);
            ReflectionHelpers.setStaticField(OkHttpManager.class, "mClient", null);
            SleepTestActivity screen = Robolectric.setupActivity(SleepTestActivity.class);
            RecyclerView list = (RecyclerView) screen.findViewById(R.id.sleep_test_recyclerView);
            // Row 0 gets event index 2; add then makes a second row, which gets index 5.
            fill(list, 0, 2);
            screen.findViewById(R.id.add).performClick();
            idle();
            fill(list, 1, 5);

            screen.findViewById(R.id.send).performClick();
            AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
            // The name field is the first child of the dialog's custom frame.
            EditText nameText = (EditText) ((FrameLayout) name.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
            nameText.setText("Tester");
            name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            // Blocks until the request body arrives, with 10000 as the wait limit.
            JSONObject upload = server.take(10000);
            assertEquals("Tester", upload.getString("name"));
            JSONArray events = upload.getJSONArray("real_status");
            assertEquals(2, events.length());
            assertEquals(2, events.getJSONObject(0).getInt("status"));
            assertEquals(5, events.getJSONObject(1).getInt("status"));
            // The start time's wheels open on now, whatever the month.
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(events.getJSONObject(0).getLong("start_time"));
            assertEquals(Calendar.getInstance().get(Calendar.MONTH), start.get(Calendar.MONTH));
            JSONArray watchData = upload.getJSONArray("watch_data");
            assertEquals(2, watchData.length());
            // Both sides are cut to whole seconds, so any milliseconds lost on the way do not fail
            // the check.
            assertEquals(first.getDateTime().getTime() / 1000, watchData.getJSONObject(0).getLong("time") / 1000);
            assertEquals(3, watchData.getJSONObject(0).getInt("status"));
            assertEquals("12", watchData.getJSONObject(0).getString("data"));

            // Polls up to 250 times 20 ms, about 5 s, idling each round so the result posted back
            // to the main looper can show the success toast.
            for (int i = 0; i < 250 && !"数据上传成功！".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals("数据上传成功！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared even on failure, together with the client below.
            System.clearProperty("eletta.upload.host");
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            ReflectionHelpers.setStaticField(OkHttpManager.class, "mClient", null);
        }
    }
}
