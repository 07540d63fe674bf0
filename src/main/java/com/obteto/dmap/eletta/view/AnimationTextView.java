package com.obteto.dmap.eletta.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up (or down) from its old value to the new one.
 */
public class AnimationTextView extends TextView {

    private ValueAnimator mAnimator;

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextByAnimation(int to, int from) {
        setStart(false);
        mAnimator = ValueAnimator.ofInt(Math.max(from, 0), to);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        mAnimator.start();
    }

    /**
     * false stops a running count, so it no longer writes over the text set after it.
     */
    public void setStart(boolean start) {
        if (!start && mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
