/*
 * Builds one help entry by inflating its layout into itself and keeping the title and paragraph
 * views, which the two setters then fill.
 */
package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;

/**
 * One help entry: a subtitle and its paragraph.
 */
public class HelpDetailItem extends LinearLayout {

    private TextView mTitleTv;
    private TextView mDetailTv;

    public HelpDetailItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Passing true for attachToRoot adds the inflated views as children of this vertical
        // layout, so findViewById can find them immediately afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_help_detail_item, this, true);
        mTitleTv = (TextView) findViewById(R.id.help_detail_title);
        mDetailTv = (TextView) findViewById(R.id.help_detail_text);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setDetail(String detail) {
        mDetailTv.setText(detail);
    }
}
