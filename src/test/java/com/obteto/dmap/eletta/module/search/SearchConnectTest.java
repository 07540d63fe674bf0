/*
 * Robolectric tests that drive the watch search screen and the connect-tip screen against a
 * simulated watch, checking list order, first and repeat connections, a refused authorisation, the
 * 30 s connect timeout, rescans with Bluetooth off, receiver release and permission results. Each
 * test starts from setUp's fresh store and granted permissions, then calls install to put the
 * watch in reach and bind the BLE service that some tests drive directly. Time advances by idling
 * the main looper on its simulated clock, except where a database write is polled with short real
 * sleeps.
 */
package com.obteto.dmap.eletta.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.DeviceEntity;
import com.obteto.dmap.eletta.module.guide.ConnectGuideActivity;
import com.obteto.dmap.eletta.module.guide.NewTimeGuideActivity;
import com.obteto.dmap.eletta.module.play.timing.NewTimeActivity;
import com.smart.smartutils.bean.UUIDBean;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.DBUtils;
import com.smart.smartutils.db.UserDefaults;
import com.smart.watchstandin.WatchStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchConnectTest {
    /**
     * Robolectric's application, taken anew in setUp for every test.
     */
    private Application app;
    /**
     * Null until install runs, so only tests that call install first may use it.
     */
    private BleService service;

    @Before
    public void setUp() throws Exception {
        Host.freshStore();
        app = RuntimeEnvironment.getApplication();
        // The search screen starts with camera, storage and both location permissions granted; the
        // last test revokes two of them to see how it reacts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Puts the watch ELETTA-W1 in reach with the given project code and the history read from the
     * test resource, then binds the BLE service into the field; call it before search or before
     * touching service.
     */
    private WatchStandIn install(String projectCode) throws IOException {
        WatchStandIn watch = WatchStandIn.install(app, "ELETTA-W1", "C0:FF:EE:10:06:01", projectCode,
                new InputStreamReader(getClass().getResourceAsStream("/watch-history.csv")));
        service = Host.bindBleService(app);
        return watch;
    }

    /**
     * Runs every main-looper task that falls due within ms of simulated time, so a 30 s wait costs
     * no real time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Another device in reach, advertising once to every scan running. */
    private void advertise(String name, String address, int rssi) {
        // Remote devices are taken from the same adapter whose registered scan callbacks are
        // called below.
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Every advertised device gets this same record, so devices differ only by name, address
        // and signal strength.
        byte[] record = {2, 1, 6, 6, (byte) 0xFF, 'P', '1', '0', '0', '6'};
        // Copying the callbacks to an array means one that is added or removed while a result is
        // delivered cannot disturb the loop.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks().toArray(
                new BluetoothAdapter.LeScanCallback[0])) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /**
     * setup() takes the screen through create, start and resume; the following second lets the
     * scan begun on launch report the installed watch.
     */
    private SearchActivity search(boolean first) {
        Intent intent = new Intent(app, SearchActivity.class).putExtra(SearchActivity.FIRST, first);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idleFor(1000);
        return activity;
    }

    private static String name(ListView list, int position) {
        // Throws ClassCastException if the adapter holds anything other than DeviceEntity rows.
        return ((DeviceEntity) list.getAdapter().getItem(position)).getName();
    }

    /** Taps the row, then runs the main looper until the screen leaves for the next one. */
    private static Intent tapUntilNextScreen(SearchActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.search_listView);
        shadowOf(list).performItemClick(position);
        // Up to 10000 queued tasks run one at a time, stopping once a start is recorded; peek
        // leaves the intent in place for getNextStartedActivity, and if nothing starts the
        // assertion below fails.
        for (int i = 0; i < 10000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void theListShowsTheWatchesInReachStrongestFirstAndNoOtherDeviceAndHelpOpensTheGuide() throws Exception {
        install("P1006");
        SearchActivity activity = search(false);
        advertise("ELETTA-W2", "C0:FF:EE:10:06:02", -40);
        // The strongest signal belongs to a device whose name is not a watch, so it must not
        // appear at all.
        advertise("Headphones", "C0:FF:EE:10:06:03", -30);
        advertise("ELETTA-W3", "C0:FF:EE:10:06:04", -90);
        idleFor(1000);
        ListView list = (ListView) activity.findViewById(R.id.search_listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("ELETTA-W2", name(list, 0));
        assertEquals("ELETTA-W1", name(list, 1));
        assertEquals("ELETTA-W3", name(list, 2));
        // the help icon opens the connect guide
        activity.findViewById(R.id.right_imgview).performClick();
        assertEquals(ConnectGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstConnectionAuthorisesStoresTheWatchAndSetsItsHands() throws Exception {
        WatchStandIn watch = install("P1006");
        // Row 0 is the installed watch, the only device in reach; true marks the first search.
        Intent next = tapUntilNextScreen(search(true), 0);
        assertEquals(ConnectTipActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(ConnectTipActivity.FIRST, false));

        // The tip screen is built from the started intent so the connection carries on there.
        Activity tip = Robolectric.buildActivity(ConnectTipActivity.class, next).setup().get();
        idleFor(100);
        assertTrue(watch.bound);
        assertEquals(watch.address, UserDefaults.getUserDefault().getDeviceUUID());
        // the hands-setting screen, its help on top (the latest started comes first)
        assertEquals(NewTimeGuideActivity.class.getName(),
                shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        // The second call returns the earlier start, the hands-setting screen itself.
        Intent hands = shadowOf(tip).getNextStartedActivity();
        assertEquals(NewTimeActivity.class.getName(), hands.getComponent().getClassName());
        assertTrue(hands.getBooleanExtra("FIRST", false));
        assertTrue(tip.isFinishing());
        UUIDBean uuid = new UUIDBean();
        uuid.setUuid(watch.address);
        DBUtils db = new DBUtils(app);
        // Polls up to 50 times 20 ms, about 1 s, because the UUID lands in the sports database
        // without the main looper running.
        for (int i = 0; i < 50 && !db.sportsDBUtils.haveUUID(uuid); i++) {
            Thread.sleep(20);
        }
        assertTrue(db.sportsDBUtils.haveUUID(uuid));

        // the same watch again: no hands setting, the screens before close
        service.dissConnectDevice();
        idleFor(2000);
        tip = Robolectric.buildActivity(ConnectTipActivity.class, tapUntilNextScreen(search(false), 0)).setup().get();
        idleFor(100);
        // The repeat connection starts no further screen, unlike the first one.
        assertNull(shadowOf(tip).getNextStartedActivity());
        assertTrue(tip.isFinishing());
        // The earlier screens close through this broadcast rather than through a started activity.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "FINISH_ACTIVITY".equals(intent.getAction())));
    }

    @Test
    public void aRefusedAuthorisationDropsTheLink() throws Exception {
        install("P1006");
        // Built without an intent, so the FIRST extra is absent.
        Activity tip = Robolectric.buildActivity(ConnectTipActivity.class).setup().get();
        // a known-phone authorisation to a watch that bound no phone: it refuses
        service.toStartScan((o, arg) -> { });
        idleFor(1000);
        service.bleUtils.toConn(service.bleUtils.mBluetoothAdapter.getRemoteDevice("C0:FF:EE:10:06:01"),
                "C0:FF:EE:10:06:01");
        idleFor(100);
        assertTrue(tip.isFinishing());
        // The service must report the link gone after the refusal.
        assertFalse(service.isBleStateConn());
    }

    @Test
    public void aWatchOutOfReachShowsTheFailureAfter30sAndCanBeTriedAgain() throws Exception {
        install("P1006");
        SearchActivity activity = search(false);
        advertise("ELETTA-W2", "C0:FF:EE:10:06:02", -40);
        idleFor(100);
        ListView list = (ListView) activity.findViewById(R.id.search_listView);
        shadowOf(list).performItemClick(0);
        idleFor(29000);
        // One second before the limit a dialog is already showing, but it has no retry button yet.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.connect_again_confirm_tv));
        // This second reaches 30 s after the tap.
        idleFor(1000);
        assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
        // Retrying replaces the failure dialog with the one holding tv_uvs.
        ShadowDialog.getLatestDialog().findViewById(R.id.connect_again_confirm_tv).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_uvs));
    }

    @Test
    public void aWatchThatStaysOnTheListScreenGetsNoFailureAfterConnecting() throws Exception {
        install("P2007");
        SearchActivity activity = search(false);
        ListView list = (ListView) activity.findViewById(R.id.search_listView);
        shadowOf(list).performItemClick(0);
        idleFor(1000);
        assertTrue(service.isBleDiscoverServices());
        // Takes the clock 32 s past the tap, beyond the 30 s failure limit.
        idleFor(31000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Null means no toast was shown at any point in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingToRescanWithBluetoothOffSaysSoAndStopsTheSpinner() throws Exception {
        install("P1006");
        SearchActivity activity = search(false);
        // Only the service's flag is switched off; the shadow adapter stays unchanged.
        service.bleUtils.isBleOpen = false;
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.search_ble_refresh);
        // The spinner is set as a pull gesture would leave it before onRefresh is called directly.
        refresh.setRefreshing(true);
        activity.onRefresh();
        idleFor(3000);
        assertEquals(app.getString(R.string.ble_close), ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theSearchClosedBeforeTheServiceIsBoundLetsItsReceiverGo() throws Exception {
        install("P1006");
        // Created and destroyed without ever resuming, the screen must still unregister its
        // ADD_NEW_DEVICE receiver.
        Robolectric.buildActivity(SearchActivity.class).create().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("ADD_NEW_DEVICE")).isEmpty());
    }

    @Test
    public void theSearchStaysWithLocationGrantedAndClosesWithoutIt() throws Exception {
        install("P1006");
        SearchActivity activity = search(false);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Request code 3 with only the camera denied must leave the screen open.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location denied in the same request code makes the screen finish, even though the camera
        // is granted.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
