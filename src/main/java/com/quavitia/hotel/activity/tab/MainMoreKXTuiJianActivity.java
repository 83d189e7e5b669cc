/*
 * Shows a fixed web page in a WebView, with a loading notice that is hidden once the page reports
 * full progress. The WebChromeClient sends message 1 to a Handler when progress reaches 100, and
 * the Handler then hides the notice.
 */
package com.quavitia.hotel.activity.tab;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;

import java.util.List;

public class MainMoreKXTuiJianActivity extends HomeSubmitLogActivity {

	public static final String URL = "http://m.hotelapp.example/spread.html";
	/**
	 * 加载网页
	 */
	private WebView mWebView;
	private TextView mTvShow;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity_web);
		TheApplication mApplication = (TheApplication) getApplication();
		List<Activity> mListActivity = mApplication.getActivityList();
		// 把activity加入应用的activity列表
		if (!getClass().getName().equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}
		init();
		loadurl(mWebView, URL);
		// Created on the UI thread inside onCreate, so its messages run on the UI thread, where
		// changing mTvShow is allowed.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch (msg.what) {
					// Code 1 is the only one sent, by onProgressChanged when a load reaches 100;
					// any other code is ignored.
					case 1:
						mTvShow.setVisibility(View.GONE);
						break;

					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
			
		};

	}

	public void init() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Fires each time a load reaches 100, so later page loads send the message again;
				// hiding a view that is already gone changes nothing.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		mTvShow = (TextView) findViewById(R.id.textView_show);
		mTvShow.setText("数据载入中，请稍候！");
		mWebView.loadUrl(URL);
	}

	/**
	 * 通过URL加载网页（投递到WebView所在的UI线程）
	 * 
	 * @param v
	 * @param url
	 */
	public void loadurl(final WebView v, final String url) {
		// post queues the load on the view's message queue, so it runs after onCreate returns
		// instead of right away.
		v.post(new Runnable() {
			@Override
			public void run() {
				v.loadUrl(url);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
