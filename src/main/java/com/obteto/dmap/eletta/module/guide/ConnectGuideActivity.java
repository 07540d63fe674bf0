/*
 * Shows the watch-connection guide inside GuideAbstractActivity's frame. It sets the title, gives
 * the navigation view its step tips, inflates connect_guide into the parent layout and shows one
 * detail text per navigation step.
 */
package com.obteto.dmap.eletta.module.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.guide.guideView.SmartNavigationView;

/**
 * 连接说明: how to connect the watch, one step at a time.
 */
public class ConnectGuideActivity extends GuideAbstractActivity {
    private TextView mDetailTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows step 1's text at start, which needs mDetailTv to have been set by loadChildView
        // already.
        onNavigationPosition(1);
    }

    @Override
    protected void initTitle(TextView titleTv) {
        titleTv.setText(getString(R.string.connect_guide_title));
    }

    @Override
    protected void initNavigationTitle(SmartNavigationView smartNavigationView) {
        smartNavigationView.setmTextTip(getResources().getStringArray(R.array.connect_guide_tips));
    }

    @Override
    protected void loadChildView(ViewGroup parentLayout) {
        LayoutInflater.from(this).inflate(R.layout.connect_guide, parentLayout, true);
        mDetailTv = (TextView) findViewById(R.id.connect_guide_detail_tv);
    }

    @Override
    protected void onNavigationPosition(int position) {
        // Positions count from 1, so position 1 reads the first element of the details array.
        mDetailTv.setText(getResources().getStringArray(R.array.connect_guide_details)[position - 1]);
    }
}
