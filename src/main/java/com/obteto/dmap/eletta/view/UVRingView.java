/*
 * Gauge that draws a ring image and rotates a pointer image over it, animating the pointer to a UV
 * value. onSizeChanged first fits the ring into the view, then derives the pointer square from the
 * ring's width, then fits the pointer into that square. setUVValue maps 0..15 onto a 300-degree
 * sweep that starts at 210 degrees. A background thread then steps mStartRotate one degree at a
 * time toward mTargetRotate, calling postInvalidate so onDraw repaints at each step.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.obteto.dmap.eletta.R;
import com.smart.smartutils.untils.L;

public class UVRingView extends View {
    private Bitmap mRingBitmap;
    private Bitmap mPainterBitmap;
    private Rect mBaseRect;
    private Rect mPointRect;
    private Paint mPaint = new Paint();
    /**
     * Side of the square that holds the pointer; replaced by two thirds of the ring width once the
     * ring is laid out.
     */
    private int mPointerR = 300;

    public UVRingView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public UVRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public UVRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mRingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_ring);
        mPainterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_painter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both rects stay null until the first onSizeChanged, so nothing is drawn before layout.
        if (mBaseRect != null && mRingBitmap != null) {
            canvas.drawBitmap(mRingBitmap, new Rect(0, 0, mRingBitmap.getWidth(), mRingBitmap.getHeight()),
                    mBaseRect, mPaint);
        }
        if (mPointRect != null && mPainterBitmap != null) {
            drawPointer(canvas);
        }
    }
    private static final int START_ROTATE = 210;
    private float mStartRotate = START_ROTATE;
    private void drawPointer(Canvas canvas) {
        canvas.save();
        // The clip is set before rotating, so it stays the unrotated pointer square. save and
        // restore keep the rotation from affecting later drawing.
        canvas.clipRect(mPointRect, Region.Op.INTERSECT);
        canvas.rotate(mStartRotate, mPointRect.centerX(), mPointRect.centerY());
        canvas.drawBitmap(mPainterBitmap, new Rect(0, 0, mPainterBitmap.getWidth(), mPainterBitmap.getHeight()),
                mPointRect, mPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Order matters: setPointBitmap sizes the pointer from mPointerR, which setBaseBitmap
        // computes.
        setBaseBitmap(w, h);
        setPointBitmap(w, h);
    }

    private void setBaseBitmap(int w, int h) {
        if (mRingBitmap != null) {
            int bitmapWidth = mRingBitmap.getWidth();
            int bitmapHeight = mRingBitmap.getHeight();
            if (w < bitmapWidth || h < bitmapHeight) {
                //需要缩放
                float scaleX = (float) bitmapWidth / w;
                float scaleY = (float) bitmapHeight / h;
                if (scaleX < scaleY) { //以最大坐标轴缩放
                    scaleX = scaleY;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(1 / scaleX, 1 / scaleX); //缩放
                Bitmap reScaleBitmap = Bitmap.createBitmap(mRingBitmap, 0, 0, mRingBitmap.getWidth(), mRingBitmap.getHeight(), matrix, true);
                // The decoded bitmap is replaced by the scaled copy, so a later size change scales
                // from this copy, not from the resource.
                mRingBitmap.recycle();
                mRingBitmap = reScaleBitmap;
                int paddHor = (int) ((w - bitmapWidth / scaleX) / 2);
                int paddVer = (int) ((h - bitmapHeight / scaleX) / 2);
                mBaseRect = new Rect(paddHor, paddVer, w - paddHor, h - paddVer);
            } else {
                int paddHor =  (w - bitmapWidth) / 2;
                int paddVer = (h - bitmapHeight) / 2;
                mBaseRect = new Rect(paddHor, paddVer, w - paddHor, h - paddVer);
            }
            mPointerR = (mBaseRect.right - mBaseRect.left) * 2 / 3;
        }
    }

    private void setPointBitmap(int w, int h) {
        if (mPainterBitmap != null) {
            int bitmapWidth = mPainterBitmap.getWidth();
            int bitmapHeight = mPainterBitmap.getHeight();
            // Uses the same largest-ratio fit as the ring, against a square of side mPointerR. The
            // pointer rect is that square centered in the view, whatever the bitmap's own size.
            if (mPointerR < bitmapWidth || mPointerR < bitmapHeight) {
                float scaleX = (float) bitmapWidth / mPointerR;
                float scaleY = (float) bitmapHeight / mPointerR;
                if (scaleX < scaleY) { //以最大坐标轴缩放
                    scaleX = scaleY;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(1 / scaleX, 1 / scaleX); //缩放
                Bitmap reScaleBitmap = Bitmap.createBitmap(mPainterBitmap, 0, 0, mPainterBitmap.getWidth(), mPainterBitmap.getHeight(), matrix, true);
                mPainterBitmap.recycle();
                mPainterBitmap = reScaleBitmap;
            }
            int paddHor = (w - mPointerR) / 2;
            int paddVer = (h - mPointerR) / 2;
            mPointRect = new Rect(paddHor, paddVer, w - paddHor, h - paddVer);
        }
    }

    private void setTargetRotate(float targetRotate) {
        // Angles strictly between 150 and 210 lie in the gap the 300-degree sweep does not cover,
        // and are ignored. Angles 0..150 are lifted by 360, so accepted targets lie in 210..510
        // and grow with the value.
        if (150 < targetRotate && START_ROTATE > targetRotate) {
            //过滤无效刻度
            //默认画笔指针于210刻度顺时针旋转300度到150刻度， 即进度加
            return;
        } else if (0 <= targetRotate && 150 >= targetRotate) {
            targetRotate += 360;
        }
        mTargetRotate = targetRotate;
        //执行动画，再旋转到设置的值
        toDrawAnimation();
    }

    private static final int SUM_VALUE = 15;
    private static final float SUM_ROTATE = 300.0f;
    private int mUVValue;
    public void setUVValue(int value) {
        if (value > SUM_VALUE) {
            value = SUM_VALUE;
        }
        mUVValue = value;
        // Each unit is 20 degrees. Example: 0 gives 210 and 5 gives 310. 10 gives 410 % 360 = 50,
        // which setTargetRotate lifts back to 410, and 15 gives 150, lifted to 510. These targets
        // are whole numbers, so one-degree steps from 210 land exactly on them.
        float fraction = value / (float)SUM_VALUE;
        float degree = (SUM_ROTATE * fraction + START_ROTATE) % 360;
        setTargetRotate(degree);
    }

    public int getUVValue() {
        return mUVValue;
    }

    /**
     * volatile because setUVValue writes it on the caller's thread while the animation thread
     * reads it.
     */
    private volatile float mTargetRotate = START_ROTATE;
    private boolean isDrawing = false;

    /**
     * A running loop rereads mTargetRotate on every pass, so a new target set during an animation
     * is followed without starting another thread. isDrawing is set here, before the thread
     * starts, and cleared by the loop under the same lock.
     */
    private synchronized void toDrawAnimation() {
        if (!isDrawing) {
            isDrawing = true;
            new MyThread().start();
        }
    }

    private class MyThread extends Thread {
        @Override
        public void run() {
            // Each step sleeps 10 ms, so a full 300-degree sweep takes about three seconds.
            while (isDrawing) {
                L.i("ARZE", "Run--------------->mStartRotate:" + mStartRotate + "mTargetRotate:" + mTargetRotate);
                if (mStartRotate < mTargetRotate) {
                    try {
                        Thread.sleep(10);
                        mStartRotate++;
                        postInvalidate();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (mStartRotate > mTargetRotate) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mStartRotate--;
                    postInvalidate();
                } else {
                    // A target set since the comparisons above keeps the loop going.
                    synchronized (UVRingView.this) {
                        if (mStartRotate == mTargetRotate) {
                            isDrawing = false;
                        }
                    }
                }
            }
        }
    }
}
