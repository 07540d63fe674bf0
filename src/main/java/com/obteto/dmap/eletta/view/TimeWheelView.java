/*
 * Builds three cyclic wheels for hours, minutes and seconds, labelled with two-digit strings. They
 * start on the time read once when the view is built. Each wheel's index equals the value it
 * shows, so the getters compute times straight from the indices.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;

import java.util.Calendar;

/**
 * Hour, minute and second wheels side by side, starting on the phone's current time. The hands
 * setting reads the picked time back as minutes of the day and seconds.
 */
public class TimeWheelView extends LinearLayout {

    private WheelView mHourWheel;
    private WheelView mMinWheel;
    private WheelView mSecWheel;

    public TimeWheelView(Context context) {
        super(context);
        init(context);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY runs 0..23, which matches the 24 hour labels index for index.
        mHourWheel = addWheel(context, 24, now.get(Calendar.HOUR_OF_DAY));
        mMinWheel = addWheel(context, 60, now.get(Calendar.MINUTE));
        mSecWheel = addWheel(context, 60, now.get(Calendar.SECOND));
    }

    private WheelView addWheel(Context context, int count, int current) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            // Pads single digits, so 7 becomes "07".
            labels[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        WheelView wheel = new WheelView(context);
        // setCurrentItem comes last in the chain because it does nothing until the adapter is set.
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, labels))
                .setCyclic(true)
                .setmSelectColor(getResources().getColor(R.color.mine_select_color))
                .setFillCenterLine(true)
                .setScaleChange(true)
                .setScaleOff(2)
                .setCurrentItem(current);
        // Equal weights give each of the three wheels a third of the width.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Minutes since midnight, 0..1439. */
    public int getMinTime() {
        // For example, 13 on the hour wheel and 45 on the minute wheel give 13*60+45 = 825.
        return mHourWheel.getCurrentItem() * 60 + mMinWheel.getCurrentItem();
    }

    /** Seconds, 0..59. */
    public int getSecTime() {
        return mSecWheel.getCurrentItem();
    }
}
