/*
 * Shows a list of flight orders under a title bar with a back button. It uses its own
 * PlaneOrdersActModel, created by onCreateActModel, and passes that model to the list adapter.
 * Tapping a row stores that entry in the model and requests its details. A detail callback with
 * code "10000" opens PlaneOrderDetailActivity. The list, SMS and image-code callbacks are left
 * empty, so this screen only reacts to detail requests.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneOrdersActModel;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.plane.adapter.PlaneOrdersAdapter;
import com.quavitia.plane.view.PlaneLoadView;

public class PlaneOrdersWithSearchActivity extends KxUMActivity implements PlaneOrdersActModel.PlaneOrdersActModelListener {
	private KxTitleView titleView;
	private ListView resultList;
	private PlaneOrdersAdapter ordersAdapter;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneOrdersActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_orders_with_search);
		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("订单列表");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		resultList = (ListView)findViewById(R.id.result_list);
		resultList.setOnItemClickListener(itemClickListener);
		// The title bar and list are set up before super.onCreate, and the model is fetched only
		// after it.
		super.onCreate(savedInstanceState);
		PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
		model.setPlaneOrdersActModelListener(this);
		
		ordersAdapter = new PlaneOrdersAdapter(this, model);
		resultList.setAdapter(ordersAdapter);
	}

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			// The row is stored in the model first because goOrderDetails checks getPlaneOrders()
			// before opening the detail screen.
			PlaneOrders orders = ordersAdapter.getItem(pos);
			PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
			model.setPlaneOrders(orders);
			model.httpPlaneOrderDetails(orders);
		}
	};
	
	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this,"正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the detail request is cancelled here, since this screen starts no list
				// request; the screen then closes.
				PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
				model.cancelHttpPlaneOrderDetails();
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	@Override
	public void onOrderListStart() {

	}

	@Override
	public void onOrderListCompleted(String code, QueryResult queryResult) {

	}

	@Override
	public void onOrderDetailStart() {
		showLoadDialog();
	}

	@Override
	public void onOrderDetailCompleted(String code, QueryResult queryResult) {
		// Hides the overlay on every result but moves on only when the code equals "10000".
		if ("10000".equals(code)) {
			PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
			goOrderDetails(model);
		}
		hideLoadDialog();
	}
	@Override
	public void onSMSCodeStart() {

	}

	@Override
	public void onSMSCodeProgress(int num) {

	}

	@Override
	public void onSMSCodeCompleted(String code, QueryResult queryResult) {

	}
	private void goOrderDetails(PlaneOrdersActModel model) {
		// Exits quietly if the model, its detailed order or the selected entry is missing; only
		// getOrder() is sent as the Order extra.
		if (model == null || model.getOrder() == null || model.getPlaneOrders() == null) {
			return;
		}
		Intent intent = new Intent(this,PlaneOrderDetailActivity.class);
		intent.putExtra(PlaneOrderDetailActivity.Order, model.getOrder());
		startActivity(intent);
	}

	@Override
	public void onImageCodeStart() {

	}

	@Override
	public void onImageCodeCompleted(String code, QueryResult queryResult, Bitmap im) {

	}
}
