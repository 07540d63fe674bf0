package com.obteto.dmap.eletta.module.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static void tapStep(Activity activity, int position, int steps) {
        View navigation = activity.findViewById(R.id.guide_navigation_view);
        float x = navigation.getWidth() * (position - 0.5f) / steps;
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, navigation.getHeight() / 2f, 0);
        navigation.dispatchTouchEvent(up);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
        assertEquals("EN", new JSONObject(page.getValues()).getString("lang_code"));
        page.backOver();
        assertTrue(activity.isFinishing());
    }
}
