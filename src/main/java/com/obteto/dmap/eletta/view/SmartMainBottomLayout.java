package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom bar of the main screen: each child is a tab (0 day, 1 analysis, 2 play, 3 mine). A tap
 * selects that child and reports its index; tab 0 starts selected.
 */
public class SmartMainBottomLayout extends LinearLayout implements View.OnClickListener {

    public interface OnBottomClickListener {
        void onBottomClick(int index);
    }

    private OnBottomClickListener mOnBottomClickListener;

    public SmartMainBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        select(0);
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        mOnBottomClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        select(index);
        if (mOnBottomClickListener != null) {
            mOnBottomClickListener.onBottomClick(index);
        }
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
