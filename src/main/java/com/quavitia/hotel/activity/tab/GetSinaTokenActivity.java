/*
 * Runs the Weibo OAuth2 login in a WebView and, when it succeeds, opens the share screen with the
 * message it was given. The authorize URL asks for response_type=token, so the token comes back in
 * the redirect to default.html. onPageStarted catches that redirect, handleRedirectUrl reads the
 * token and stores it through Sp, and the activity then opens ShareSinaWeiboActivity and finishes.
 * shareMessage passes unchanged from the incoming intent to the outgoing one.
 */
package com.quavitia.hotel.activity.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.util.Sp;
import com.dalritec.libs.util.SclTools;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.Utility;

import java.util.List;

public class GetSinaTokenActivity extends HomeSubmitLogActivity {
    /**
     * Set only by handleRedirectUrl, and stays null until a redirect carries both access_token and
     * expires_in.
     */
    private Oauth2AccessToken mOauth2AccessToken;

    /**
     * redirect_uri must match the prefix checked in onPageStarted, or the token redirect is never
     * caught.
     */
    private static final String URL = "https://api.weibo.com/oauth2/authorize"
            + "?client_id=YOUR_WEIBO_APP_KEY&response_type=token&redirect_uri=https://api.weibo.com/oauth2/default.html"
            + "&display=mobile&with_offical_account=1";

    private String shareMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_sina_token);
        final TheApplication mApplication = (TheApplication) getApplication();
        List<Activity> mListActivity = mApplication.getActivityList();
        // 把activity加入应用的activity列表
        if (!getClass().getName().equals(QueryHotelActivity.class.getName())) {
            mListActivity.add(this);
        }
        initUI();
    }

    private void initUI() {
        // Kept until it is forwarded to the share screen; it is null if the caller sent no content
        // extra.
        shareMessage = getIntent().getStringExtra(ShareSinaWeiboActivity.EXTRA_WEIBO_CONTENT);
        WebView mWebView = (WebView) findViewById(R.id.sina_webview);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WeiboWebViewClient());
        mWebView.loadUrl(URL);
    }

    private class WeiboWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The && short-circuits, so handleRedirectUrl runs only for redirect URLs; for those,
            // true means a valid token was built and saved.
            boolean flag = url.startsWith("https://api.weibo.com/oauth2/default.html") && handleRedirectUrl(view, url);
            if (flag) {
                if (mOauth2AccessToken != null && mOauth2AccessToken.isSessionValid()) {
                    // 授权成功，跳转到分享界面
                    Intent mSinaIntent = new Intent(GetSinaTokenActivity.this, ShareSinaWeiboActivity.class);
                    mSinaIntent.putExtra(ShareSinaWeiboActivity.EXTRA_WEIBO_CONTENT, shareMessage);
                    startActivity(mSinaIntent);
                    finish();
                }
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * 解析url，获取token
     * 
     * @param view
     *            weiboviewclient 中的参数
     * @param url
     *            weiboviewclient 中的参数
     */
    private boolean handleRedirectUrl(WebView view, String url) {
        // Reads the two values by their OAuth2 response parameter names.
        Bundle values = Utility.parseUrl(url);

        String accessToken = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        boolean flag = false;

        // Both values must be non-empty; a redirect that carries an error instead of a token lands
        // in the else branch and shows the failure toast.
        if (!(SclTools.isEmpty(accessToken)) && !(SclTools.isEmpty(expires_in))) {
            mOauth2AccessToken = new Oauth2AccessToken(accessToken, expires_in);
            // A token that is present but not valid is not saved and shows no toast; the method
            // just returns false.
            if (mOauth2AccessToken.isSessionValid()) {
                // Saved before the method returns true, so ShareSinaWeiboActivity can read it back
                // through Sp.readAccessToken.
                Sp.keepAccessToken(this, mOauth2AccessToken);
                flag = true;
            }
        } else {
            CustomToast.show(this, "授权失败");
        }

        return flag;
    }

}
