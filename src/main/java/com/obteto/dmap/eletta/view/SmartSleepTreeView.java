/*
 * Lays out the SleepTreeBean list on each draw. Widths come from each segment's share of the total
 * hours, heights from its value against 70, and segments are placed left to right in list order.
 * Each computed rectangle is stored back on its bean through setmRect, so holders of the list can
 * read where each segment was drawn. setData keeps the caller's list itself.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.SleepTreeBean;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The night's sleep as segments in time order: each one as wide as its hours, as high as its value
 * (awake 40, light 55, deep 70) and coloured by its mode. With setDrawDate(true) the start and end
 * times are written below.
 */
public class SmartSleepTreeView extends View {

    private List<SleepTreeBean> mBeans = new ArrayList<>();
    private boolean isDrawDate;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmartSleepTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This takes effect on the next draw, since it does not call invalidate itself.
     */
    public void setDrawDate(boolean drawDate) {
        this.isDrawDate = drawDate;
    }

    public void setData(List<SleepTreeBean> beans) {
        mBeans = beans;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBeans.isEmpty()) {
            return;
        }
        double hours = 0;
        for (SleepTreeBean bean : mBeans) {
            hours += bean.getmHour();
        }
        float textSize = getResources().getDisplayMetrics().density * 10;
        // With dates on, 1.5 text heights at the bottom are kept free for the times.
        float bottom = isDrawDate ? getHeight() - textSize * 1.5f : getHeight();
        float left = 0;
        for (SleepTreeBean bean : mBeans) {
            // Example: segments of 2, 1 and 3 hours in a 600 px view get 200, 100 and 300 px. If
            // the hours add up to zero, every width is 0.
            float width = hours > 0 ? (float) (getWidth() * bean.getmHour() / hours) : 0;
            // A value of 70 reaches the top of the drawing area, and 35 reaches half its height.
            bean.setmRect(new RectF(left, bottom - bottom * bean.getmValue() / 70f, left + width, bottom));
            mPaint.setColor(getResources().getColor(getColor(bean.getmMode())));
            canvas.drawRect(bean.getmRect(), mPaint);
            left += width;
        }
        if (isDrawDate) {
            mPaint.setColor(getResources().getColor(R.color.play_50_color));
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            // The times come from the first segment's start and the last segment's end, so the
            // list must be in time order.
            canvas.drawText(SimpleDateUtils.getHMString(mBeans.get(0).getmStartDate()), 0, getHeight() - 2, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(SimpleDateUtils.getHMString(mBeans.get(mBeans.size() - 1).getmEndDate()), getWidth(), getHeight() - 2, mPaint);
        }
    }

    /**
     * Any mode other than deep or middle sleep is drawn in the awake colour.
     */
    private int getColor(int mode) {
        if (SleepTreeBean.DEEP_SLEEP == mode) {
            return R.color.day_deep_sleep_color;
        } else if (SleepTreeBean.MIDDLE_SLEEP == mode) {
            return R.color.day_light_sleep_color;
        }
        return R.color.day_awake_color;
    }
}
