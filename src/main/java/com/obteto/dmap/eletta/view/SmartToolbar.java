package com.obteto.dmap.eletta.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;

/**
 * The title bar of every screen: a title in the middle, one slot on the left and one on the right.
 * The back view added with addBackView closes the screen by itself.
 */
public class SmartToolbar extends RelativeLayout {

    private TextView mTitleTv;
    private FrameLayout mLeftLayout;
    private FrameLayout mRightLayout;

    public SmartToolbar(Context context) {
        super(context);
        init(context);
    }

    public SmartToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(getResources().getColor(R.color.base_toolbar_text));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleTv, titleParams);

        mLeftLayout = new FrameLayout(context);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftLayout, leftParams);

        mRightLayout = new FrameLayout(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightLayout, rightParams);
    }

    /** Unless the layout gives it an exact height, the bar is toolbar_height high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDimensionPixelSize(R.dimen.toolbar_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTittle(String title) {
        mTitleTv.setText(title);
    }

    /** Puts the view in the left slot and makes a click on it finish the host activity. */
    public void addBackView(View view) {
        addLeftView(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /** Puts the view in the left slot, in place of what was there; the caller handles its clicks. */
    public void addLeftView(View view) {
        setSlot(mLeftLayout, view);
    }

    public void addRightView(View view) {
        setSlot(mRightLayout, view);
    }

    public void removeLeftView() {
        mLeftLayout.removeAllViews();
    }

    private void setSlot(FrameLayout slot, View view) {
        slot.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        slot.addView(view, params);
    }
}
