/*
 * Draws a phone picture with a hand below it and animates the hand so the guide can show a tap.
 * The constructor stacks four children in order: the phone, the text on it, the dialog image over
 * it, and the hand pinned to the bottom centre. startTransMoveAnimation slides the hand up to the
 * phone, and startClickAnimation shrinks and restores it. Both go through start, which keeps one
 * animator at a time and reports only runs that finish uncancelled to the AnimationListener.
 */
package com.obteto.dmap.eletta.module.guide.guideView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;

/**
 * The phone in a guide: its picture with a text on its screen, a dialog over it and a hand that
 * moves up to it (move animation) and taps it (click animation).
 */
public class SmartMoveViewGroup extends RelativeLayout {

    public interface AnimationListener {
        void saveAnimationComplete();

        void moveAnimationComplete();

        void clickAnimationComplete();
    }

    private static final int MOVE = 1;
    private static final int CLICK = 2;
    private ImageView mPhoneImage;
    private TextView mTextView;
    private ImageView mDialogImage;
    private View mHandView;
    /**
     * Holds the running animation, if there is one; start and cancelTransAnimation cancel it, so
     * two animations never drive the hand at once.
     */
    private Animator mAnimator;
    private AnimationListener mListener;

    public SmartMoveViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPhoneImage = new ImageView(context);
        mPhoneImage.setAdjustViewBounds(true);
        addView(mPhoneImage, centred());
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(getResources().getColor(R.color.guide_phone_text));
        addView(mTextView, centred());
        mDialogImage = new ImageView(context);
        addView(mDialogImage, centred());
        mHandView = new View(context);
        mHandView.setBackgroundResource(R.drawable.guide_hand);
        // The hand starts at the bottom centre of the group, and every move animation is measured
        // from this resting position.
        LayoutParams handParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        handParams.addRule(ALIGN_PARENT_BOTTOM);
        handParams.addRule(CENTER_HORIZONTAL);
        addView(mHandView, handParams);
    }

    private LayoutParams centred() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    public void setImageResource(int resId) {
        mPhoneImage.setImageResource(resId);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public SmartMoveViewGroup setDialogImageResource(int resId) {
        mDialogImage.setImageResource(resId);
        return this;
    }

    public SmartMoveViewGroup setDialogVisibility(int visibility) {
        mDialogImage.setVisibility(visibility);
        return this;
    }

    public SmartMoveViewGroup setHandVisibility(int visibility) {
        mHandView.setVisibility(visibility);
        return this;
    }

    /**
     * The hand back at its start.
     */
    public void setHandViewRefresh() {
        // The animation is cancelled before the reset; otherwise its next frame would write over
        // the translation and scale set here.
        cancelTransAnimation();
        mHandView.setTranslationY(0);
        mHandView.setScaleX(1);
        mHandView.setScaleY(1);
    }

    /**
     * How far right of this group's left edge the phone stands.
     */
    public int getRightOffX() {
        // Depends on layout: before the phone has been laid out this is 0.
        return mPhoneImage.getLeft();
    }

    public void startTransMoveAnimation() {
        // The hand's top moves to the phone's vertical centre. For example, with the phone's top
        // at 100, its height 400 and the hand's top at 700, toY = 100 + 200 - 700 = -400, so the
        // hand rises 400 px. This needs layout to be done first.
        float toY = mPhoneImage.getTop() + mPhoneImage.getHeight() / 2f - mHandView.getTop();
        start(ObjectAnimator.ofFloat(mHandView, "translationY", 0, toY), MOVE);
    }

    public void startClickAnimation() {
        // The hand may have been hidden through setHandVisibility, so it is shown before the press
        // plays.
        mHandView.setVisibility(VISIBLE);
        // Both axes scale 1 → 0.7 → 1 over one second, which reads as a single press.
        start(ObjectAnimator.ofPropertyValuesHolder(mHandView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f, 1f)), CLICK);
    }

    public SmartMoveViewGroup cancelTransAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        return this;
    }

    private void start(Animator animator, final int type) {
        cancelTransAnimation();
        mAnimator = animator;
        animator.setDuration(1000L);
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
            // cancelled or replaced animation from being reported as complete.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled || mListener == null) {
                    return;
                }
                // Only MOVE and CLICK are ever passed in, so any type other than MOVE is reported
                // as a click.
                if (type == MOVE) {
                    mListener.moveAnimationComplete();
                } else {
                    mListener.clickAnimationComplete();
                }
            }
        });
        animator.start();
    }
}
