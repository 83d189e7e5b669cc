/*
 * Shows the hotel message list and opens a tapped message's detail page in HotelWebViewActivity.
 * HotelMessageCenterActModel owns the message data: its request starts once the content view is
 * shown, and query callbacks show or hide the load dialog. The list adapter's image-loading flag
 * is switched off while the list scrolls and back on, with a redraw, when scrolling stops or the
 * model updates. Tapping an unread message reports it as read to the model and clears its flag so
 * the row redraws as read.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelMessageCenterListItemAdapter;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelMessageCenterActModel;

public class HotelMessageCenterActivity extends KxUMGestureActivity implements AbsListView.OnScrollListener {

	private KxTitleView titleView;
	private ListView messageListView;
	private HotelMessageCenterListItemAdapter messageCenterListItemAdapter;

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelMessageCenterActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		// The adapter is only built in onCreate after super.onCreate, so model updates arriving
		// before then must skip it.
		if (messageCenterListItemAdapter != null) {
			messageCenterListItemAdapter.setCanLoadImage(true);
			messageCenterListItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hotel_message_center);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("消息中心");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		messageListView = (ListView) findViewById(R.id.result_list);
		// The adapter is created only after the base class has initialised.
		super.onCreate(savedInstanceState);
		messageCenterListItemAdapter = new HotelMessageCenterListItemAdapter(
				this);
		messageListView.setAdapter(messageCenterListItemAdapter);
		messageListView.setOnItemClickListener(itemClickListener);
		// Scroll callbacks are registered after the adapter is assigned, so the scroll handlers
		// below always find it non-null.
		messageListView.setOnScrollListener(this);
	}

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onContentViewShowed() {
		super.onContentViewShowed();
		HotelMessageCenterActModel model = (HotelMessageCenterActModel) getActModel();
		// Loading starts here rather than in onCreate, once the base class reports the content
		// view as shown.
		model.httpMessages();
	}

	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelMessageCenterActModel model = (HotelMessageCenterActModel) getActModel();
				// Closing the dialog cancels the pending request as well as hiding the dialog.
				model.cancelHttpMessages();
				hideLoadDialog();
			}
		});
		return view;
	}

	
	@Override
	public void onQueryStart(String taskId) {
		super.onQueryStart(taskId);
		HotelMessageCenterActModel model = (HotelMessageCenterActModel) getActModel();
		// Only block the screen while there is nothing to show yet
		if (model.getMessages().size() <= 0) {
			showLoadDialog();
		}
	}

	@Override
	public void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		// Hidden on every completion, whether or not onQueryStart showed it.
		hideLoadDialog();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CenterMessage cm = messageCenterListItemAdapter.getItem(position);
			if (cm != null) {
				Intent intent = new Intent(HotelMessageCenterActivity.this,
						HotelWebViewActivity.class);
				// The message content doubles as the web page title.
				intent.putExtra(HotelWebViewActivity.TITLE,
						cm.content);
				intent.putExtra(HotelWebViewActivity.LOAD_URL, cm.detailUrl);
				startActivity(intent);

				if (cm.unread) {
					HotelMessageCenterActModel mcmodel = (HotelMessageCenterActModel) getActModel();
					mcmodel.readMessage(cm);
					// The local flag is cleared after the model call so the row redraws as read
					// without reloading the list.
					cm.unread = false;
				}

				// Runs for read and unread messages alike.
				messageCenterListItemAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (messageCenterListItemAdapter != null) {
			// Called repeatedly during scrolling, so images stay off for the whole motion.
			messageCenterListItemAdapter.setCanLoadImage(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state re-enables images and redraws, so rows passed while scrolling get
		// their images then.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			messageCenterListItemAdapter.setCanLoadImage(true);
			messageCenterListItemAdapter.notifyDataSetChanged();
		} else {
			messageCenterListItemAdapter.setCanLoadImage(false);
		}
	}
}
