/*
 * Draws a filled circle, as large as the view allows, in the current colour, and fades the whole
 * view between 20% and 60% opacity. The sport and sleep starters set the colour, repaint the view,
 * then start the fade.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.obteto.dmap.eletta.R;

/**
 * A glow behind the rings that slowly fades in and out, in the sport or the sleep colour.
 */
public class SmartBreathView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;

    public SmartBreathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = getResources().getColor(R.color.day_sport_color);
    }

    public void startBreathAnim() {
        // Each call starts a new animation on this view, replacing any fade already running.
        AlphaAnimation animation = new AlphaAnimation(0.2f, 0.6f);
        animation.setDuration(2000);
        // The animation repeats forever and reverses each time, so one cycle is 2 s brightening
        // followed by 2 s dimming.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        startAnimation(animation);
    }

    public void startSportBreathAnim() {
        mColor = getResources().getColor(R.color.day_sport_color);
        // Repaints so the circle takes the new colour.
        invalidate();
        startBreathAnim();
    }

    public void startSleepBreathAnim() {
        mColor = getResources().getColor(R.color.day_sleep_color);
        invalidate();
        startBreathAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
