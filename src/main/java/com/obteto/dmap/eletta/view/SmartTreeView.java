/*
 * Renders a list of TreeBean values as a bar chart and lets a tap choose one bar. measureBeans
 * works out each bean's drawn rectangle, tap column and label and stores them on the bean itself.
 * It needs both the data and the view size, so setData and onSizeChanged both call it. onDraw and
 * onTouchEvent only read those stored values.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.TreeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's steps as one bar per hour (index 0..23), scaled to the highest hour. Every sixth hour
 * is labelled below the bars. A tap selects a bar.
 */
public class SmartTreeView extends View {

    public interface OnTreeSelect {
        void onSelect(TreeBean bean);
    }

    private OnTreeSelect mOnTreeSelect;
    /**
     * setData keeps the caller's list, and measureBeans writes geometry into its beans. Starting
     * empty lets drawing and touches before setData do nothing.
     */
    private List<TreeBean> mBeans = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmartTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTreeSelectListener(OnTreeSelect onTreeSelect) {
        this.mOnTreeSelect = onTreeSelect;
    }

    public void setData(List<TreeBean> beans) {
        mBeans = beans;
        measureBeans();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureBeans();
    }

    /**
     * Places every bar: its drawn rectangle, the column that takes its taps and its label.
     */
    private void measureBeans() {
        // Starting at 1 avoids dividing by zero when every value is 0 or the list is empty; such
        // bars get zero height.
        int max = 1;
        for (TreeBean bean : mBeans) {
            max = Math.max(max, bean.getmValue());
        }
        float textSize = getResources().getDisplayMetrics().density * 10;
        // Reserves 1.5 label heights under the bars. For example, density 2 gives a 20 px text
        // size and a bar baseline 30 px above the bottom.
        float bottom = getHeight() - textSize * 1.5f;
        // Each bean gets an equal column; an empty list gets 0 so size() is never a divisor.
        float slot = mBeans.isEmpty() ? 0 : getWidth() / (float) mBeans.size();
        for (int i = 0; i < mBeans.size(); i++) {
            TreeBean bean = mBeans.get(i);
            float cx = slot * i + slot / 2;
            // The bar is half the column wide and centred in it.
            float half = slot / 4;
            // The bar scales to the largest value. For example, bottom 270, value 50 and max 100
            // give top 135, and the largest bar reaches 0.
            float top = bottom - bottom * bean.getmValue() / max;
            bean.setmRecF(new RectF(cx - half, top, cx + half, bottom));
            // The tap area is the full column from top to bottom, so a tap above a short bar still
            // reaches it.
            bean.setmClickRect(new RectF(slot * i, 0, slot * (i + 1), getHeight()));
            // With 24 beans only 0, 6, 12 and 18 are labelled; the other labels are empty strings,
            // which draw nothing.
            bean.setmBottomText(i % 6 == 0 ? String.valueOf(i) : "");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
        for (TreeBean bean : mBeans) {
            // A selected bar is drawn white, the others in the sport colour.
            mPaint.setColor(getResources().getColor(bean.isSelect() ? R.color.white : R.color.day_sport_color));
            canvas.drawRect(bean.getmRecF(), mPaint);
            mPaint.setColor(getResources().getColor(R.color.play_50_color));
            // The paint is centre-aligned, so the label sits centred under its bar, 2 px above the
            // bottom edge.
            canvas.drawText(bean.getmBottomText(), bean.getmRecF().centerX(), getHeight() - 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger acts. Returning true for every event keeps the gesture coming, so
        // ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (TreeBean bean : mBeans) {
                // Every bean's flag is rewritten on each tap, so a tap that hits no bar clears the
                // earlier selection.
                bean.setSelect(bean.isSelect(event.getX(), event.getY()));
                if (bean.isSelect() && mOnTreeSelect != null) {
                    mOnTreeSelect.onSelect(bean);
                }
            }
            invalidate();
        }
        return true;
    }
}
