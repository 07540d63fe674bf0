/*
 * Receives WeChat callbacks through the inherited Umeng callback activity; adds nothing.
 */
package com.obteto.dmap.eletta.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
    private static final String TAG = "WXEntryActivity";
}
