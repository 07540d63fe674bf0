/*
 * Robolectric tests for custom widgets and helpers, each run against a bare activity: time-wheel
 * dragging and reporting, wheel index wrapping and tapping, the UV ring's pointer thread,
 * AutoMeasureParams sizing, CustomDialog, DialogUtil, the toolbar's back view and
 * PermissionsUtils. The helpers layout and touch drive views without a window: layout fixes a 480
 * by 400 px size, and touch sends single events at x = 10.
 */
package com.obteto.dmap.eletta.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.utils.AutoMeasureParams;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.utils.PermissionsUtils;
import com.obteto.dmap.eletta.view.wheel.OnWheelClickedListener;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own resumed
     * activity.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; recycle returns the event to the pool after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void layout(View view) {
        // An exact 480 by 400 size makes the wheels' heights and row positions the same on every
        // run.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 400);
    }

    @Test
    public void draggingTheMinuteWheelReportsTheNewTimeThroughTheAdapter() {
        TypeTimeWheelView timeView = new TypeTimeWheelView(mActivity);
        final int[] reported = new int[3];
        timeView.setOnWheelViewTimeChange(new TypeTimeWheelView.OnWheelViewTimeChange() {
            @Override
            public void onTimeChange(int leftValue, int rightValue, boolean isAM) {
                reported[0] = leftValue;
                reported[1] = rightValue;
                reported[2] = isAM ? 1 : 0;
            }
        });
        // 15:20 shows as hour 3 on the hour wheel, which is in 12-hour mode by default.
        timeView.setCurrent(15, 20);
        layout(timeView);
        WheelView minutes = (WheelView) timeView.findViewById(R.id.wheel_right);
        // Despite its name, this is the vertical middle of the minute wheel.
        int top = minutes.getHeight() / 2;
        // Two rows upwards: the minute after 20 becomes 22, passing 21 on the way.
        touch(minutes, MotionEvent.ACTION_DOWN, top);
        // The drag moves 30 px and then 85 px in all, upwards from the press point.
        touch(minutes, MotionEvent.ACTION_MOVE, top - 30);
        touch(minutes, MotionEvent.ACTION_MOVE, top - 85);
        touch(minutes, MotionEvent.ACTION_UP, top - 85);

        assertEquals(22, timeView.getMin());
        // The hour stays 3 in both getHour and the callback, since only the minute wheel moved.
        assertEquals(3, timeView.getHour());
        assertEquals(22, reported[1]);
        assertEquals(3, reported[0]);
    }

    @Test
    public void noonOnA24HourWheelIsReported() {
        TypeTimeWheelView timeView = new TypeTimeWheelView(mActivity);
        // In 24-hour mode, setCurrent alone must fire the callback with 12; no touch is needed.
        timeView.set24HourSystem(true);
        final int[] reported = {-1};
        timeView.setOnWheelViewTimeChange(new TypeTimeWheelView.OnWheelViewTimeChange() {
            @Override
            public void onTimeChange(int leftValue, int rightValue, boolean isAM) {
                reported[0] = leftValue;
            }
        });
        timeView.setCurrent(12, 0);
        assertEquals(12, reported[0]);
    }

    @Test
    public void anIndexOutsideTheItemsWrapsOnACyclicWheelAndIsIgnoredOtherwise() {
        TypeTimeWheelView timeView = new TypeTimeWheelView(mActivity);
        // Midnight in 12-hour mode selects index -1 of "01".."12": the cyclic hour wheel shows 12.
        timeView.setCurrent(0, 5);
        assertEquals(12, timeView.getHour());

        WheelView wheel = new WheelView(mActivity);
        // Called before any adapter is set; it must not throw.
        wheel.setCurrentItem(3);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, new String[]{"30", "40", "50"})).setCurrentItem(2);
        // The three-item wheel is not cyclic, so -1 is ignored and index 2 stays selected.
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
    }

    @Test
    public void aTapOnARowReportsItsIndex() {
        WheelView wheel = new WheelView(mActivity);
        List<String> items = new ArrayList<>();
        items.add("12 h");
        items.add("24 h");
        // Two items in three visible rows; a tap at y = 250 of the 400 px wheel must report index
        // 1.
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, items.toArray())).setVisibleItems(3);
        final List<Integer> clicked = new ArrayList<>();
        wheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView w, int itemIndex) {
                clicked.add(itemIndex);
            }
        });
        layout(wheel);
        touch(wheel, MotionEvent.ACTION_DOWN, 250);
        touch(wheel, MotionEvent.ACTION_UP, 250);
        assertEquals("[1]", clicked.toString());
    }

    @Test
    public void twoUvValuesInARowTurnThePointerOnOneThread() {
        UVRingView ring = new UVRingView(mActivity);
        ring.setUVValue(1);
        ring.setUVValue(2);
        int turning = 0;
        // Only live threads are listed; a thread counts when it is an inner class of UVRingView
        // whose synthetic outer reference this$0 is this ring.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == UVRingView.class
                    && ReflectionHelpers.getField(thread, "this$0") == ring) {
                turning++;
            }
        }
        assertEquals(1, turning);
    }

    @Test
    public void autoFitLeavesZeroMarginsAndSizesAtZero() {
        // Zero height and the default zero margins must come back as zero, not scaled.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        AutoMeasureParams.getRealLayoutParams(new View(mActivity), params);
        assertEquals(0, params.topMargin);
        assertEquals(0, params.height);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void spBecomesMorePixelsOnADenseScreen() {
        // xhdpi has density 2 and the default font scale is 1, so 10 sp gives 20 px.
        assertEquals(20, AutoMeasureParams.sp2Px(mActivity, 10));
    }

    @Test
    public void customDialogViewsCanBeLookedUpBeforeShow() {
        CustomDialog dialog = new CustomDialog(mActivity, 200, 200, R.layout.mine_message_layout,
                R.style.Theme_dialog, Gravity.BOTTOM);
        // The layout's views resolve before show, and building the dialog does not show it.
        assertTrue(dialog.findViewById(R.id.wheelView) instanceof WheelView);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogUtilShowsTheTextAndWiresTheButtons() {
        DialogUtil dialogUtil = new DialogUtil(mActivity);
        final List<Integer> clicks = new ArrayList<>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v.getId());
            }
        };
        assertFalse(dialogUtil.isShowing());
        dialogUtil.show(R.layout.dialog_set, "New firmware", R.id.dialog_title);
        // The listener is wired after show, and here only to the confirm button.
        dialogUtil.setOnClickListener(listener, R.id.set_dialog_confirm_tv);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("New firmware", ((TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
        shown.findViewById(R.id.set_dialog_confirm_tv).performClick();

        // Shown again with the same instance: the layout is fresh, and without ids every button answers.
        dialogUtil.show(R.layout.dialog_set);
        dialogUtil.setOnClickListener(listener);
        assertEquals(mActivity.getString(R.string.base_ble_open_tip),
                ((TextView) dialogUtil.findViewById(R.id.dialog_title)).getText().toString());
        dialogUtil.findViewById(R.id.set_dialog_cancel_tv).performClick();
        // One click from each showing: confirm first, then cancel.
        assertEquals(2, clicks.size());
        assertEquals(R.id.set_dialog_confirm_tv, (int) clicks.get(0));
        assertEquals(R.id.set_dialog_cancel_tv, (int) clicks.get(1));
        dialogUtil.dismiss();
        assertFalse(dialogUtil.isShowing());
    }

    @Test
    public void theBackViewClosesTheScreen() {
        SmartToolbar toolbar = new SmartToolbar(mActivity);
        toolbar.setTittle("Settings");
        // Inflated with no parent, then handed to the toolbar.
        toolbar.addBackView(LayoutInflater.from(mActivity).inflate(R.layout.back_layout, null));
        toolbar.findViewById(R.id.back_layout).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void onlyPermissionsNotYetGrantedAreRequested() {
        shadowOf(mActivity).grantPermissions(Manifest.permission.CAMERA);
        // Camera is already granted, so the request must name only CALL_PHONE.
        PermissionsUtils.requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE}, 7, mActivity);
        assertEquals("[android.permission.CALL_PHONE]",
                java.util.Arrays.toString(shadowOf(mActivity).getLastRequestedPermission().requestedPermissions));

        shadowOf(mActivity).grantPermissions(Manifest.permission.CALL_PHONE);
        // A new activity, so the request recorded on mActivity cannot be read back here.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsUtils.requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE}, 7, other);
        // With both permissions granted, no request is made at all.
        assertEquals(null, shadowOf(other).getLastRequestedPermission());
    }
}
