/*
 * Draws the week from the AnalysisBean list passed to setData. Each redraw splits the width into
 * seven equal slots and writes the weekday name at the bottom of each one. Where a bean exists for
 * a slot, it also draws a bar and writes a percent label above it.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.AnalysisBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A week as seven bars, Sunday to Saturday: each the percent of the day's target (a bar stops at
 * 100, its label does not), in the colour the layout gives (smartColor).
 */
public class SmartAnalysisView extends View {

    private List<AnalysisBean> mBeans = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;
    private String[] mWeekDays;

    public SmartAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmartDayView);
        mColor = array.getColor(R.styleable.SmartDayView_smartColor, getResources().getColor(R.color.day_sport_color));
        array.recycle();
        mWeekDays = getResources().getStringArray(R.array.day_week_days);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<AnalysisBean> beans) {
        // The list is copied, so later changes by the caller do not appear until the next setData.
        mBeans = new ArrayList<>(beans);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text size is 12 dp, converted to pixels using the screen density.
        float textSize = getResources().getDisplayMetrics().density * 12;
        mPaint.setTextSize(textSize);
        float slot = getWidth() / 7f;
        // Bars run from 1.5 text heights below the top, which leaves room for the percent label,
        // down to 1.5 text heights above the bottom, which leaves room for the weekday name.
        float top = textSize * 1.5f;
        float bottom = getHeight() - textSize * 1.5f;
        for (int i = 0; i < 7; i++) {
            float cx = slot * i + slot / 2;
            mPaint.setColor(getResources().getColor(R.color.play_text_color));
            canvas.drawText(mWeekDays[i], cx, getHeight() - 2, mPaint);
            // If there are fewer than seven beans, the later days show only their name.
            if (i < mBeans.size()) {
                int percent = mBeans.get(i).getmPercent();
                // Example: with top 36 and bottom 264, a 50% bar starts at 264 - 228 * 0.5 = 150.
                // A value of 130% is capped at 100, so the bar reaches 36, but its label still
                // reads 130%.
                float barTop = bottom - (bottom - top) * Math.min(percent, 100) / 100f;
                canvas.drawText(percent + "%", cx, barTop - 4, mPaint);
                mPaint.setColor(mColor);
                // The bar is half a slot wide and centred in its slot.
                canvas.drawRect(cx - slot / 4, barTop, cx + slot / 4, bottom, mPaint);
            }
        }
    }
}
