/*
 * Rebuilds its children on every setSmartDayShow call. Each SmartLinearBean becomes a vertical
 * card holding a value line and a label, and all the cards share the width equally.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.bean.SmartLinearBean;
import com.obteto.dmap.eletta.utils.DisplayUtil;
import com.obteto.dmap.eletta.utils.SpanUtil;

import java.util.List;

/**
 * The cards under the rings, side by side: each a value with its units drawn smaller and its
 * label below.
 */
public class SmartDayShowLayout extends LinearLayout {

    public SmartDayShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSmartDayShow(List<SmartLinearBean> beans, Typeface typeface) {
        // Clearing first means a repeated call replaces the cards instead of adding more.
        removeAllViews();
        for (SmartLinearBean bean : beans) {
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(VERTICAL);
            card.setGravity(Gravity.CENTER);
            TextView dataTv = new TextView(getContext());
            dataTv.setTypeface(typeface);
            dataTv.setTextSize(20);
            SpanUtil.showDefault(bean.getmShowData(), bean.getmKey1(), bean.getmKey2(),
                    dataTv, bean.getmColor(), DisplayUtil.sp2px(getContext(), 12));
            TextView tipTv = new TextView(getContext());
            tipTv.setText(bean.getmTip());
            tipTv.setTextColor(bean.getmColor());
            tipTv.setTextSize(12);
            card.addView(dataTv);
            card.addView(tipTv);
            // A width of 0 with weight 1 gives each card an equal share, e.g. three cards get a
            // third each.
            addView(card, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
