/*
 * Progress overlay for an update: a background image stretched over the view, a black ring at the
 * edge, and a translucent sector that shrinks as toUpdate raises the progress from 0 to 1.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obteto.dmap.eletta.R;

public class UpdateView extends View {
    private Bitmap bgBitmap;
    private float updateStep;
    public UpdateView(Context context) {
        super(context);
        initView(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ota_update_update);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawStep(canvas);
    }

    private void drawBg(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()),
                new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
    }

    private void drawStep(Canvas canvas) {
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(10.0f);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setStyle(Paint.Style.STROKE);
        // The radius is half the height minus half the 10-pixel stroke, so the stroke's outer edge
        // touches the top and bottom.
        canvas.drawCircle(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, canvas.getHeight()/ 2.0f - 5, circlePaint);

        //以下应为填充
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.argb(126, 0x33, 0x33, 0x33));
        RectF oval = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // The sector starts at 12 o'clock and sweeps counterclockwise over the part still to do.
        // Example: step 0.25 sweeps -270 degrees and leaves the quarter from 12 to 3 o'clock
        // clear. Step 0 shades the whole disc and step 1 shades nothing.
        canvas.drawArc(oval, -90, -360 * (1 - updateStep), true, circlePaint);
    }

    public void toUpdate(float step) {
        // Progress is clamped to 0..1. postInvalidate lets this be called from a background
        // thread.
        if (0 > step) {
            step = 0;
        } else if (step > 1) {
            step = 1;
        }
        updateStep = step;
        postInvalidate();
    }
}
