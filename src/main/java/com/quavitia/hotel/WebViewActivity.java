/*
 * Builds the page view before super.onCreate, then loads the LOAD_URL extra if one was given. The
 * back button and the back key share one exit path, leave; the key first steps back through the
 * view's history and leaves only when there is none.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavitia.model.KxUMActivity;

/**
 * The app's web page screen, given a title and an address. Links open in the same view; back goes
 * back through the visited pages first. Opened from the splash ({@link #FLAG_FROM}), leaving it
 * goes on to the hotel home, since the splash has finished.
 */
public class WebViewActivity extends KxUMActivity {
	public static final String TITLE = "title";
	public static final String LOAD_URL = "load_url";
	public static final String FLAG_FROM = "flag_from";

	private WebView webView;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view);
		((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra(TITLE));
		findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		progress = findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps every link inside this screen
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress view is shown from the start of each page load until that page
				// finishes.
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(LOAD_URL);
		// Without an address the page stays blank, but the screen still opens.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				leave();
			}
			// The back key is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void leave() {
		// Opens the hotel home before finishing only when flagged; opened from anywhere else, the
		// screen simply closes.
		if (getIntent().getBooleanExtra(FLAG_FROM, false)) {
			startActivity(new Intent(this, QueryHotelActivity.class));
		}
		finish();
	}
}
