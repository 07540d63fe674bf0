/*
 * Draws a full grey ring as the track and, on top of it, an arc in the layout's colour for the
 * fraction set by setProgress, running clockwise from the top.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obteto.dmap.eletta.R;

/**
 * A small ring of value against target, in the colour the layout gives (smartColor).
 */
public class SmartPercentageView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectF = new RectF();
    private int mColor;
    private float mProgress;

    public SmartPercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmartDayView);
        mColor = array.getColor(R.styleable.SmartDayView_smartColor, getResources().getColor(R.color.day_sport_color));
        array.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(float value, float target) {
        // The fraction is capped at 1, and a target of zero or less gives 0, e.g. 6000 of 8000
        // gives 0.75, which is a 270-degree arc.
        mProgress = target > 0 ? Math.min(value / target, 1f) : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a sixth of the shorter side, and the oval is inset by that amount, e.g. a
        // 60 px view draws a 10 px ring on the rectangle from 10 to 50.
        float stroke = Math.min(getWidth(), getHeight()) / 6f;
        mPaint.setStrokeWidth(stroke);
        mRectF.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(getResources().getColor(R.color.ana_gray));
        canvas.drawArc(mRectF, 0, 360, false, mPaint);
        mPaint.setColor(mColor);
        // An angle of -90 degrees is twelve o'clock, and the sweep runs clockwise from there.
        canvas.drawArc(mRectF, -90, 360 * mProgress, false, mPaint);
    }
}
