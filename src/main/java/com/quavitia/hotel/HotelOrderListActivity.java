/*
 * Lists the device's hotel orders from the model's orders request, with a load dialog while the
 * query runs and an empty-state tip once loading ends with no orders. The adapter reads the
 * model's order list directly, so each model update only needs a refresh. Tapping a row opens that
 * order's details for a result, and a reply flagged as cancelled sends a fresh request.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelOrderListActModel;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The device's hotel orders (kxhotel://hotel_orderlist_kaifang). A row opens the order's details;
 * when the order was cancelled there, the list is loaded again to show its new status.
 */
public class HotelOrderListActivity extends KxUMGestureActivity {
	/**
	 * Request code checked in onActivityResult to recognise the details screen's reply.
	 */
	static final int REQUEST_ORDER_DETAIL = 1;

	private ListView orderListView;
	private OrderAdapter adapter;

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelOrderListActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout, title and list adapter are set before super.onCreate, so
		// onUpdateViewsWithActModel, which touches adapter, finds it ready; the orders request is
		// sent only after super.onCreate.
		setContentView(R.layout.activity_hotel_order_list);
		KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.hotel_back_menu_icon);
		titleView.setTitle("我的订单");
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderListView = (ListView) findViewById(R.id.order_list);
		adapter = new OrderAdapter();
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HotelOrderListActivity.this, HotelOrderDetailActivity.class);
				// The details screen gets the order by its orderid, and ISFROME tells it that it
				// was opened from this list.
				intent.putExtra("orderid", adapter.getItem(position).optString("orderid"));
				intent.putExtra(HotelOrderDetailActivity.ISFROME, "HotelOrderListActivity_ME");
				startActivityForResult(intent, REQUEST_ORDER_DETAIL);
			}
		});
		super.onCreate(savedInstanceState);
		((HotelOrderListActModel) getActModel()).httpOrders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply with RESULT_OK and isCanced equal to 1 reloads; leaving the details with
		// the back key gives RESULT_CANCELED and keeps the current list.
		if (requestCode == REQUEST_ORDER_DETAIL && resultCode == RESULT_OK && data != null
				&& data.getIntExtra("isCanced", 0) == 1) {
			((HotelOrderListActModel) getActModel()).httpOrders();
		}
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		HotelOrderListActModel m = (HotelOrderListActModel) model;
		adapter.notifyDataSetChanged();
		// The tip needs both isLoaded and an empty list, so it stays hidden while the first
		// request is still running.
		findViewById(R.id.null_tip).setVisibility(m.isLoaded() && m.getOrders().isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在查询，请稍等");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog cancels the orders query by its action id and hides the
				// dialog at once, without waiting for a completion callback.
				getActModel().cancelQuery(HotelOrderListActModel.HttpOrders_QueryAction);
				hideLoadDialog();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String taskId) {
		super.onQueryStart(taskId);
		showLoadDialog();
	}

	@Override
	public void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		hideLoadDialog();
	}

	private class OrderAdapter extends HotelItemAdapter<JSONObject> {
		OrderAdapter() {
			super(HotelOrderListActivity.this);
		}

		@Override
		protected List<JSONObject> items() {
			KxActModel model = getActModel();
			// Before the model exists the list shows no rows instead of failing.
			return model == null ? Collections.<JSONObject> emptyList() : ((HotelOrderListActModel) model).getOrders();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = row(convertView, parent, R.layout.item_hotel_order);
			// Each date keeps only the text before its first space, so a value holding a day and a
			// time shows just the day.
			JSONObject o = getItem(position);
			((TextView) v.findViewById(R.id.order_hotel_name)).setText(o.optString("hotelname"));
			((TextView) v.findViewById(R.id.order_status)).setText(o.optString("status"));
			((TextView) v.findViewById(R.id.order_dates)).setText(
					o.optString("checkintime").split(" ")[0] + " 至 " + o.optString("checkouttime").split(" ")[0]);
			((TextView) v.findViewById(R.id.order_amount)).setText(o.optString("amount"));
			return v;
		}
	}
}
