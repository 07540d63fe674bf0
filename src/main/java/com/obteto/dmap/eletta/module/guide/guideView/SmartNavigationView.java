/*
 * Draws the guide's steps as equal-width cells across the view and lets a tap choose one.
 * setmTextTip rebuilds the step list, marks the first step selected and lays out the cells.
 * onSizeChanged keeps each cell's rectangle in step with the view's size, and onDraw paints each
 * cell and its label in the selected or normal colours. On a touch release, onTouchEvent finds the
 * cell under the finger, and select marks it and reports its 1-based position to the listener.
 */
package com.obteto.dmap.eletta.module.guide.guideView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.NavigationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a guide side by side, the current one marked; a tap on another step selects it
 * and reports its 1-based position.
 */
public class SmartNavigationView extends View {

    public interface OnNavigationListener {
        void onNavigation(int position);
    }

    /**
     * Holds one entry per step in display order; each entry's rectangle is the hit area used by
     * onTouchEvent and the drawing area used by onDraw.
     */
    private List<NavigationBean> mBeans = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private OnNavigationListener mListener;

    public SmartNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.guide_navigation_text_size));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmTextTip(String[] tips) {
        mBeans.clear();
        for (int i = 0; i < tips.length; i++) {
            mBeans.add(new NavigationBean(new RectF(), i == 0, tips[i]));
        }
        // Runs the layout directly so the new cells get rectangles when the view already has a
        // size. Before the first layout the width is 0, and the framework's own onSizeChanged sets
        // the real rectangles later.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (int i = 0; i < mBeans.size(); i++) {
            // Splits the width evenly. With w = 300 and three steps, the cells span 0–100, 100–200
            // and 200–300, each at full height.
            mBeans.get(i).getmRect().set((float) w * i / mBeans.size(), 0, (float) w * (i + 1) / mBeans.size(), h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mBeans.size(); i++) {
            NavigationBean bean = mBeans.get(i);
            RectF rect = bean.getmRect();
            mPaint.setColor(getResources().getColor(bean.isSelect()
                    ? R.color.guide_navigation_select : R.color.guide_navigation_normal));
            canvas.drawRect(rect, mPaint);
            mTextPaint.setColor(getResources().getColor(bean.isSelect()
                    ? R.color.guide_navigation_select_text : R.color.guide_navigation_normal_text));
            // Labels wider than their cell are cut to fit and end with an ellipsis.
            CharSequence tip = TextUtils.ellipsize(bean.getmNavigationTip(), mTextPaint, rect.width(),
                    TextUtils.TruncateAt.END);
            // Ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the text is centred vertically in the cell.
            float y = rect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(tip.toString(), rect.centerX(), y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A selection is acted on only at ACTION_UP. Returning true for every event keeps the
        // gesture coming after ACTION_DOWN. A release outside every cell selects nothing but still
        // counts as a click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < mBeans.size(); i++) {
                if (mBeans.get(i).getmRect().contains(event.getX(), event.getY())) {
                    select(i);
                    break;
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int index) {
        // Tapping the step that is already selected neither redraws nor calls the listener.
        if (mBeans.get(index).isSelect()) {
            return;
        }
        for (int i = 0; i < mBeans.size(); i++) {
            mBeans.get(i).setSelect(i == index);
        }
        invalidate();
        if (mListener != null) {
            mListener.onNavigation(index + 1);
        }
    }
}
