/*
 * Composite time picker that inflates a layout holding hour, minute and AM/PM wheels, and keeps
 * zero-padded label tables for 24-hour hours, 12-hour hours, minutes and AM/PM. initData fills the
 * tables and builds the adapters for the current mode, and initView styles the wheels and those
 * adapters, so initView must run after initData. Every wheel movement reaches onChanged, which
 * reads all three wheel positions, turns them back into numbers through the tables and reports
 * hour, minute and an AM flag to the listener. setCurrent goes the other way, mapping a clock hour
 * and minute to wheel positions for the current mode.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.view.wheel.OnWheelChangedListener;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;

public class TypeTimeWheelView extends FrameLayout implements OnWheelChangedListener {

    private static final int MIN_24_HOUR = 0;
    private static final int MAX_24_HOUR = 23;
    private static final int MIN_12_HOUR = 1;
    private static final int MAX_12_HOUR = 12;
    private static final int MIN_MINUTE  = 0;
    private static final int MAX_MINUTE  = 59;
    private View               mContextView;
    private WheelView          mHourWheelView;
    private WheelView          mMinWheelView;
    private WheelView          mAmPmWheelView;
    private FrameLayout        mApmLayout;
    private TextView           mSmartTv;
    private OnWheelViewTimeChange mTimeChange;

    private ArrayWheelAdapter<String> mHourAdapter, mMinuteAdapter, mApmAdapter;
    private boolean is24HourSystem = false;
    /**
     * Label tables. A wheel's current item is an index into one of these, and onChanged, getHour
     * and getMin parse the label back with Integer.valueOf, so entries must stay numeric strings.
     */
    private String[] m24Hours = new String[24];
    private String[] m12Hours = new String[12];
    private String[] mApm = new String[2];
    private String[] mMinutes = new String[60];

    private int mHourColor = Color.BLACK, mMinColor = 0xff1fab7e;
    /**
     * Values stored by setCurrent; initView passes them to setCurrentItem as item indexes each
     * time the wheels are restyled.
     */
    private int mHourCurrent = 0, mMinCurrent = 0;

    public TypeTimeWheelView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TypeTimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TypeTimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // attachToRoot is true, so the layout's children are added to this FrameLayout and the
        // returned view is this view itself.
        mContextView = LayoutInflater.from(context).inflate(R.layout.wheelview_layout_time, this, true);
        mHourWheelView = (WheelView) mContextView.findViewById(R.id.wheel_left);
        mMinWheelView = (WheelView) mContextView.findViewById(R.id.wheel_right);
        mAmPmWheelView = (WheelView) mContextView.findViewById(R.id.wheel_am_or_pm);
        mApmLayout = (FrameLayout) mContextView.findViewById(R.id.wheel_apm_layout);
        mSmartTv = (TextView) mContextView.findViewById(R.id.smart_wheel_time_tv);
        // Both colors come from the same resource and replace the field defaults;
        // setSmartWheelColor can change them later.
        mHourColor = getResources().getColor(R.color.mine_select_color);
        mMinColor = getResources().getColor(R.color.mine_select_color);
        // Order matters: initView configures mHourAdapter and mMinuteAdapter, which only exist
        // after initData has run.
        initListener();
        initData();
        initView();
    }

    private void initListener() {
        mHourWheelView.addChangingListener(this);
        mMinWheelView.addChangingListener(this);
        mAmPmWheelView.addChangingListener(this);
    }

    private void initData() {
        initHour();
        initMinute();
        initApm();
    }

    private void initHour() {

        // Padding example: i = 7 gives "07" and i = 15 gives "15". In 12-hour mode item 0 is "01"
        // and item 11 is "12", so an index is one less than the hour it shows.
        if (is24HourSystem) { //24小时
            for (int i = 0; i < 24; i++) {
                m24Hours[i] = i < 10 ? "0" + String.valueOf(i) : String.valueOf(i);
            }
            mHourAdapter = new ArrayWheelAdapter<>(getContext(), m24Hours);
        } else {//12小时
            for (int i = 1;i < 13; i++) {
                m12Hours[i - 1] = i < 10 ? "0" + String.valueOf(i) : String.valueOf(i);
            }
            mHourAdapter = new ArrayWheelAdapter<>(getContext(), m12Hours);
        }
        mHourWheelView.setViewAdapter(mHourAdapter);
    }

    private void initMinute() {
        for (int i = 0; i < 60; i++){
            mMinutes[i] = i < 10 ? "0" + String.valueOf(i) : String.valueOf(i);
        }
        mMinuteAdapter = new ArrayWheelAdapter<>(getContext(), mMinutes);
        mMinWheelView.setViewAdapter(mMinuteAdapter);
    }

    private void initApm() {
        // The AM/PM adapter is built only in 12-hour mode. Item 0 is AM and item 1 is PM, matching
        // the apm == 0 test in onChanged and the index chosen in setCurrent.
        if (!is24HourSystem) {
            mApm[0] = "AM";
            mApm[1] = "PM";
            mApmAdapter = new ArrayWheelAdapter<>(getContext(), mApm);
            mAmPmWheelView.setViewAdapter(mApmAdapter);
        }
    }

    private void initView() {
        mHourWheelView.setmSelectColor(mHourColor).setScaleChange(true)
                .setFillCenterLine(true).setScaleOff(2)
                .setHasItemShape(true).setSelectSize(23)
                .setNormalSize(20)
                .setCenterLineColor(mHourColor)
                .setCenterLineColor(getResources().getColor(R.color.mine_line_color));

        mMinWheelView.setmSelectColor(mMinColor).setScaleChange(true)
                .setFillCenterLine(true).setScaleOff(2)
                .setHasItemShape(true).setSelectSize(23)
                .setNormalSize(20)
                .setCenterLineColor(mMinColor)
                .setCenterLineColor(getResources().getColor(R.color.mine_line_color));
        mAmPmWheelView.setmSelectColor(mMinColor).setScaleChange(true)
                .setFillCenterLine(true).setScaleOff(2)
                .setHasItemShape(true).setSelectSize(23)
                .setNormalSize(20)
                .setCenterLineColor(mMinColor)
                .setCenterLineColor(getResources().getColor(R.color.mine_line_color));

        // Hour and minute wrap around, so 00 follows 59. The AM/PM wheel is not made cyclic and
        // stops at its two items.
        mHourWheelView.setCyclic(true);
        mMinWheelView.setCyclic(true);

        // CENTER_HORIZONTAL and CENTER_VERTICAL use separate bits, so adding them equals OR-ing
        // them, which gives Gravity.CENTER.
        mHourAdapter.setmTextPosition(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        mHourAdapter.setTextViewHeight(40);
        mHourAdapter.setTextSize(20);

        mMinuteAdapter.setmTextPosition(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        mMinuteAdapter.setTextViewHeight(40);
        mMinuteAdapter.setTextSize(20);

        mHourWheelView.setVisibleItems(5);
        mMinWheelView.setVisibleItems(5);

        mHourWheelView.setCurrentItem(mHourCurrent);
        mMinWheelView.setCurrentItem(mMinCurrent);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel argument is ignored and all three positions are read, so moving any wheel
        // reports the whole time. Example in 12-hour mode: hour item 2, minute item 5 and AM/PM
        // item 1 give onTimeChange(3, 5, false).
        int hour = mHourWheelView.getCurrentItem();
        int min = mMinWheelView.getCurrentItem();
        int apm = mAmPmWheelView.getCurrentItem();
        Log.e("onChanged", "hour " + hour + " min " + min + " apm " + apm);
        if (mTimeChange != null) {
            // In 24-hour mode, hours 0..11 count as AM and 12..23 as PM.
            if (is24HourSystem) {
                if (hour > 12) {
                    mTimeChange.onTimeChange(Integer.valueOf(m24Hours[hour]), Integer.valueOf(mMinutes[min]),false);
                } else if (hour == 12){
                    mTimeChange.onTimeChange(Integer.valueOf(m24Hours[hour]), Integer.valueOf(mMinutes[min]), false);
                } else {
                    mTimeChange.onTimeChange(Integer.valueOf(m24Hours[hour]), Integer.valueOf(mMinutes[min]), true);
                }
            } else {
                if (apm == 0) {
                    mTimeChange.onTimeChange(Integer.valueOf(m12Hours[hour]), Integer.valueOf(mMinutes[min]), true);
                } else {
                    mTimeChange.onTimeChange(Integer.valueOf(m12Hours[hour]), Integer.valueOf(mMinutes[min]), false);
                }
            }
        }
    }

    /**
     * The minute is used directly as an item index, so min is expected in 0..59.
     */
    public void setCurrent(int hour, int min) {
        Log.e("setCurrent", hour + " " + min);
        mMinCurrent = min;
        if (is24HourSystem) {
            // A stored 24:00 (1440 minutes) shows as 00.
            mHourCurrent = hour % 24;
            mHourWheelView.setCurrentItem(mHourCurrent);
            mMinWheelView.setCurrentItem(mMinCurrent);
        } else {
            // The hour is folded to 1..12 and then shifted to an index, e.g. 15 becomes 3 and
            // selects item 2, and 0 or 12 selects item 11. The AM/PM wheel takes the half day.
            mHourCurrent = hour % 12 == 0 ? 12 : hour % 12;
            mHourWheelView.setCurrentItem(mHourCurrent - 1);
            mMinWheelView.setCurrentItem(mMinCurrent);
            mAmPmWheelView.setCurrentItem(hour % 24 < 12 ? 0 : 1);
        }

    }

    public void setOnWheelViewTimeChange(OnWheelViewTimeChange onWheelViewTimeChange) {
        mTimeChange = onWheelViewTimeChange;
    }

    /**
     * Only the hour and minute wheels are recolored. The AM/PM wheel keeps the color set by
     * initView until initView runs again, for example through set24HourSystem, which then uses the
     * new mMinColor.
     */
    public void setSmartWheelColor(int hourColor, int minColor) {
        mHourColor = hourColor;
        mMinColor = minColor;
        mHourWheelView.setmSelectColor(mHourColor);
        mMinWheelView.setmSelectColor(mMinColor);
    }

    public void setScaleChange (boolean hour, boolean min) {
        mHourWheelView.setScaleChange(hour);
        mMinWheelView.setScaleChange(min);
    }

    /**
     * Switches to a smaller style without the filled center line, with the minute text no longer
     * centered horizontally. The AM/PM wheel is not touched. set24HourSystem rebuilds the adapters
     * and reruns initView, which restores the initial style, so this must be called again after a
     * mode change.
     */
    public void replayDefaultSetting() {
        mHourWheelView.setSelectSize(20).setNormalSize(18).setFillCenterLine(false)
                .setScaleChange(true).setScaleOff(3);
        mMinWheelView.setSelectSize(20).setNormalSize(18).setFillCenterLine(false)
                .setScaleChange(true).setScaleOff(3);

        mHourAdapter.setTextViewHeight(40);
        mHourAdapter.setTextRightPadd(0);
        mHourAdapter.setmTextPosition(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        mHourAdapter.setTextSize(18);
        mHourAdapter.setTextLeftPadd(20);

        mMinuteAdapter.setTextViewHeight(40);
        mMinuteAdapter.setTextLeftPadd(0);
        mMinuteAdapter.setmTextPosition(Gravity.CENTER_VERTICAL);
        mMinuteAdapter.setTextSize(18);
        mMinuteAdapter.setTextLeftPadd(20);
    }

    public void setTipColor(int color) {
        mSmartTv.setTextColor(color);
    }

    /**
     * Callback fed by onChanged: leftValue is the hour as shown on the hour wheel (0..23 or 1..12)
     * and rightValue is the minute, 0..59.
     */
    public interface OnWheelViewTimeChange {
        /**  isAM is true for a time before noon.
         */
        void onTimeChange(int leftValue, int rightValue, boolean isAM);
    }

    /**
     * In 12-hour mode the result is 1..12. getApm gives the half day, 0 for AM and 1 for PM; for
     * example, 3 with apm 1 means 15:00.
     */
    public int getHour(){
        int hour = mHourWheelView.getCurrentItem();
        if (is24HourSystem) {
            return Integer.valueOf(m24Hours[hour]);
        } else {
            return  Integer.valueOf(m12Hours[hour]);
        }
    }

    public int getMin() {
        int min = mMinWheelView.getCurrentItem();
        return Integer.valueOf(mMinutes[min]);
    }

    public int getApm() {
        return mAmPmWheelView.getCurrentItem();
    }

    public boolean is24HourSystem() {
        return is24HourSystem;
    }

    /**
     * initData replaces the hour adapter with the table for the new mode, and initView styles the
     * new adapters. The AM/PM column is hidden in 24-hour mode.
     */
    public void set24HourSystem(boolean is24HourSystem) {
        this.is24HourSystem = is24HourSystem;
        initData();
        initView();
        if (is24HourSystem) {
            mApmLayout.setVisibility(GONE);
        } else
            mApmLayout.setVisibility(VISIBLE);
    }
}
