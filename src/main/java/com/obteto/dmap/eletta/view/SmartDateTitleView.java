/*
 * Lays out three text views in a row (previous, date, next) and keeps the shown date in mDate. A
 * tap on previous or next moves mDate by one day, updates the row, and then reports the new date
 * to the listener with isClick set to true. showDate disables and fades the next control once the
 * date reaches today.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.Date;

/**
 * The date shown by the day page, with a control for the day before and one for the day after.
 * It starts on today and never goes past it.
 */
public class SmartDateTitleView extends LinearLayout implements View.OnClickListener {

    public interface OnSelectDate {
        void onSelectDate(Date date, boolean isClick);
    }

    private OnSelectDate mOnSelectDate;
    /**
     * Starts as the current moment. getDate returns this same object, but taps replace it rather
     * than change it.
     */
    private Date mDate = new Date();
    private TextView mPreTv;
    private TextView mDateTv;
    private TextView mNextTv;

    public SmartDateTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mPreTv = addText(R.string.day_pre_date);
        mDateTv = addText(0);
        mNextTv = addText(R.string.day_next_date);
        mPreTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        showDate();
    }

    /**
     * A resource id of 0 means no text. The date view uses this, and showDate fills it in.
     */
    private TextView addText(int text) {
        TextView textView = new TextView(getContext());
        if (text != 0) {
            textView.setText(text);
        }
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(18);
        // The padding is in raw pixels, not dp.
        textView.setPadding(24, 0, 24, 0);
        addView(textView);
        return textView;
    }

    public void setOnSelectDateListener(OnSelectDate onSelectDate) {
        this.mOnSelectDate = onSelectDate;
    }

    public Date getDate() {
        return mDate;
    }

    private void showDate() {
        mDateTv.setText(SimpleDateUtils.getDateString(mDate));
        // Days after today hold no data.
        mNextTv.setEnabled(SimpleDateUtils.compareDate(mDate, new Date()) < 0);
        // Because next is disabled at today, taps on it are ignored, so the date cannot pass
        // today.
        mNextTv.setTextColor(getResources().getColor(mNextTv.isEnabled() ? R.color.white : R.color.day_50_white));
    }

    @Override
    public void onClick(View v) {
        // The code works on a copy, so a Date already returned by getDate or passed to the
        // listener does not change. setDate rolls over month ends, e.g. the 31st plus one day
        // becomes the 1st of the next month.
        Date date = (Date) mDate.clone();
        date.setDate(date.getDate() + (v == mPreTv ? -1 : 1));
        mDate = date;
        showDate();
        if (mOnSelectDate != null) {
            mOnSelectDate.onSelectDate(mDate, true);
        }
    }
}
