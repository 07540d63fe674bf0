/*
 * Shows a web help page for the watch in a WebView and lets the page call back into the app.
 * onCreate works out a movement code and a project code and appends a language code to the page
 * address; initData then loads it and registers a JavaScript bridge named smartmovt. Through that
 * bridge the page can fetch those values as JSON with getValues, and call backOver to close the
 * screen the same way the toolbar's back button does.
 */
package com.obteto.dmap.eletta.module.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.untils.Devices;
import com.smart.smartutils.untils.LanguageUtil;
import com.smart.smartutils.version.VersionInit;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTimeGuideActivity extends BaseActivity {

    private SmartToolbar mSmartToolbar;
    private View mProgressView;

    private WebView mWebView;
    /**
     * Ends with an empty lang_code parameter, so onCreate fills it by appending a two-letter code.
     */
    private String URL = "http://helppage.example:8080/app/pages/pointer/jiaoz.html?project_no=AP0077&smartmovt_no=C004&device_type=android&lang_code=";
    private String language = "";  //语言
    private boolean isFirstEnter;

    private String proNo;
    private String devicesName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_2);
        initToolbar();
        mWebView = findViewById(R.id.help_web);
        mProgressView = findViewById(R.id.help_progress);

        devicesName = getDevicesName();

        // The project code depends only on whether VersionInit reports a sleep version.
        boolean hasSleepVersion = VersionInit.hasSleepVersion();

        proNo = "";
        if (hasSleepVersion) {
            proNo = "proj9";
        } else {
            proNo = "proj0";
        }

        // Checked in order, first match wins; Portuguese and the BR check both map to BR, anything
        // unmatched to EN.
        if (LanguageUtil.isSimpleChinese(this)) {
            URL = URL + "CN";

        } else if (LanguageUtil.isTraditionalChinese(this)) {
            URL = URL + "TW";
        } else if (LanguageUtil.isJapan(this)) {
            URL = URL + "JA";
        } else if (LanguageUtil.isPortuguese(this) || LanguageUtil.isBR(this)) {
            URL = URL + "BR";
        } else {
            URL = URL + "EN";
        }
        // Takes what follows the last '=', which is the code just appended, e.g. CN for simplified
        // Chinese; earlier query parameters also contain '=', hence lastIndexOf.
        language = URL.substring(URL.lastIndexOf('=') + 1);

        Log.w("NewTimeGuideActivity", URL);
        initData();
    }

    private void initToolbar() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mSmartToolbar.setTittle(getString(R.string.mine_help));
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        mSmartToolbar.addLeftView(view);
        view.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the progress view before closing, as backOver does.
                mProgressView.setVisibility(View.GONE);
                finish();
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initData() {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//是否允许使用js
        // JavaScript stays on for the bridge below while file scheme access is blocked.
        webSettings.setAllowFileAccess(false);//屏蔽网页中的file协议
        webSettings.setBuiltInZoomControls(false);//是否支持缩放(＋－号)

        // onPageFinished in the client set below hides the progress view once the page is done.
        mWebView.loadUrl(URL);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressView.setVisibility(View.INVISIBLE);
            }
        });

        // The page reaches this object as window.smartmovt; only methods marked
        // @JavascriptInterface are callable from it.
        mWebView.addJavascriptInterface(new AndroidAndJs() {
            @JavascriptInterface
            @Override
            public String getValues() {
                // Builds a fresh JSON string on each call from the values set in onCreate; a
                // JSONException is only printed and the partly filled object is still returned.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("device_type", "android");
                    jsonObject.put("lang_code", language);
                    jsonObject.put("smartmovt_no", devicesName);
                    jsonObject.put("project_no", proNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("WheelView1", jsonObject.toString());

                return jsonObject.toString();
            }

            @JavascriptInterface
            @Override
            public void backOver() {
                mProgressView.setVisibility(View.GONE);
                finish();
            }
        }, "smartmovt");
    }

    public interface AndroidAndJs {
        @JavascriptInterface
        void backOver();
        @JavascriptInterface
        String getValues();
    }

    @Override
    protected void onDestroy() {
        // Detaches child views and frees the WebView before the superclass teardown.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Maps the current device to a movement code; the first matching group wins and an unknown
     * device gives an empty string, which getValues passes to the page as is.
     */
    public String getDevicesName() {
        String deviceName;
        if (Devices.isC001() || Devices.isPublicC1()||Devices.isOrisme()||Devices.isHengli()) {
            deviceName = "C001";
        } else if (Devices.isC002() || Devices.isPublicC2()) {
            deviceName = "C002";
        } else if (Devices.is365() || Devices.isC003() || Devices.isPublicC3()) {
            deviceName = "C003";
        } else if (Devices.isC004() || Devices.isPublicC4() || Devices.isC4LP()||Devices.isMAYSUNM()) {
            deviceName = "C004";
        } else if (Devices.isC005() || Devices.isPublicC5() || Devices.isShanmei()) {
            deviceName = "C005";
        } else if (Devices.isC006() || Devices.isPublicC6()) {
            deviceName = "C006";
        } else if (Devices.isC007()) {
            deviceName = "C007";
        } else if (Devices.isH001()) {
            deviceName = "H001";
        } else if (Devices.isF003()){
            deviceName = "F003";
        }else {
            deviceName = "";
        }
        return deviceName;
    }


}
