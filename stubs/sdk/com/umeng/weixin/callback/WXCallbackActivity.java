// Stand-in for the share SDK's WeChat callback activity (com.umeng.weixin), which no registry serves:
// a plain Activity, so that the app's wxapi.WXEntryActivity compiles and can be declared.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
