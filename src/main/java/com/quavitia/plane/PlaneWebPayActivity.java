/*
 * Shows a payment page in a WebView with JavaScript on and watches each navigation the page makes.
 * The first URL containing "resultStatus=" ends the screen and hands the decoded tail of that URL
 * back to the caller. Any other URL loads in place as usual.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavitia.hotel.R;

/**
 * The payment web page (extras "title", "pay_url"). When the page goes to a URL that carries the
 * pay result (resultStatus=...), that result returns with RESULT_OK under "AlipayResult".
 */
public class PlaneWebPayActivity extends PlaneBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_web_pay);
        setUpTitleView().setTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the result URL itself. The extra
                // keeps everything from "resultStatus=" onward, decoded, so
                // ".../r?a=1&resultStatus=x%20y" gives "resultStatus=x y".
                if (url.contains("resultStatus=")) {
                    setResult(RESULT_OK, new Intent().putExtra("AlipayResult", Uri.decode(url.substring(url.indexOf("resultStatus=")))));
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("pay_url"));
        super.onCreate(savedInstanceState);
    }
}
