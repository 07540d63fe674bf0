package com.obteto.dmap.eletta.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obteto.dmap.eletta.module.navigaiton.SecondActivity;
import com.obteto.dmap.eletta.module.search.SearchActivity;
import com.smart.smartutils.db.UserDefaults;

/**
 * The launcher. A first run (the intro not yet shown) goes to the watch search, which leads on
 * through connecting, setting the hands and the intro to MainActivity; a first run left after its
 * watch was saved goes on to the intro; every later run opens MainActivity.
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserDefaults.getUserDefault().getNavigationShow()) {
            if (TextUtils.isEmpty(UserDefaults.getUserDefault().getDeviceUUID())) {
                startActivity(new Intent(this, SearchActivity.class).putExtra(SearchActivity.FIRST, true));
            } else {
                startActivity(new Intent(this, SecondActivity.class));
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
