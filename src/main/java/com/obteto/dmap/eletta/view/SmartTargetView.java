/*
 * Lays out two equal-width wheels for an hour (0..23) and a minute (0..59). Each label is its own
 * index, so the index a wheel reports is the value itself. initAdapter has to run before
 * setCurrent, because WheelView.setCurrentItem does nothing while a wheel has no items.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;

/**
 * The sleep target picker: a wheel of hours beside a wheel of minutes.
 */
public class SmartTargetView extends LinearLayout {

    private WheelView mHourWheel;
    private WheelView mMinWheel;

    public SmartTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mHourWheel = new WheelView(context);
        mMinWheel = new WheelView(context);
        // A width of 0 with weight 1 on both wheels splits the width evenly.
        addView(mHourWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mMinWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void initAdapter() {
        mHourWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), numbers(24)));
        mMinWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), numbers(60)));
    }

    /**
     * Labels are the plain numbers 0..count-1 with no leading zero.
     */
    private static String[] numbers(int count) {
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = String.valueOf(i);
        }
        return numbers;
    }

    /**
     * These wheels are not cyclic, so an out-of-range value such as hour 24 is ignored and the
     * wheel keeps its previous item.
     */
    public void setCurrent(int hour, int min) {
        mHourWheel.setCurrentItem(hour);
        mMinWheel.setCurrentItem(min);
    }

    public int getHour() {
        return mHourWheel.getCurrentItem();
    }

    public int getMin() {
        return mMinWheel.getCurrentItem();
    }
}
