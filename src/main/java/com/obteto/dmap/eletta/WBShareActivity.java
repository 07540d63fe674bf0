/*
 * Subclass of WBShareCallBackActivity that adds nothing, so all of its behavior is inherited.
 */
package com.obteto.dmap.eletta;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
    private static final String TAG = "WBShareActivity";
}
