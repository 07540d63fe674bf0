/*
 * Runs the TimeActivity screen for first setup. It removes the toolbar's left view when present,
 * and after the parent's sendTimeToWatch it calls toStartActivity with SecondActivity.
 */
package com.obteto.dmap.eletta.module.play.timing;

import android.os.Bundle;

import com.obteto.dmap.eletta.module.navigaiton.SecondActivity;

public class FirstTimeActivity extends TimeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mSmartToolbar != null){
            mSmartToolbar.removeLeftView();
        }
    }

    @Override
    protected void sendTimeToWatch() {
        super.sendTimeToWatch();
        toStartActivity(SecondActivity.class);
    }
}
