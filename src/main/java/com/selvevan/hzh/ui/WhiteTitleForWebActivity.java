/*
 * Loads the page given by the url extra into a WebView under a white title bar, whose back button
 * calls onBackPressed. JavaScript and DOM storage are enabled for the page.
 */
package com.selvevan.hzh.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.orchard.R;

/**
 * 白色标题栏的网页，标题取 "title"，没有时取网页标题
 */
public class WhiteTitleForWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        String url = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //评价页关闭后让订单详情刷新
        if (url != null && url.contains("post_comment")) {
            // The result code is set before anything loads, so it is already in place whenever the
            // activity finishes.
            setResult(100);
        }

        WebView webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is captured once in onCreate, so a supplied title is never replaced by
                // page titles.
                if (title == null) {
                    aq.find(R.id.titlebar_title).text(pageTitle);
                }
            }
        });
        webView.loadUrl(url);
    }
}
