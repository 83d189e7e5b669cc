/*
 * Shows a plane order's flight, passenger, contact, delivery, provider and price details, and lets
 * the user start payment. onCreate runs in one of two modes. With an Order parcelable extra it
 * shows an existing order and stores it on MainApplication; otherwise it takes the order already
 * held by MainApplication and, if present, uses the CommitOrderResult extra for the flight info.
 * In both modes the order is handed to PlaneOrderDetailActModel, and this activity registers as
 * its listener. The pay button asks the model to check the order, and the model's callbacks either
 * move on to PlaneEnsurePayActivity or show the returned message.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneOrderDetailActModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneReceiver;
import com.quavitia.plane.view.PlaneArrowButton;
import com.quavitia.plane.view.PlaneFlightBaseInfoView;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlaneOrderPassengersView;

import org.json.JSONObject;

public class PlaneOrderDetailActivity extends KxActivity implements PlaneOrderDetailActModel.PlaneOrderDetailActModelListener {
	/**
	 * Intent extra keys: Order selects the detail mode, and CommitOrderResult carries the query
	 * result used in the commit mode.
	 */
	public static final String Order = "PlaneOrderDetailActivity.Order";
	public static final String CommitOrderResult = "PlaneOrderDetailActivity.CommitOrderResult";
	private PlaneOrder order;
	private PlaneFlightBaseInfoView flightBaseInfoView;
	private PlaneOrderPassengersView passengersView;
	private QueryResult commitOrderResult;
	private PlaneArrowButton ok;
	/**
	 * Sent unchanged as the PlaneEnsurePayActivity.PayOrderWay extra; nothing in this class
	 * assigns it again.
	 */
	private int payWay = 1906;
	private RelativeLayout orderPriceDetailRoot;
	private KxPriceView orderPrice;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneOrderDetailActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view, price styling, button setup and view lookups happen before
		// super.onCreate; filling the views from the order waits until after it.
		setContentView(R.layout.activity_plane_order_detail);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderPrice = (KxPriceView) findViewById(R.id.order_price);
		orderPrice.setTextBold(false);
		orderPrice.setColor(0xFFF37709);
		orderPrice.setPriceSize(27);

		ok = (PlaneArrowButton) findViewById(R.id.ok);
		ok.setText("立即支付");
		ok.setOnClickListener(okClickListener);
		flightBaseInfoView = (PlaneFlightBaseInfoView) findViewById(R.id.base_info_view);
		passengersView = (PlaneOrderPassengersView) findViewById(R.id.passengers);

		super.onCreate(savedInstanceState);

		// Detail mode shows the detail title and fills every section straight from the parcelled
		// order.
		if (getIntent().getParcelableExtra(Order) != null) {

			findViewById(R.id.detail_title).setVisibility(View.VISIBLE);
			findViewById(R.id.commit_title).setVisibility(View.INVISIBLE);

			// The order is also stored on MainApplication, the same place the commit mode reads
			// its order from.
			order = getIntent().getParcelableExtra(Order);
			((MainApplication) app).setOrder(order);
			flightBaseInfoView.setCheckFlightPriceResultFromOrderDetails(order);
			passengersView.updatePassengers(order.getPassengers(), true);
			PlaneContacts contacts = order.getContacts();
			((TextView) findViewById(R.id.contacts)).setText(contacts.getName() + "  " + contacts.getPhonenum());

			PlaneReceiver receiver = order.getReceiver();
			// Delivery fields are filled only for an effective receiver. receiver_id is still
			// given its text but is hidden when the post id is empty, and receiver_root as a whole
			// is hidden for a receiver that is not effective.
			if (receiver.isEffective()) {
				findViewById(R.id.receiver_id).setVisibility(Tools.isEmpty(receiver.getPostid()) ? View.GONE : View.VISIBLE);
				((TextView) findViewById(R.id.receiver_id)).setText(receiver.getPostid());
				((TextView) findViewById(R.id.receiver_name)).setText(receiver.getName());
				((TextView) findViewById(R.id.receiver_address)).setText(receiver.getAddress());
				((TextView) findViewById(R.id.express_price)).setText("￥" + receiver.getAmount());
				findViewById(R.id.receiver_root).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.receiver_root).setVisibility(View.GONE);
			}

			((TextView) findViewById(R.id.pd_info)).setText(order.getOtaei());
			((TextView) findViewById(R.id.ota_infos1)).setText(order.getOtaname());
			((TextView) findViewById(R.id.ota_infos2)).setText(order.getOtatel());
			((TextView) findViewById(R.id.ota_infos3)).setText(order.getOtatime());
			((TextView) findViewById(R.id.ota_infos4)).setText(order.getOtaemertel());

			((TextView) findViewById(R.id.passenger_count)).setText(order.getPassengers().size() + "人");
			orderPrice.setPrice(order.getOrderamount());

			// Only an order whose status equals this awaiting-payment text shows the pay button
			// and the pay tip. Other orders get an INVISIBLE button, which still keeps its layout
			// space, and a GONE tip.
			if("等待支付".equals(order.getOrderstatus()))
			{
				findViewById(R.id.ok).setVisibility(View.VISIBLE);
				findViewById(R.id.pay_tip).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.ok).setVisibility(View.INVISIBLE);
				findViewById(R.id.pay_tip).setVisibility(View.GONE);
			}
			
		} else {
			// In commit mode the order must already be on MainApplication, because its passengers,
			// contacts and receiver are read without a null check.
			findViewById(R.id.detail_title).setVisibility(View.INVISIBLE);
			findViewById(R.id.commit_title).setVisibility(View.VISIBLE);
			
			order = ((MainApplication) app).getOrder();
			commitOrderResult = getIntent().getParcelableExtra(CommitOrderResult);
			// Flight info is set only when the CommitOrderResult extra is present; without it
			// flightBaseInfoView is not filled here.
			if (commitOrderResult != null) {
				JSONObject obj = (JSONObject) commitOrderResult.getObjectWithJsonKey("");
				flightBaseInfoView.setCheckFlightPriceResult(obj, order);
			}

			passengersView.updatePassengers(order.getPassengers(), true);
			PlaneContacts contacts = order.getContacts();
			((TextView) findViewById(R.id.contacts)).setText(contacts.getName() + "  " + contacts.getPhonenum());
			
			PlaneReceiver receiver = order.getReceiver();
			if (receiver.isEffective()) {
				findViewById(R.id.receiver_id).setVisibility(Tools.isEmpty(receiver.getPostid()) ? View.GONE : View.VISIBLE);
				((TextView) findViewById(R.id.receiver_id)).setText(receiver.getPostid());
				((TextView) findViewById(R.id.receiver_name)).setText(receiver.getName());
				((TextView) findViewById(R.id.receiver_address)).setText(receiver.getAddress());
				((TextView) findViewById(R.id.express_price)).setText("￥" + receiver.getAmount());
				findViewById(R.id.receiver_root).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.receiver_root).setVisibility(View.GONE);
			}

			((TextView) findViewById(R.id.pd_info)).setText(order.getOtaei());
			((TextView) findViewById(R.id.ota_infos1)).setText(order.getOtaname());
			((TextView) findViewById(R.id.ota_infos2)).setText(order.getOtatel());
			((TextView) findViewById(R.id.ota_infos3)).setText(order.getOtatime());
			((TextView) findViewById(R.id.ota_infos4)).setText(order.getOtaemertel());

			((TextView) findViewById(R.id.passenger_count)).setText(order.getPassengers().size() + "人");

			// Unlike detail mode, this branch leaves the visibility of the ok button and pay_tip
			// untouched.
			orderPrice.setPrice(order.getOrderamount());
		}

		PlaneOrderDetailActModel model = (PlaneOrderDetailActModel) getActModel();
		// The listener is registered here so the check-pay callbacks below reach this activity
		// once the pay button is used.
		model.setPlaneOrderDetailActModelListener(this);
		model.setOrder(order);
		orderPriceDetailRoot = (RelativeLayout) findViewById(R.id.order_price_detail_root);
		// In both modes the price-detail and pay sections start hidden.
		orderPriceDetailRoot.setVisibility(View.INVISIBLE);
		findViewById(R.id.pay_root).setVisibility(View.GONE);

	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			PlaneOrderDetailActModel model = (PlaneOrderDetailActModel) getActModel();
			// The model reports back through onCheckPayOrderStart and then
			// onCheckPayOrderCompleled.
			model.httpPlaneCheckPayOrder();
		}
	};

	@Override
	public void onCheckPayOrderStart() {
		showLoadDialog();
	}

	@Override
	public void onCheckPayOrderCompleled(final String code, final QueryResult queryResult) {
		hideLoadDialog();
		// Either of these two codes counts as success: the check result and payWay go to
		// PlaneEnsurePayActivity, and this screen finishes so Back does not return to it.
		if ("50001".equals(code) || "10000".equals(code)) {
			Intent intent = new Intent(PlaneOrderDetailActivity.this, PlaneEnsurePayActivity.class);
			intent.putExtra("PlaneEnsurePayActivity.PayOrderWay", payWay);
			intent.putExtra("PlaneEnsurePayActivity.CheckPayOrderResult", queryResult);
			startActivity(intent);
			PlaneOrderDetailActivity.this.finish();

		} else {
			// Any other code shows the message read at the data:msg key of the result, in an alert
			// that is built and shown inside a Runnable posted to getHandler().
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					String msg = (String) queryResult.getObjectWithJsonKey("data:msg");

					AlertDialog dlg = new AlertDialog.Builder(PlaneOrderDetailActivity.this).create();
					dlg.setMessage(msg);
					// The button has no action of its own; tapping an AlertDialog button dismisses
					// the dialog.
					dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});
					dlg.show();
				}
			});
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		// Unlike the message center's load view, this one is given no close listener.
		return new PlaneLoadView(this, "正在加载中");
	}

}
