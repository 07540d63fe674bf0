/*
 * Picks one of two help pages from the "mode" extra and sets the title and body text to match.
 */
package com.obteto.dmap.eletta.module.play.watch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;

/**
 * Help for the time sync screen (extra "mode" = "asyncmode") or the do-not-disturb screen ("watchmode").
 */
public class FunctionGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_guide);
        // Calling equals on the literal means a missing extra gives false, so any mode other than
        // "asyncmode", including none, shows the do-not-disturb help.
        boolean async = "asyncmode".equals(getIntent().getStringExtra("mode"));
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(async ? R.string.play_time_async : R.string.play_watch_mode));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        ((TextView) findViewById(R.id.function_guide_tv))
                .setText(async ? R.string.play_guide_asyncmode : R.string.play_guide_watchmode);
    }
}
