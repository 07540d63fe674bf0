/*
 * Keeps two progress fractions set by setDateDrawContinue and draws each one as a ring over a
 * background track, starting at the top and running clockwise. isOut records which ring is
 * selected, and onDraw gives that ring full alpha. onTouchEvent changes the selection when a
 * finger lifts over the rings, repaints, and reports the choice. Without a listener, touches go to
 * View's default handling and the selection never changes.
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

/**
 * Two rings around the day's numbers: the outer one is steps against the step target, the inner
 * one sleep hours against the sleep target. A tap on a ring selects it; the selected ring is drawn
 * in full colour, the other one faded.
 */
public class SmartProgressBaseView extends View {

    public interface OnSelectCircle {
        void onCircle(boolean isOut, boolean isInner);
    }

    private OnSelectCircle mOnSelectCircle;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectF = new RectF();
    //    外圈被选中
    private boolean isOut = true;
    private float mStepProgress;
    private float mSleepProgress;

    public SmartProgressBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSelectCircleListener(OnSelectCircle onSelectCircle) {
        this.mOnSelectCircle = onSelectCircle;
    }

    public boolean isOut() {
        return isOut;
    }

    public void setDateDrawContinue(float step, float stepTarget, float sleep, float sleepTarget) {
        // Each fraction is capped at 1, and a target of zero or less gives 0, e.g. 12000 of 8000
        // steps draws a full outer ring.
        mStepProgress = stepTarget > 0 ? Math.min(step / stepTarget, 1f) : 0;
        mSleepProgress = sleepTarget > 0 ? Math.min(sleep / sleepTarget, 1f) : 0;
        invalidate();
    }

    private float getStrokeWidth() {
        // Sizes follow the shorter side. In a 320 px square the stroke is 20, the outer radius 140
        // and the inner radius 100, so the two rings sit one stroke width apart.
        return Math.min(getWidth(), getHeight()) / 16f;
    }

    private float getOutRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - getStrokeWidth();
    }

    private float getInnerRadius() {
        return getOutRadius() - getStrokeWidth() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeWidth(getStrokeWidth());
        drawRing(canvas, getOutRadius(), mStepProgress, R.color.day_sport_color, isOut);
        drawRing(canvas, getInnerRadius(), mSleepProgress, R.color.day_sleep_color, !isOut);
    }

    private void drawRing(Canvas canvas, float radius, float progress, int color, boolean selected) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(getResources().getColor(R.color.day_ring_bg));
        canvas.drawArc(mRectF, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(color));
        // Alpha is set after setColor because setColor also replaces the alpha with the colour's
        // own.
        mPaint.setAlpha(selected ? 255 : 100);
        canvas.drawArc(mRectF, -90, 360 * progress, false, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnSelectCircle == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            double distance = Math.sqrt(dx * dx + dy * dy);
            // The border between the two rings lies half way between their radii.
            boolean out = distance >= (getOutRadius() + getInnerRadius()) / 2;
            // A lift only counts if it is within the outer radius plus one stroke, and only if it
            // changes the selection, so the listener never hears the same ring twice in a row.
            // With the sizes above, a lift 125 px from the centre is past the border at 120 and
            // selects the outer ring.
            if (distance <= getOutRadius() + getStrokeWidth() && out != isOut) {
                isOut = out;
                invalidate();
                // The second argument is always the opposite of the first.
                mOnSelectCircle.onCircle(out, !out);
            }
        }
        // Returning true, including on ACTION_DOWN, keeps the gesture's events coming until
        // ACTION_UP.
        return true;
    }
}
