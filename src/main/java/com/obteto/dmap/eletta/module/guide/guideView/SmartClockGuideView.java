package com.obteto.dmap.eletta.module.guide.guideView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The watch in a guide: seen from the front (type 4) or from the side (type 5, a third as wide).
 */
public class SmartClockGuideView extends ImageView {
    private static final int TYPE_SIDE = 5;
    private int mClockType = 4;

    public SmartClockGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClockType(int type) {
        if (mClockType != type) {
            mClockType = type;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mClockType == TYPE_SIDE) {
            setMeasuredDimension(getMeasuredWidth() / 3, getMeasuredHeight());
        }
    }
}
