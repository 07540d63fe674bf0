/*
 * Drives three guide screens and one runnable holder under Robolectric, checking the text each
 * step shows and that going back or finishing ends the screen. tapStep sends a lift event to a
 * point on the navigation bar. text reads a TextView. waitFor advances the main looper in
 * half-second slices until a text appears. The NFC test relies on this order: each step's timed
 * text must appear before the next tap, so a waitFor sits between the taps.
 */
package com.obteto.dmap.eletta.module.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Only an ACTION_UP is sent, so the bar must pick its step on release alone. The bar is split
     * into steps equal slices, and x is the middle of slice position, counted from 1. For a 300 px
     * bar, position 3 of 3 gives 300 × 2.5 / 3 = 250.
     */
    private static void tapStep(Activity activity, int position, int steps) {
        View navigation = activity.findViewById(R.id.guide_navigation_view);
        float x = navigation.getWidth() * (position - 0.5f) / steps;
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, navigation.getHeight() / 2f, 0);
        navigation.dispatchTouchEvent(up);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the guide's timers until the text shows, for at most 20 s. */
    private static void waitFor(Activity activity, int id, int text) {
        String expected = activity.getString(text);
        // The text is checked before each slice, so a text already shown costs no idling. After 40
        // slices of 500 ms the loop gives up, and the assert then fails with the text last seen.
        for (int ms = 0; ms < 20000 && !expected.equals(text(activity, id)); ms += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(expected, text(activity, id));
    }

    @Test
    public void connectGuideShowsEachStepAndGoesBack() {
        Activity activity = Robolectric.buildActivity(ConnectGuideActivity.class).setup().visible().get();
        String[] details = activity.getResources().getStringArray(R.array.connect_guide_details);
        assertEquals(activity.getString(R.string.connect_guide_title), text(activity, R.id.guide_title_tv));
        assertEquals(details[0], text(activity, R.id.connect_guide_detail_tv));
        tapStep(activity, 3, 3);
        assertEquals(details[2], text(activity, R.id.connect_guide_detail_tv));
        activity.findViewById(R.id.back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsGuideLoadsThePageInTheLanguageItTellsThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(NewTimeGuideActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.help_web);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("lang_code=EN"));
        NewTimeGuideActivity.AndroidAndJs page =
                (NewTimeGuideActivity.AndroidAndJs) shadowOf(webView).getJavascriptInterface("smartmovt");
        // The page reads its settings as a JSON string from getValues, and the language there must
        // match the one in the loaded URL.
        assertEquals("EN", new JSONObject(page.getValues()).getString("lang_code"));
        page.backOver();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nfcGuideRunsItsThreeSteps() {
        Activity activity = Robolectric.buildActivity(NFCGuideActivity.class).setup().visible().get();
        assertEquals(activity.getString(R.string.play_nfc), text(activity, R.id.guide_title_tv));
        // step 1: the hand moves to the card, then the card is ready
        waitFor(activity, R.id.play_guide_detail_bottom_tv, R.string.play_guide_nfc_message_over);
        // step 2: the watch touches the phone and the card is saved
        tapStep(activity, 2, 3);
        // The tap clears the bottom text at once, before step 2's timers write the saved message.
        assertEquals("", text(activity, R.id.play_guide_detail_bottom_tv));
        waitFor(activity, R.id.play_guide_detail_bottom_tv, R.string.play_guide_nfc_save_succ);
        // step 3: the phone reads the card from the watch
        tapStep(activity, 3, 3);
        assertEquals(activity.getString(R.string.play_support_nfc_phone),
                text(activity, R.id.play_guide_show_right_bottom));
        waitFor(activity, R.id.play_guide_detail_bottom_tv, R.string.play_guide_nfc_over);
    }

    @Test
    public void leavingAStepCancelsItsPendingClickAnimation() {
        Handler handler = new Handler(Looper.getMainLooper());
        RunnableImp step = new RunnableImp();
        boolean[] ran = {false};
        // The lambda is stored in the holder's delayedTask5 field as it is posted, so clear can
        // remove that same runnable from the handler.
        handler.postDelayed(step.delayedTask5 = () -> ran[0] = true, 1000L); // step 2's tap on the card
        step.clear(handler);
        // Idling 2000 ms passes the 1000 ms delay, so the runnable would have run if clear had
        // left it queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ran[0]);
    }
}
