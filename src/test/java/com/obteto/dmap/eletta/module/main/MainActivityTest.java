/*
 * Runs MainActivity and its entry screen against a WatchStandIn and a local ReleaseServer. The
 * tests cover first-run routing, tab switching, back-to-exit, firmware and app update offers,
 * watch clock correction, find-phone and call ending, the connection tip, and rebuilds of the day
 * tab. setUp gives each test a fresh store, a watch loaded from the watch-history.csv resource, a
 * bound BleService, and two system properties that point the app at the server. tearDown closes
 * the screen, the server and those properties. connect links the watch through Host, and start
 * builds the screen and drains its first posted work.
 */
package com.obteto.dmap.eletta.module.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obteto.dmap.eletta.Host;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.analysis.AnalysisFragment;
import com.obteto.dmap.eletta.module.day.DayFragment;
import com.obteto.dmap.eletta.module.navigaiton.SecondActivity;
import com.obteto.dmap.eletta.module.person.MineFragment;
import com.obteto.dmap.eletta.module.play.PlayFragment;
import com.obteto.dmap.eletta.module.play.timing.NewTimeActivity;
import com.obteto.dmap.eletta.module.search.SearchActivity;
import com.obteto.dmap.eletta.utils.CheckFwVersion;
import com.obteto.standin.release.ReleaseServer;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.StaticSouce;
import com.smart.watchstandin.WatchStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The server hands out these bytes as the firmware and app files, so a download can be checked
     * byte for byte.
     */
    private static final byte[] FIRMWARE = "firmware 2.2.0".getBytes(StandardCharsets.UTF_8);
    private static final byte[] APP = "app 1.1".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private WatchStandIn watch;
    private BleService service;
    private ReleaseServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Host.freshStore();
        // the file provider keeps its roots per authority, and each test has its own folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        app = RuntimeEnvironment.getApplication();
        watch = WatchStandIn.install(app, new InputStreamReader(getClass().getResourceAsStream("/watch-history.csv")));
        service = Host.bindBleService(app);
        // The firmware server and the update feed, on this machine: a newer firmware than the
        // watch's 2.1.0, and app release 1 (this app's own version) unless a test says otherwise.
        server = new ReleaseServer("2.2.0", "Better battery", FIRMWARE, 1, "", APP);
        // The app reads these properties to find the server. They are cleared in tearDown so no
        // later test reaches a closed server.
        System.setProperty("eletta.firmware.url", server.firmwareUrl());
        System.setProperty("eletta.update.url", server.updateUrl());
    }

    @After
    public void tearDown() {
        // Ends the screen's timers and threads, so none of them reaches into the next test.
        if (controller != null) {
            // The controller is set only when start ran, so tests that build no main screen skip
            // this step.
            controller.pause().stop().destroy();
        }
        server.close();
        System.clearProperty("eletta.firmware.url");
        System.clearProperty("eletta.update.url");
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work that setup posted, so the first fragment is in place before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Connects the watch as the search screen does. */
    private void connect() {
        Host.connect(service, watch);
        idleFor(100);
    }

    private static View tab(MainActivity activity, int index) {
        return ((android.view.ViewGroup) activity.findViewById(R.id.main_bottom_layout)).getChildAt(index);
    }

    /**
     * Returns the first fragment that is not hidden, or null if all are hidden. Inactive tabs stay
     * in the manager hidden rather than removed, which the tab test relies on.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aFirstRunGoesToTheWatchSearchAndLaterRunsToTheMainScreen() {
        // The entry screen starts one screen during setup, and getNextStartedActivity returns that
        // intent.
        Intent first = shadowOf(Robolectric.buildActivity(EntryActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), first.getComponent().getClassName());
        // The search screen must know it is part of the first run, which is carried in the FIRST
        // extra.
        assertTrue(first.getBooleanExtra(SearchActivity.FIRST, false));

        // The intro, at the end of the first-run chain, marks the first run as done.
        Robolectric.buildActivity(SecondActivity.class).setup();
        Intent later = shadowOf(Robolectric.buildActivity(EntryActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
    }

    @Test
    public void aFirstRunLeftAfterItsWatchWasSavedGoesOnToTheIntro() {
        // After a watch has connected, and before the intro has run, the entry screen sends the
        // user on to the intro.
        connect();
        Intent next = shadowOf(Robolectric.buildActivity(EntryActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theFourTabsSwitchAndKeepTheirFragments() {
        MainActivity activity = start();
        assertTrue(shown(activity) instanceof DayFragment);
        assertTrue(tab(activity, 0).isSelected());

        tab(activity, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment play = shown(activity);
        assertTrue(play instanceof PlayFragment);
        assertTrue(tab(activity, 2).isSelected());
        assertFalse(tab(activity, 0).isSelected());

        tab(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof AnalysisFragment);
        tab(activity, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MineFragment);

        tab(activity, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to the play tab shows the same instance, and the count of 4 proves each tab
        // added its fragment only once.
        assertSame(play, shown(activity));
        assertEquals(4, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceWithinThreeSecondsExitsAndOnceOnlyWarns() throws InterruptedException {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // A single press returns false and only shows the exit toast.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.play_exit_to_click), ShadowToast.getTextOfLatestToast());

        // The screen times the presses by the wall clock.
        Thread.sleep(3100);
        // After 3.1 s, just past the 3 s window, the next press counts as a first press again. The
        // reset makes sure the assert sees the toast that press raised, not the earlier one.
        ShadowToast.reset();
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.play_exit_to_click), ShadowToast.getTextOfLatestToast());

        // Within 3 s the key goes on to the platform, which closes the screen on its release.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // FLAG_TRACKING marks the release as the end of a tracked press, which the platform's back
        // handling needs before it finishes the activity.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerFirmwareIsOfferedAndConfirmDownloadsIt() throws Exception {
        start();
        connect();
        // Lets the screen's timers run for 25 s of looper time so the delayed work leading to the
        // firmware offer can run. The dialog itself is awaited below.
        idleFor(25000);
        Host.await(15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title is the release note the server was given.
        assertEquals("Better battery", text(dialog.getWindow().getDecorView(), R.id.dialog_title));

        dialog.findViewById(R.id.set_dialog_confirm_tv).performClick();
        File file = new File(app.getFilesDir(), CheckFwVersion.FIRMWARE_FILE);
        // Waits for the full length as well as the file, so a partly written file is never read.
        Host.await(15000, () -> file.exists() && file.length() == FIRMWARE.length);
        assertArrayEquals(FIRMWARE, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anAppUpdateFromTheFeedIsOfferedAndConfirmHandsItToTheInstaller() throws Exception {
        server.close();
        // Release 2 is newer than this app's release 1, while firmware 2.1.0 equals the watch's,
        // so the dialog shown is the app update.
        server = new ReleaseServer("2.1.0", "", FIRMWARE, 2, "New sync screen", APP);
        System.setProperty("eletta.update.url", server.updateUrl());
        MainActivity activity = start();
        Host.await(15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New sync screen", text(dialog.getWindow().getDecorView(), R.id.dialog_title));

        dialog.findViewById(R.id.set_dialog_confirm_tv).performClick();
        Intent[] install = new Intent[1];
        Host.await(15000, () -> {
            // Drains the started activities in order and keeps the first ACTION_VIEW one. Other
            // starts are skipped, and the lambda returns false until that intent appears.
            for (Intent next; install[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer intent must follow a real fetch of the package from the server.
        assertTrue(server.asked.contains("/app.apk"));
    }

    @Test
    public void theWatchTimeIsCorrectedWhenSlightlyOffAndAskedAboutWhenFarOff() {
        MainActivity activity = start();
        connect();
        // Three minutes slow is corrected without asking: the watch gets one more message of the
        // kind count(1, 1) tracks, and the mcu_tip toast shows.
        watch.clockOffset = -3 * 60 * 1000;
        int sets = watch.count(1, 1);
        watch.reportTime();
        idleFor(2500);
        assertEquals(sets + 1, watch.count(1, 1));
        assertEquals(activity.getString(R.string.mcu_tip), ShadowToast.getTextOfLatestToast());

        // Forty minutes slow sends nothing more, and the count stays at sets + 1. Instead a dialog
        // asks first, and its confirm opens NewTimeActivity.
        watch.clockOffset = -40 * 60 * 1000;
        watch.reportTime();
        idleFor(2500);
        assertEquals(sets + 1, watch.count(1, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.to_time_tip), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        dialog.findViewById(R.id.set_dialog_confirm_tv).performClick();
        assertEquals(NewTimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The phone's calls: a ringing call that a test sets, and the calls ended. */
    @Implements(TelecomManager.class)
    public static class RingingCall extends ShadowTelecomManager {
        /**
         * These fields are static because Robolectric creates the shadow itself. The test sets
         * them before raising events and reads ended afterwards.
         */
        static boolean ringing;
        static int ended;

        @Implementation
        @Override
        public boolean isRinging() {
            return ringing;
        }

        @Implementation
        @Override
        public boolean endCall() {
            // Each end is counted and stops the ringing, so a later end request finds no ringing
            // call.
            ended++;
            ringing = false;
            return true;
        }
    }

    @Test
    @Config(shadows = RingingCall.class)
    public void theWatchFindsThePhoneUntilStoppedAndEndsARingingCall() {
        // The phone has a default ringtone that plays, and its ringer is not silent.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        MainActivity activity = start();
        connect();
        watch.raiseEvent(3);
        idleFor(100);
        // The ringtone is read from the private mRingtone field, to check that it plays and then
        // stops.
        Ringtone ringtone = ReflectionHelpers.getField(activity, "mRingtone");
        assertTrue(ringtone.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.find_phone_tip), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        dialog.findViewById(R.id.set_dialog_confirm_tv).performClick();
        assertFalse(ringtone.isPlaying());
        assertFalse(dialog.isShowing());

        // Ending a call needs the permission and a ringing call.
        RingingCall.ringing = true;
        RingingCall.ended = 0;
        watch.raiseEvent(2);
        idleFor(100);
        // Without ANSWER_PHONE_CALLS the event ends nothing, even though a call rings.
        assertEquals(0, RingingCall.ended);
        shadowOf(app).grantPermissions(android.Manifest.permission.ANSWER_PHONE_CALLS);
        watch.raiseEvent(2);
        watch.raiseEvent(2);
        idleFor(100);
        // Two events end only one call. The first clears ringing through endCall, so the second
        // finds nothing to end.
        assertEquals(1, RingingCall.ended);
    }

    @Test
    public void theConnectTipFollowsTheLink() {
        MainActivity activity = start();
        // Gives the day tab 600 ms to show its tip before the link comes up.
        idleFor(600);
        assertEquals(activity.getString(R.string.day_eq_disconnect), text(activity.getWindow().getDecorView(), R.id.fragment_day_connect_tip));
        connect();
        assertEquals(activity.getString(R.string.day_eq_connected), text(activity.getWindow().getDecorView(), R.id.fragment_day_connect_tip));
        watch.disconnect();
        idleFor(100);
        assertEquals(activity.getString(R.string.day_eq_disconnect), text(activity.getWindow().getDecorView(), R.id.fragment_day_connect_tip));
    }

    @Test
    public void theVisibleDayTabIsBuiltAgainOnADateChangeARecreateAndAClear() {
        MainActivity activity = start();
        // Each broadcast, one at a time, must replace the shown day fragment with a new
        // DayFragment. The action is passed as the assert message, so a failure names it.
        for (String action : new String[]{Intent.ACTION_DATE_CHANGED, "RECREATE_MAINACTIVITY", StaticSouce.CLEAR_DATA}) {
            Fragment before = shown(activity);
            activity.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            Fragment after = shown(activity);
            assertNotNull(action, after);
            assertTrue(action, after instanceof DayFragment);
            assertNotSame(action, before, after);
        }
    }
}
