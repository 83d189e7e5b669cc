/*
 * Shows the push messages fetched through ClientModel, queues downloads for their images not yet
 * on disk, and refreshes the rows as those images arrive. onCreate registers a receiver for
 * download-finished broadcasts, builds the views, reads whether WebViewActivity opened the screen,
 * then fetches the list on the calling thread and binds it; onDestroy unregisters the receiver.
 * Tapping a message opens WebViewActivity with the message content as title and its detail URL.
 * Both the return button and the back key go through leave(), which first starts
 * QueryHotelActivity when the screen was opened from the web view.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.hotel.adapter.MessageCenterListItemAdapter;
import com.quavitia.hotel.bean.PushMessage;
import com.quavitia.hotel.bean.client.QueryPushMessageListResult;
import com.quavitia.hotel.model.ClientModel;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.image.SclDownloadImageModel;
import com.dalritec.libs.util.SclTools;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 消息中心 推送消息列表
 * 
 * 特殊：上个activity是WebView时，返回进入酒店主界面
 */
public class MessageCenterActivity extends Activity implements View.OnClickListener {
	private Button mReturnButton;
	private TheApplication mApplication;
	private ClientModel mClientModel;
	private MessageCenterListItemAdapter messageCenterListItemAdapter;
	private QueryPushMessageListResult mPushMessageListResult;
	private List<PushMessage> mMessageList;
	private ListView messageListView;
	private SclDownloadImageModel mSclDownloadImageModel;
	private LoadImageReceiver mLoadImageReceiver;

	/**
	 * Set once in getData from the Intent extra; it stays false when the extra is absent.
	 */
	private boolean fromWebView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity);
		mApplication = (TheApplication) getApplication();
		mClientModel = mApplication.getClientModel();
		List<Activity> mListActivity = mApplication.getActivityList();
		if (!this.getClass().getName()
				.equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}
		mSclDownloadImageModel = mApplication.getDownloadImageModel();
		mLoadImageReceiver = new LoadImageReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(mLoadImageReceiver, new IntentFilter(
				SclDownloadImageModel.BROADCAST_IMAGE_DOWNLOADED_FINISH));
		// initUI must run before queryPushMessageList, because that method uses the adapter and
		// ListView created here.
		initUI();
		//上个activity是否是WebView
		getData();
		queryPushMessageList();
	}

	/**
	 * Desc:上个activity是否是WebView
	 */
	private void getData() {
		fromWebView = getIntent().getBooleanExtra(WebViewActivity.FLAG_FROM, false);
	}

	/****
	 * Desc：初始化界面
	 */
	private void initUI() {
		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		mReturnButton = (Button) findViewById(R.id.return_button);
		TextView mTitleView = (TextView) findViewById(R.id.text_title);
		messageListView = (ListView) findViewById(R.id.ListViewResultList);

		messageCenterListItemAdapter = new MessageCenterListItemAdapter(
				mApplication, this);

		mReturnButton.setOnClickListener(this);
		messageListView.setOnItemClickListener(showDetailClickListener);
		mReturnButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_return));

		mTitleView.setText(getResources().getString(R.string.message_center_text));
	}

	/**
	 * Desc：获取推送消息列表
	 */
	private void queryPushMessageList() {

		try {
			// Either exception is only printed, and mPushMessageListResult then stays null, so the
			// check below skips binding and the list shows no rows.
			mPushMessageListResult = mClientModel.queryPushMessage();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mPushMessageListResult != null) {
			mMessageList = mPushMessageListResult.getPushMessages();
			messageCenterListItemAdapter.setItems(mMessageList);
			messageListView.setAdapter(messageCenterListItemAdapter);
			// Images are queued only after the adapter is set, so rows can appear before their
			// images and are redrawn when LoadImageReceiver fires.
			loadImage(mMessageList);
		}
	}

	// 封装方法把图片放入下载列表，已下载好的除外
	private void loadImage(List<PushMessage> mMessage) {
		if (mMessage != null && mMessage.size() > 0) {
			for (int i = 0; i < mMessage.size(); i++) {
				PushMessage mPushMessage = mMessage.get(i);
				// Messages without an image name are skipped entirely.
				if (!Tools.isEmpty(mPushMessage.getImageName())) {
					String name = mPushMessage.getImageName();
					// The icons folder is created on demand; its path is checked again below in
					// case it is still empty.
					if (SclTools.isEmpty(mApplication.getIconsPath()))
						mApplication.createPath();
					File file = new File(mApplication.getIconsPath(), name);
					// A download is queued only when the file is not yet on disk, the folder path
					// exists and the message has an image URL, so each visit queues only missing
					// images.
					if (!file.exists()
							&& !SclTools.isEmpty(mApplication.getIconsPath())
							&& !SclTools.isEmpty(mPushMessage.getImage())) {
						SclDownloadImageModel.Image dimi = new SclDownloadImageModel.Image();
						// This flag tags the download so LoadImageReceiver reacts only to images
						// queued by this screen.
						dimi.mFlag = LoadImageReceiver.PUSH_MESSAGE_IMAGE;
						dimi.mName = name;
						dimi.mUrl = mPushMessage.getImage();
						dimi.mPath = mApplication.getIconsPath();
						mSclDownloadImageModel.appendImage(dimi);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_button:
			leave();
			break;
		}
	}

	/****
	 * Desc：上个activity是webView时返回进入酒店主界面
	 */
	private void leave() {
		// Starting QueryHotelActivity before finish means returning from here shows the hotel
		// query screen instead of going back to the web view.
		if (fromWebView) {
			Intent intent = new Intent(this, QueryHotelActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed by returning true, so the default back handling cannot skip
			// leave().
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/****
	 * Desc：到详情页
	 */
	private void goDetail(String title, String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.TITLE, title);
		intent.putExtra(WebViewActivity.LOAD_URL, url);
		startActivity(intent);
	}

	private AdapterView.OnItemClickListener showDetailClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

			// The message is looked up in the adapter by row position; a null item does nothing.
			PushMessage pm = messageCenterListItemAdapter.getItem(pos);
			if (pm != null) {
				goDetail(pm.content, pm.detailUrl);
			}
		}
	};

	private class LoadImageReceiver extends BroadcastReceiver {

		public final static String PUSH_MESSAGE_IMAGE = "push_message_image";

		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra(SclDownloadImageModel.EXTRA_IMAGE_FLAG);
			// Broadcasts for images queued elsewhere carry other flags and are ignored here.
			if (PUSH_MESSAGE_IMAGE.equals(flag)) {
				messageCenterListItemAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mLoadImageReceiver);
	}
	
}
