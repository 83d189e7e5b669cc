/*
 * Shows a booking or review web page in a WebView, loaded from a URL passed in the starting
 * intent, with a bottom bar for phoning the hotel. onCreate reads the intent extras into fields
 * before anything else, because initUI uses flag for the title and mHotelTel and mHotelPrize for
 * the bottom bar. The WebView client keeps every link inside this view and runs the progress bar
 * from page start until the page finishes or fails. The back key walks back through the WebView's
 * history before it closes the activity.
 */
package com.quavitia.hotel.activity.result;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.dialog.SclProgressBar;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShowOtaBookActivity extends HomeSubmitLogActivity {
	
	// 填写flag判断浏览的是道道还是OTA
	public static String FLAG = "flag";
	/**
	 * Created in onCreate and passed to CallTelNumber, which takes it when it is built.
	 */
	private Handler mHandler;
	// 返回键
	private Button mReturnButton;
	private WebView mBookWebview;
	private String url;
	// 浏览器进度显示
	private SclProgressBar progressBar;
	// 底部layout
	private RelativeLayout mBottomTelLayout;
	private Button mBottomButton;
	// 酒店电话
	private String mHotelTel;
	// 酒店返现：若为0，显示立即电话预订,否则显示电话咨询返现流程
	private String mHotelPrize;

	// flag_daodao:浏览道道
	private String flag;

	// 拨号
	private CallTelNumber callTelNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showota_book_activity);
		final TheApplication mApplication = (TheApplication) getApplication();
		mHandler = new Handler();
		List<Activity> mListActivity = mApplication.getActivityList();
		// 把activity加入应用的activity列表
		if (!getClass().getName().equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}

		// 传递进来的参数
		flag = getIntent().getStringExtra(FLAG);
		url = getIntent().getStringExtra(QueryHotelDetailsActivity.HOTEL_BOOKURL);
		mHotelPrize = getIntent().getStringExtra(QueryHotelDetailsActivity.HOTEL_PRIZE);
		mHotelTel = getIntent().getStringExtra(QueryHotelDetailsActivity.HOTEL_TELEPHONE);

		initUI();
		loadurl(mBookWebview, url);

		// Built after initUI, so callTelNumber is still null while initUI runs; the tel listener
		// uses it only later, on a user tap.
		callTelNumber = new CallTelNumber(this, mHandler);
	}

	private void initUI() {
		mBookWebview = (WebView) findViewById(R.id.book_webview);
		mReturnButton = (Button) findViewById(R.id.returnpage_button);
		mReturnButton.setOnClickListener(returnClickListener);
		progressBar = (SclProgressBar) findViewById(R.id.progress_bar);

		mBottomTelLayout = (RelativeLayout) findViewById(R.id.bottom_tel_layout);
		mBottomButton = (Button) findViewById(R.id.button_bottom);
		mBottomButton.setOnClickListener(onTelClickListener);
		TextView mTitleText = (TextView) findViewById(R.id.titel_text);
		// Only the daodao flag changes the title; any other or missing flag keeps the title from
		// the layout.
		if (!SclTools.isEmpty(flag) && flag.equals(HotelCommentActivity.FLAG_DAODAO)) {
			mTitleText.setText("酒店评论");
		}

		WebSettings settings = mBookWebview.getSettings();

		// 设置userAgentString为iPhone浏览器
		settings.setUserAgentString(
				"Mozilla/5.0 (iPhone; CPU iPhone OS 5_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9B179 Safari/7534.48.3");

		settings.setJavaScriptEnabled(true);

		mBookWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings.setUseWideViewPort(false);
		settings.setDomStorageEnabled(true);

		mBookWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.start();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.stop();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Stopping on error as well as on finish keeps the progress bar from running
				// forever when a load fails.
				progressBar.stop();
			}
		});

		mBookWebview.loadUrl(url);
		showBottomTelLayout();
	}

	/**
	 * 显示底部联系电话
	 */
	private void showBottomTelLayout() {
		// With no phone number the whole bar is hidden and the button text is left alone.
		if (!SclTools.isEmpty(mHotelTel)) {
			mBottomTelLayout.setVisibility(View.VISIBLE);
		} else {
			mBottomTelLayout.setVisibility(View.GONE);
			return;
		}

		// A prize of exactly "0" means no cashback and gives the direct phone booking label; any
		// other value, such as "20", gives the cashback inquiry label; an empty prize keeps the
		// button's text from the layout.
		if (!SclTools.isEmpty(mHotelPrize)) {
			if (mHotelPrize.equals("0")) {
				mBottomButton.setText("立即电话预订");
			} else {
				mBottomButton.setText("电话咨询返现流程");
			}
		}
	}

	private View.OnClickListener returnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 通过URL加载网页
	 * 
	 * @param v
	 * @param url
	 */
	public void loadurl(final WebView v, final String url) {
		v.loadUrl(url);
	}

	/**
	 * 拨打电话
	 */
	private View.OnClickListener onTelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!SclTools.isEmpty(mHotelTel)) {
				callTelNumber.callTel(mHotelTel);
				// 友盟统计
				if (Tools.UMENG) {
					MobclickAgent.onEvent(ShowOtaBookActivity.this, "OTA-CALL");
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back;
		// Back first steps through pages opened inside the WebView and closes the activity only on
		// the first page; both branches return true, so the event is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mBookWebview.canGoBack()) {
				mBookWebview.goBack();
				back = true;
			} else {
				finish();
				back = true;
			}
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

}
