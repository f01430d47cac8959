/*
 * Shows a rules page in a WebView with JavaScript enabled, loading an address passed through
 * ServerUrl.map, and keeps links followed from that page inside the same WebView.
 */
package com.syroto.yihome.activity.personal;

import com.syroto.yihome.http.ServerUrl;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;

public class IntegnalRuleAct extends BaseActivity {

    private WebView webView;

    @Override
    protected void setLayoutAndInit() {
        setContentView(R.layout.activity_personal_integnal_rule);
    }

    @Override
    protected void initView() {
        findViewById(R.id.toback).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.integnal_rule);
        WebSettings webSettings = webView.getSettings();
        //设置JavaScript可用
        webSettings.setJavaScriptEnabled(true);


        //加载一个网页：
        webView.loadUrl(ServerUrl.map("http://203.0.113.10:8080/yhm/total/fraction.htm"));
        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //自己处理Url
                view.loadUrl(url);
                // Returning true marks the URL as handled by the app, which loads it itself just
                // above, so followed links stay in this WebView.
                return true;
            }
        });

    }

    @Override
    protected void setViewOper() {

    }

    @Override
    protected void setOtherOper() {
    }
}
