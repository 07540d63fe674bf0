package com.obteto.dmap.eletta.module.play.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;

/**
 * Alarm clock screen of the Play tab.
 */
public class AlarmEventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_title);
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.play_clock));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }
}
