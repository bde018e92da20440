/*
 * A bare activity whose whole content is one WebView, loading the address passed in the launching
 * Intent's "url" extra.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示 "url" extra 指向的网页（用户协议、隐私政策）
 */
public class WebBrowser extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // 页面内的链接继续在本页打开
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // Without the extra, the activity still opens and shows an empty WebView.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
