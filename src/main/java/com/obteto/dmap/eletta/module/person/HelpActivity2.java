/*
 * Shows help as a web page. onCreate appends a language code and a sleep flag to the base address,
 * then initData loads it into a WebView and hides the progress view once the page has finished.
 */
package com.obteto.dmap.eletta.module.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.untils.LanguageUtil;
import com.smart.smartutils.version.VersionInit;

/**
 * 帮助
 */
public class HelpActivity2 extends BaseActivity {

    private SmartToolbar mSmartToolbar;
    private WebView mWebView;
    private View mView;

    /**
     * Base address whose query ends in an empty lang_code parameter; onCreate fills that value in
     * and then adds the sleep parameter, once per instance.
     */
    private String URL = "http://help-server.example:8080/app/pages/helppage/help.html?project_no=proj9&smartmovt_no=core9&device_type=Android&lang_code=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_2);
        initToolbar();

        mWebView = (WebView) findViewById(R.id.help_web);
        mView = findViewById(R.id.help_progress);

        // Simplified Chinese maps to CN, traditional Chinese to TW, and any other language to EN.
        if (LanguageUtil.isSimpleChinese(this)) {
            URL += "CN";
        } else if (LanguageUtil.isTraditionalChinese(this)) {
            URL += "TW";
        } else {
            URL += "EN";
        }

        if (VersionInit.hasSleepVersion()) {
            URL += "&sleep=1";
        } else {
            URL += "&sleep=0";
        }

        // Every watch gets the page; the sleep parameter tells it whether the watch records sleep.
        initData();
    }

    private void initToolbar() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mSmartToolbar.setTittle(getString(R.string.mine_help));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }

    private void initData() {

        WebSettings webSettings = mWebView.getSettings();
        // The page runs with JavaScript and file access enabled and without built-in zoom
        // controls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        mWebView.loadUrl(URL);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress view after every finished load, including loads started from
                // links inside the page.
                mView.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView destroyed before the superclass teardown runs.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
