// Stand-in for the share SDK's Sina Weibo callback activity (com.umeng.socialize), which no registry serves:
// a plain Activity, so that the app's WBShareActivity compiles and can be declared.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
