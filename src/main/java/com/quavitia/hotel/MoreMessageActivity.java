/*
 * Builds the hotel app's "more" screen. Its buttons open other activities, launch or download
 * companion apps, copy a public account name and call a contact number. They also clear the image
 * cache and share a download link by WeChat, Sina Weibo or SMS. initUI finds every view and builds
 * the share popup once, and onClickListener then wires them all to the single onClick switch, so
 * initUI must run first. The popup and its dismiss listener share layoutParams: the window dims to
 * half opacity while the popup shows and returns to full on any dismissal. Cache clearing and
 * calling are confirmed through the shared ShowDialog, whose callbacks do the work.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.hotel.activity.tab.DownloadApp;
import com.quavitia.hotel.activity.tab.GetSinaTokenActivity;
import com.quavitia.hotel.activity.tab.ShareMessageWithWeixin;
import com.quavitia.hotel.activity.tab.ShareSinaWeiboActivity;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.dialog.LoadingDialog;
import com.quavitia.hotel.dialog.ShowDialog;
import com.quavitia.hotel.util.Sp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener; every button, ad row and popup button reaches onClick and is
 * told apart by view id.
 */
public class MoreMessageActivity extends HomeSubmitLogActivity implements View.OnClickListener {
	private Button mReturnButton;
	private Button mFeedbackButton;
	private Button mMesCenterButton;
	private Button mAboutQuavitiaButton;
	private Button mMyCollectionButton;
	private Button mShareButton;
	private Button mClearCacheButton;
	private Button mKeeptouchButton;

	// 分享弹窗
	private Button mShareWeixin;
	private Button mShareSina;
	private Button mShareMessage;
	private Button mCancelButton;

	private Button mKxWeixin;
	/**
	 * Share text read from resources in initUI; the SMS path appends the download URL, the WeChat
	 * path passes the URL as a separate link, and the Weibo path sends the text alone.
	 */
	private String message;
	private ShowDialog mShowDialog;

	private TheApplication mApplication;
	private Handler mHandler;

	private IWXAPI iwxapi;

	private RelativeLayout mPopLayout;
	private LinearLayout mLinear;

	// 调整窗口透明度
	private WindowManager.LayoutParams layoutParams;

	private PopupWindow mPopView;

	private TextView mHeadText;

	// 清除缓存过程
	private LoadingDialog mLoadingDialog;

	private LinearLayout trainLayout;
	private LinearLayout planeLayout;
	private LinearLayout baodianLayout;
	private LinearLayout yiqiwanLayout;

	// 新浪微博操作
	private Oauth2AccessToken accessToken;

	/**
	 * Appended to the SMS text and passed as the link of the WeChat share.
	 */
	private static final String URL_DOWNLOAD_HOTEL = "http://mobile.example/specialvaluehotel.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: onClickListener dereferences the views that initUI finds, so swapping
		// the two calls would throw a NullPointerException.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_message_activity);
		initUI();
		onClickListener();
	}

	private void initUI() {
		mApplication = (TheApplication) getApplication();

		// 添加展示的activity到activities中
		List<Activity> mListActivity = mApplication.getActivityList();

		mShowDialog = new ShowDialog(this);

		// The activity joins the application's shared activity list unless its runtime class is
		// QueryHotelActivity.
		if (!this.getClass().getName()
				.equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}

		iwxapi = mApplication.getWXapi();
		// Read only here, so shareWithSinaWeibo decides on the token as it stood when the screen
		// was created.
		accessToken = Sp.readAccessToken(this);

		// The listener field is set by its initializer when the instance is constructed, so it is
		// already non-null when onCreate registers it.
		UMFeedbackService.setFeedBackListener(listener);
		message = getResources().getString(R.string.share_message);
		mHandler = new Handler();

		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);

		mHeadText = (TextView) findViewById(R.id.text_title);
		// buttons
		mReturnButton = (Button) findViewById(R.id.return_button);
		mFeedbackButton = (Button) findViewById(R.id.feedback_button);
		mMesCenterButton = (Button) findViewById(R.id.message_center_button);
		mAboutQuavitiaButton = (Button) findViewById(R.id.about_quavitia_button);
		mMyCollectionButton = (Button) findViewById(R.id.my_collect_button);
		mShareButton = (Button) findViewById(R.id.share_button);
		mClearCacheButton = (Button) findViewById(R.id.clear_cache_button);
		mKeeptouchButton = (Button) findViewById(R.id.keep_touch_button);
		mKxWeixin = (Button) findViewById(R.id.kxweixin_button);

		// layout
		trainLayout = (LinearLayout) findViewById(R.id.train_layout);
		planeLayout = (LinearLayout) findViewById(R.id.plane_layout);
		baodianLayout = (LinearLayout) findViewById(R.id.baodian_layout);
		yiqiwanLayout = (LinearLayout) findViewById(R.id.yiqiwan_layout);

		// popwindows
		View view = LayoutInflater.from(mApplication).inflate(
				R.layout.share_popwindow, null);
		mPopView = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopView.setAnimationStyle(R.style.MyPopwindow_anim_style);
		mPopView.update();
		mPopView.setOutsideTouchable(true);
		// Focusable so the popup receives key events, including the back key handled in
		// onClickListener, while outside touches dismiss it.
		mPopView.setFocusable(true);
		// 弹窗以任何方式关闭（外部点击、再点分享、返回键）都恢复窗口透明度
		mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// layoutParams is assigned further down in initUI, before the popup can first be
			// shown, so it is set whenever this runs.
			public void onDismiss() {
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);
			}
		});

		mPopLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_pop);
		mLinear = (LinearLayout) view.findViewById(R.id.lineare);

		mShareWeixin = (Button) view.findViewById(R.id.weixin_button);
		mShareSina = (Button) view.findViewById(R.id.sina_button);
		mShareMessage = (Button) view.findViewById(R.id.message_button);
		mCancelButton = (Button) view.findViewById(R.id.cancle_button);

		// Holds the window's attribute object; the share case and the dismiss paths change its
		// alpha and must write it back with setAttributes for the change to take effect.
		layoutParams = this.getWindow().getAttributes();
		mHeadText.setText("更多");
		mReturnButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_return));

	}

	private void onClickListener() {
		mReturnButton.setOnClickListener(this);
		mFeedbackButton.setOnClickListener(this);
		mMesCenterButton.setOnClickListener(this);
		mMyCollectionButton.setOnClickListener(this);
		mAboutQuavitiaButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mClearCacheButton.setOnClickListener(this);
		mKeeptouchButton.setOnClickListener(this);
		mKxWeixin.setOnClickListener(this);
		trainLayout.setOnClickListener(this);
		planeLayout.setOnClickListener(this);
		baodianLayout.setOnClickListener(this);
		yiqiwanLayout.setOnClickListener(this);

		// 弹出分享窗口中的点击
		mShareWeixin.setOnClickListener(this);
		mShareSina.setOnClickListener(this);
		mShareMessage.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		// Only a back key press (ACTION_DOWN) closes the popup; returning false leaves the event
		// unconsumed.
		mPopLayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 按返回键，取消
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					hidePopwindow();
				}
				return false;
			}
		});
		// Any touch that reaches this container closes the popup; returning false leaves the event
		// unconsumed.
		mLinear.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hidePopwindow();
				return false;
			}
		});
		// 进度操作
		mLoadingDialog = new LoadingDialog(this, getResources().getString(
				R.string.cleaning_cache_pic), true, new Runnable() {
			// No work is attached to the loading dialog's runnable.
			public void run() {
			}
		});

	}

	// 用户反馈
	FeedBackListener listener = new FeedBackListener() {

		// On submit, the name typed into the feedback screen is stored in the remark map under the
		// key "name", which onResetFB reads back into the same field.
		@Override
		public void onSubmitFB(Activity activity) {
			EditText editName = (EditText) activity
					.findViewById(R.id.feedback_name);

			Map<String, String> contact_map = new HashMap<String, String>();
			contact_map.put("name", editName.getText().toString());

			UMFeedbackService.setRemarkMap(contact_map);

		}

		@Override
		public void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> remarkMap) {

			EditText editName = (EditText) activity
					.findViewById(R.id.feedback_name);

			// A null remarkMap leaves the field untouched; a map without "name" passes null, which
			// a TextView shows as empty text.
			if (remarkMap != null) {
				editName.setText(remarkMap.get("name"));
			}

		}
	};

	/**
	 * Closes the loading and alert dialogs whenever the screen is paused, so none stays open after
	 * it leaves the foreground.
	 */
	protected void onPause() {
		super.onPause();
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog.cancel();
		}

		if (mShowDialog != null) {
			mShowDialog.dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.return_button:

			this.finish();
			break;
		// 消息中心
		case R.id.message_center_button:
			Intent mMesIntent = new Intent(this, MessageCenterActivity.class);
			this.startActivity(mMesIntent);
			break;
		// 我的收藏
		case R.id.my_collect_button:
			Intent mFavIntent = new Intent(this, MyFavoriteHotelActivity.class);
			this.startActivity(mFavIntent);
			break;
		// 清空缓存
		case R.id.clear_cache_button:
			this.showClearCacheDialog();

			break;

		// 分享给好友
		case R.id.share_button:
			// Tapping share while the popup shows dismisses it, and the dismiss listener then
			// restores full opacity.
			if (mPopView.isShowing()) {
				mPopView.dismiss();
			} else {
				// Dims the window behind the popup to alpha 0.5; every dismissal path sets it back
				// to 1.
				layoutParams.alpha = 0.5f;
				this.getWindow().setAttributes(layoutParams);
				mPopView.showAtLocation(
						(Button) findViewById(R.id.share_button),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			break;

		// 联系我们
		case R.id.keep_touch_button:
			showDialog();
			break;

		// 复制微信公众号
		case R.id.kxweixin_button:
			// A false result from copyContent shows the copy alert toast; the analytics event is
			// logged in both cases when Tools.UMENG is set.
			if (!Tools.copyContent("example_weixin", this)) {
				CustomToast.show(this, this.getResources().getString(
						R.string.copy_kxwx_alert));
			}
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "MORE-WEIXIN");
			}
			break;
		// 反馈
		case R.id.feedback_button:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;

		// 关于我们
		case R.id.about_quavitia_button:
			Intent intent = new Intent(this, AboutQuavitiaActivity.class);
			this.startActivity(intent);
			break;
		// ad
		case R.id.train_layout:
			downloadTrain();
			break;
		case R.id.plane_layout:
			downloadPlane();
			break;
		case R.id.baodian_layout:
			downloadBaodian();
			break;
		case R.id.yiqiwan_layout:
			downloadYiqiwan();
			break;
		// 分享微信
		case R.id.weixin_button:
			// The WeChat share is attempted only if the com.tencent.mm package is installed, and
			// the popup closes in both outcomes.
			if (Tools.isPackageInstalled(mApplication, "com.tencent.mm")) {
				this.shareWithWeixin(message);
			} else {
				CustomToast.show(this, getResources().getString(
						R.string.no_tencent_weixin));
			}
			hidePopwindow();
			break;
		// 微博
		case R.id.sina_button:
			this.shareWithSinaWeibo(message);
			hidePopwindow();
			break;
		// 短信
		case R.id.message_button:
			this.shareWithShortMessage(message);
			hidePopwindow();
			break;

		// 取消
		case R.id.cancle_button:
			hidePopwindow();
			break;

		default:
			break;
		}

	}

	/**
	 * Every ad row follows this pattern: when the companion package is installed, it is launched
	 * by package and activity class, otherwise its download URL goes to DownloadApp.downloadApp.
	 */
	private void downloadTrain() {
		if (Tools.isPackageInstalled(mApplication, DownloadApp.PACKAGENAME_HUOCHE)) {
			DownloadApp.startAppWithPackage(mApplication,
					DownloadApp.PACKAGENAME_HUOCHE,
					DownloadApp.CLASSNAME_HUOCHE);
		} else {
			DownloadApp.downloadApp(this,
					"https://mobile.example/download-in-kxhuoche.apk");
		}
	}

	private void downloadPlane() {
		if (Tools.isPackageInstalled(mApplication, DownloadApp.PACKAGENAME_PLANE)) {

			final int version_plane = Tools.getAppVersionCode(mApplication,
					DownloadApp.PACKAGENAME_PLANE);

			// The installed version code picks the entry activity. For example, 20 launches V1, 27
			// launches V2 and 30 launches V3. A code of 0 or below matches no branch, so nothing
			// is started.
			if (version_plane > 0 && version_plane <= 25) {
				DownloadApp.startAppWithPackage(mApplication,
						DownloadApp.PACKAGENAME_PLANE,
						DownloadApp.CLASSNAME_PLANE_V1);
			} else if (version_plane > 25 && version_plane <= 28) {
				DownloadApp.startAppWithPackage(mApplication,
						DownloadApp.PACKAGENAME_PLANE,
						DownloadApp.CLASSNAME_PLANE_V2);
			} else if (version_plane > 28) {
				// 启动新的v2版本
				DownloadApp.startAppWithPackage(mApplication,
						DownloadApp.PACKAGENAME_PLANE,
						DownloadApp.CLASSNAME_PLANE_V3);
			}

		} else {
			DownloadApp.downloadApp(this,
					"https://mobile.example/download-in-kxplane.apk");
		}
	}

	private void downloadBaodian() {
		if (Tools.isPackageInstalled(mApplication, DownloadApp.PACKAGENAME_BAODIAN)) {
			DownloadApp.startAppWithPackage(mApplication,
					DownloadApp.PACKAGENAME_BAODIAN,
					DownloadApp.CLASSNAME_BAODIAN);
		} else {
			DownloadApp.downloadApp(this,
					"https://mobile.example/download-kxtravel.apk");
		}
	}

	private void downloadYiqiwan() {

		if (Tools.isPackageInstalled(mApplication, DownloadApp.PACKAGENAME_YIQIWAN)) {
			int version_code = Tools.getAppVersionCode(mApplication,
					DownloadApp.PACKAGENAME_YIQIWAN);
			// A version code of 48 or more, for example 50, goes through startYiqiwanApp; 47 or
			// lower uses startYiqiwanAppv2.
			if (version_code >= 48) {
				DownloadApp.startYiqiwanApp(mApplication);
			} else {
				DownloadApp.startYiqiwanAppv2(mApplication);
			}
		} else {
			DownloadApp.downloadApp(this,
					"https://mobile.example/download-yiqiwan.apk");
		}

	}

	// 清空缓存弹出框
	private void showClearCacheDialog() {
		mShowDialog.showAlert("提示：", "您确定清除图片缓存？", "清除", "取消",
				new Runnable() {

					@Override
					public void run() {
						// Runs only after the user confirms. An empty root path skips everything,
						// including the delayed toast.
						if (!SclTools.isEmpty(mApplication.getRootPath())) {
							File mFile = new File(mApplication.getRootPath());
							// The loading dialog shows and files are deleted only if the root is a
							// directory with entries and no clean is already showing; deletion
							// runs synchronously on the thread that runs this callback.
							if (mFile.exists() && mFile.isDirectory()
									&& mFile.listFiles().length > 0
									&& mLoadingDialog != null
									&& !mLoadingDialog.isShowing()) {
								mLoadingDialog.show();
								deletePicCache(mFile);

								if (Tools.UMENG) {
									MobclickAgent.onEvent(
											MoreMessageActivity.this,
											"OTHER-CLEAN");
								}
							}
							// 提示框
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// Three seconds (3 * 1000 ms) after confirming, the loading
									// dialog closes and the completion toast shows, but only if
									// the dialog is still up. When nothing was deleted, or onPause
									// already closed the dialog, no toast appears.
									if (mLoadingDialog != null
											&& mLoadingDialog.isShowing()) {
										mLoadingDialog.dismiss();
										mLoadingDialog.cancel();
										CustomToast.show(MoreMessageActivity.this,
												"图片缓存清除完毕");
									}
								}
							}, 3 * 1000);
						}

					}
				});

	}

	// 遍历删除操作
	private void deletePicCache(File file) {
		// Walks the tree depth first and deletes only files; directories, the root included, stay
		// in place. A path that no longer exists returns at once.
		if (file.exists() == false) {
			return;
		} else if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File mList[] = file.listFiles();
			for (int i = 0; i < mList.length; i++) {
				deletePicCache(mList[i]);
			}
		}

	}

	// 联系我们
	private void showDialog() {
		// Confirming hands the displayed number to CallTelNumber together with the activity's
		// handler.
		mShowDialog.showAlert("联系我们：", "010-55501234 (周一至周五  10:00--18:00)", "拨打",
				"取消", new Runnable() {

					@Override
					public void run() {
						String phoneNumber = "010-55501234";
						if (SclTools.isEmpty(phoneNumber)) {

						} else {
							CallTelNumber mCallTelNumber = new CallTelNumber(
									MoreMessageActivity.this, mHandler);
							mCallTelNumber.callTel(phoneNumber);
						}
					}
				});

	}

	// 关闭popwindows
	private void hidePopwindow() {
		// Does nothing once the popup is closed, so the back key, outside touches and the popup
		// buttons can all call it. The alpha reset repeats the dismiss listener's and leaves the
		// same result.
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
			layoutParams.alpha = 1f;
			getWindow().setAttributes(layoutParams);
		}

	}

	// 短信分享给朋友
	private void shareWithShortMessage(String message) {
		// Only the local parameter is extended, so the message field keeps its text without the
		// URL for the other share paths.
		message = message + URL_DOWNLOAD_HOTEL;
		Tools.sendSMS(message, this);
	}

	// 分享到新浪微博
	private void shareWithSinaWeibo(String message) {

		// Without a token or a valid session, the text goes to GetSinaTokenActivity under the
		// extra key defined by ShareSinaWeiboActivity; with one, it goes straight to
		// ShareSinaWeiboActivity.
		if (accessToken == null || !accessToken.isSessionValid()) {

			Intent intent = new Intent(this, GetSinaTokenActivity.class);
			intent.putExtra(ShareSinaWeiboActivity.EXTRA_WEIBO_CONTENT, message);
			this.startActivity(intent);
		} else {
			Intent mSinaIntent = new Intent(this, ShareSinaWeiboActivity.class);
			mSinaIntent.putExtra(ShareSinaWeiboActivity.EXTRA_WEIBO_CONTENT, message);
			this.startActivity(mSinaIntent);

		}

	}

	// 分享到微信
	private void shareWithWeixin(String message) {
		String title = getResources().getString(R.string.title_share_weixin);
		// The app icon's bitmap becomes the share thumbnail; the cast holds only while
		// R.drawable.icon resolves to a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) mApplication.getResources().getDrawable(
				R.drawable.icon)).getBitmap();
		ShareMessageWithWeixin withWeixin = new ShareMessageWithWeixin();
		withWeixin.sendMessage(iwxapi, title, bitmap, message,
				URL_DOWNLOAD_HOTEL);
	}
}
