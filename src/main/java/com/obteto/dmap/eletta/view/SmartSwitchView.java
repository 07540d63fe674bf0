/*
 * Draws a pill-shaped on/off switch whose look depends only on the view's selected state, which
 * onDraw reads on every pass; setCheck simply sets that state. After changeTheStyle, three
 * drawables take the place of the painted track and thumb. Without it, a rounded rectangle in a
 * fixed on or off colour and a white circle are drawn. The thumb is a square as wide as the
 * content height, placed at the left end when off and at the right end when on.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn from its selected state (setSelected / isSelected). A click does not
 * flip it: the screens flip it in their own listeners.
 */
public class SmartSwitchView extends View {

    /**
     * ARGB colours with full alpha: the track colour for on and off, then the painted thumb.
     */
    private static final int TRACK_ON_COLOR = 0xFF1FAB7E;
    private static final int TRACK_OFF_COLOR = 0xFFBDBDBD;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    /**
     * The paint and rectangle are reused on every draw, so onDraw allocates nothing in the painted
     * branch.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * A non-null track selects the drawable branch of onDraw, and changeTheStyle sets all three
     * drawables together.
     */
    private Drawable mTrack;
    private Drawable mThumbOn;
    private Drawable mThumbOff;

    public SmartSwitchView(Context context) {
        super(context);
    }

    public SmartSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheck(boolean check) {
        setSelected(check);
    }

    /** Draws with a track image and the thumb images for on and off instead of the plain colours. */
    public void changeTheStyle(int trackRes, int thumbOnRes, int thumbOffRes) {
        mTrack = getResources().getDrawable(trackRes);
        mThumbOn = getResources().getDrawable(thumbOnRes);
        mThumbOff = getResources().getDrawable(thumbOffRes);
        // Redraws so the next pass takes the drawable branch.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 x 28 dp; resolveSize keeps an exact size from the parent and caps at an
        // at-most size. For example, density 2 asks for 96 x 56 px.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The content area inside the padding; every shape below is placed in it.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The thumb is h wide, so when on it ends flush with the right edge. For example, w=96,
        // h=56 and left=0 give thumbLeft=40.
        int thumbLeft = isSelected() ? left + w - h : left;
        if (mTrack != null) {
            mTrack.setBounds(left, top, left + w, top + h);
            mTrack.draw(canvas);
            Drawable thumb = isSelected() ? mThumbOn : mThumbOff;
            thumb.setBounds(thumbLeft, top, thumbLeft + h, top + h);
            thumb.draw(canvas);
            // Returns early so the painted track is not drawn over the images.
            return;
        }
        mRect.set(left, top, left + w, top + h);
        mPaint.setColor(isSelected() ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
        // A corner radius of h/2 gives semicircular ends.
        canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
        mPaint.setColor(THUMB_COLOR);
        // Keeps a margin of h/8 around the circle. For example, h=56 gives an inset of 7 and a
        // radius of 21.
        float inset = h / 8f;
        canvas.drawCircle(thumbLeft + h / 2f, top + h / 2f, h / 2f - inset, mPaint);
    }
}
