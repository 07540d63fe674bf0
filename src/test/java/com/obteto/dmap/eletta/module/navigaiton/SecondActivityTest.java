/*
 * Walks the intro pager to its last page. It checks that the OK button appears only there and that
 * it opens the main screen and finishes the intro.
 */
package com.obteto.dmap.eletta.module.navigaiton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    @Test
    public void theIntroPagesEndWithTheOkButtonThatOpensTheMainScreen() {
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        View ok = activity.findViewById(R.id.bt_click_ok);
        // a watch of no listed model: the four-page set
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, ok.getVisibility());
        // Tapping the pager area and then the fourth indicator jumps straight to the last page,
        // index 3 of 4.
        activity.findViewById(R.id.rl_viewpager).performClick();
        activity.findViewById(R.id.iv_4).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.navigation_guide_3),
                ((TextView) activity.findViewById(R.id.iv_tv)).getText().toString());
        // On the last page its indicator is disabled and the OK button shows.
        assertFalse(activity.findViewById(R.id.iv_4).isEnabled());
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starting the main screen also finishes the intro, so it is not left on the back stack.
        assertTrue(activity.isFinishing());
    }
}
