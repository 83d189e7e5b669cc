/*
 * Runs the flight-order screen with two tabs: one lists the user's orders, the other looks up
 * orders by phone number, SMS code and image code. Every network call goes through the shared
 * PlaneOrdersActModel, which reports back through the listener callbacks below. The currentType
 * field decides which tab's views are visible. It also decides whether a finished list request
 * opens PlaneOrdersWithSearchActivity. Tapping a row asks the model for that order's details, and
 * a successful detail callback opens PlaneOrderDetailActivity.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneOrdersActModel;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.plane.adapter.PlaneOrdersAdapter;
import com.quavitia.plane.view.PlaneLoadView;

public class PlaneOrdersActivity extends KxUMActivity implements View.OnClickListener,View.OnTouchListener,PlaneOrdersActModel.PlaneOrdersActModelListener{
	/**
	 * Tab ids held in currentType; anything other than Type_Search is drawn as the orders tab.
	 */
	public static final int Type_Orders = 1;
	public static final int Type_Search = 2;
	private int currentType = Type_Orders;
	private ListView resultList;
    private PlaneOrdersAdapter ordersAdapter;
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneOrdersActModel(app);
	}
	
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		if (ordersAdapter != null) {
			ordersAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and click listeners are set up before super.onCreate, and the model is read
		// only after it.
		setContentView(R.layout.activity_plane_orders);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaneOrdersActivity.this.finish();
			}
		});
		// The tab headers react to touch-down through onTouch rather than to clicks, so a tab
		// switches as soon as it is pressed.
		findViewById(R.id.header_order).setOnTouchListener(this);
		findViewById(R.id.header_search).setOnTouchListener(this);
		findViewById(R.id.Btn_code).setOnClickListener(this);
		findViewById(R.id.Btn_tupian_code).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		
		resultList = (ListView)findViewById(R.id.result_list);
		resultList.setOnItemClickListener(itemClickListener);
		super.onCreate(savedInstanceState);
		PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
		model.setPlaneOrdersActModelListener(this);
		
		ordersAdapter = new PlaneOrdersAdapter(this, model);
		resultList.setAdapter(ordersAdapter);
		
		// Starts on the orders tab, asks for the order list, and requests a first image code so
		// the search tab already has one.
		currentType = Type_Orders;
		updateViewsWithType();
		updateOrderList();
		model.httpPlaneImageCode();
	}
	
	private void updateViewsWithType() {
		// Swaps the highlight colours and backgrounds of the two headers and shows exactly one of
		// order_root or search_root.
		switch (currentType) {
		case Type_Search:
			((Button)findViewById(R.id.header_order)).setTextColor(0xFFFFFFFF);
			((Button)findViewById(R.id.header_search)).setTextColor(0xFF117ECB);
			findViewById(R.id.header_order).setBackgroundResource(R.drawable.plane_header_left_none);
			findViewById(R.id.header_search).setBackgroundResource(R.drawable.plane_header_right_select);
			findViewById(R.id.order_root).setVisibility(View.GONE);
			findViewById(R.id.search_root).setVisibility(View.VISIBLE);
			break;
		default:
			((Button)findViewById(R.id.header_order)).setTextColor(0xFF117ECB);
			((Button)findViewById(R.id.header_search)).setTextColor(0xFFFFFFFF);
			findViewById(R.id.header_order).setBackgroundResource(R.drawable.plane_header_left_select);
			findViewById(R.id.header_search).setBackgroundResource(R.drawable.plane_header_right_none);
			findViewById(R.id.order_root).setVisibility(View.VISIBLE);
			findViewById(R.id.search_root).setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Before an SMS code is sent, the number must be 11 characters, all digits, with a leading
		// '1'; for example "12345678901" passes, while "22345678901" or a 10-digit value shows the
		// error dialog.
		case R.id.Btn_code:{
				String num = ((EditText)findViewById(R.id.ET_phone)).getText().toString();
				if (Tools.isEmpty(num) || num.length() != 11 || isAllDigit(num) == false || num.charAt(0) != '1') {
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage("请填写正确的手机号码");
					// The button's listener is empty; the default dialog button behaviour closes
					// the alert.
					dlg.setButton(AlertDialog.BUTTON_POSITIVE, "知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.show();
				}else {
					PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
					model.httpPlaneSMSCode(num);
				}
			}
			break;
		case R.id.Btn_tupian_code:{
				PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
				model.httpPlaneImageCode();
			}
			break;
		case R.id.search:{
				PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
				String num = ((EditText)findViewById(R.id.ET_phone)).getText().toString();
				String smscode = ((EditText)findViewById(R.id.ET_yanzhengma)).getText().toString();
				String imagecode = ((EditText)findViewById(R.id.ET_tupian_yanzheng)).getText().toString();
				// Checks run in order: phone number, then SMS code, then image code, and only the
				// first failure is reported.
				if (Tools.isEmpty(num) || num.length() != 11 || isAllDigit(num) == false || num.charAt(0) != '1') {
					AlertDialog dlg = new AlertDialog.Builder(this).create();
					dlg.setMessage("请填写正确的手机号码");
					dlg.setButton(AlertDialog.BUTTON_POSITIVE, "知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.show();
				}else {
					if (Tools.isEmpty(smscode)) {
						AlertDialog dlg = new AlertDialog.Builder(this).create();
						dlg.setMessage("请填写短信收到的验证码");
						dlg.setButton(AlertDialog.BUTTON_POSITIVE, "知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dlg.show();
					}else if (Tools.isEmpty(imagecode)) {
						AlertDialog dlg = new AlertDialog.Builder(this).create();
						dlg.setMessage("请填写图片验证码");
						dlg.setButton(AlertDialog.BUTTON_POSITIVE, "知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dlg.show();
					}else {
						model.httpPlaneOrderList(num,smscode,imagecode);
					}
				}
				// A new image code is requested after every search tap, whether or not validation
				// passed.
				model.httpPlaneImageCode();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false for empty input; otherwise returns true only if every character passes
	 * Character.isDigit.
	 */
	protected boolean isAllDigit(String input) {
		if (Tools.isEmpty(input)) return false;
		else {
			for (int i=0;i<input.length();i++) {
				if (Character.isDigit(input.charAt(i)) == false) {
					return false;
				}
			}
			return true;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN and only when the tab actually changes, so pressing the current
		// tab again does nothing.
		if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
			switch(v.getId()){
			case R.id.header_order:
				if (currentType != Type_Orders) {
					currentType = Type_Orders;
					// Going back to the orders tab asks for the list again; switching to search
					// only changes the views.
					updateOrderList();
					updateViewsWithType();
				}
				break;
			case R.id.header_search:
				if (currentType != Type_Search) {
					currentType = Type_Search;
					updateViewsWithType();
				}
				break;
			}
		}
		// Returns false so the touch is not consumed and the header's normal touch handling still
		// runs.
		return false;
	}
	
	private void updateOrderList() {
		PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
		model.httpPlaneOrderList();
		// The loading overlay appears only when the model holds no orders yet, so rows already
		// shown stay visible while the list reloads.
		if (model.getOrders().size() <= 0) {
			showLoadDialog();
		}
	}
	
	private void goOrderDetails(PlaneOrdersActModel model) {
		// Does nothing unless both the detailed order and the selected list entry are set; only
		// getOrder() is passed on as the extra.
		if (model == null || model.getOrder() == null || model.getPlaneOrders() == null) {
			return;
		}
		Intent intent = new Intent(this,PlaneOrderDetailActivity.class);
		intent.putExtra(PlaneOrderDetailActivity.Order, model.getOrder());
		startActivity(intent);
	}
	
	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this,"正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the overlay cancels both pending list and detail requests and then
				// closes the whole screen, not just the overlay.
				PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
				model.cancelHttpPlaneOrderList();
				model.cancelHttpPlaneOrderDetails();
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			// Stores the tapped row in the model before asking for its details, because
			// goOrderDetails later requires getPlaneOrders() to be non-null.
			PlaneOrders orders = ordersAdapter.getItem(pos);
			PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
			model.setPlaneOrders(orders);
			model.httpPlaneOrderDetails(orders);
		}
	};
	
	@Override
	public void onOrderListStart() {
		PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
		// Same empty-list rule as updateOrderList: the overlay appears only when there is nothing
		// to show.
		if (model.getOrders().size() <= 0) {
			showLoadDialog();
		}
	}

	@Override
	public void onOrderListCompleted(String code, QueryResult queryResult) {
		// Hides the overlay whatever the result code is; in search mode it then always opens the
		// search-results screen.
		hideLoadDialog();
		if (currentType == Type_Search) {
			Intent intent = new Intent(this,PlaneOrdersWithSearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onOrderDetailStart() {
		showLoadDialog();
	}

	@Override
	public void onOrderDetailCompleted(String code, QueryResult queryResult) {
		// The detail screen opens only when the code equals "10000"; the overlay is hidden in
		// every case.
		if ("10000".equals(code)) {
			PlaneOrdersActModel model = (PlaneOrdersActModel)getActModel();
			goOrderDetails(model);
		}
		hideLoadDialog();
	}

	@Override
	public void onSMSCodeStart() {
		// The UI change is posted to the handler, so the view is updated from the handler's thread
		// rather than the caller's.
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				findViewById(R.id.Btn_code).setBackgroundColor(Color.LTGRAY);
			}
		});
	}

	@Override
	public void onSMSCodeProgress(final int num) {
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// A positive num disables the button by removing its listener and shows a
				// countdown, e.g. 30 gives "30秒后重试"; zero or below puts back the listener,
				// background and original label.
				if(num > 0){
					findViewById(R.id.Btn_code).setOnClickListener(null);
					findViewById(R.id.Btn_code).setBackgroundColor(Color.LTGRAY);
					((Button)findViewById(R.id.Btn_code)).setText(String.format("%d秒后重试", num));
				}else{
					findViewById(R.id.Btn_code).setOnClickListener(PlaneOrdersActivity.this);
					findViewById(R.id.Btn_code).setBackgroundResource(R.drawable.btn_plane_add_address);
					((Button)findViewById(R.id.Btn_code)).setText("获取验证码");
				}
			}
		});
	}

	@Override
	public void onSMSCodeCompleted(String code, QueryResult queryResult) {
		
	}

	@Override
	public void onImageCodeStart() {
	}

	@Override
	public void onImageCodeCompleted(String code, QueryResult queryResult, final Bitmap im) {
		// A null bitmap leaves the previous image code on the button.
		if (im != null) {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					findViewById(R.id.Btn_tupian_code).setBackgroundDrawable(new BitmapDrawable(im));
				}
			});
		}
	}
}
