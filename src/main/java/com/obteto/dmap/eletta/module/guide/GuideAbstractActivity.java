/*
 * Builds a stepped guide screen from one fixed layout and hands the variable parts to the subclass
 * through four hooks. During onCreate the hooks run in a set order: initTitle, then
 * initNavigationTitle, then the navigation listener is attached, then loadChildView fills the
 * content area. After that, each tap on a different navigation step reaches onNavigationPosition
 * with that step's 1-based position, so the subclass can switch the content it loaded.
 */
package com.obteto.dmap.eletta.module.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.guide.guideView.SmartNavigationView;
import com.obteto.dmap.eletta.module.main.BaseActivity;

/**
 * A guide in steps: a title, the steps' navigation and the content the subclass loads. The
 * subclass is told each step chosen, by its 1-based position.
 */
public abstract class GuideAbstractActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The back area only finishes the screen and sets no result for the caller.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTitle((TextView) findViewById(R.id.guide_title_tv));
        SmartNavigationView navigationView = (SmartNavigationView) findViewById(R.id.guide_navigation_view);
        // If the subclass fills the steps with setmTextTip, step 1 starts selected without any
        // callback, and tapping it again reports nothing, so loadChildView has to show step 1's
        // content itself.
        initNavigationTitle(navigationView);
        navigationView.setOnNavigationListener(new SmartNavigationView.OnNavigationListener() {
            @Override
            public void onNavigation(int position) {
                onNavigationPosition(position);
            }
        });
        loadChildView((ViewGroup) findViewById(R.id.guide_content_layout));
    }

    protected abstract void initTitle(TextView titleTv);

    protected abstract void initNavigationTitle(SmartNavigationView smartNavigationView);

    protected abstract void loadChildView(ViewGroup parentLayout);

    protected abstract void onNavigationPosition(int position);
}
