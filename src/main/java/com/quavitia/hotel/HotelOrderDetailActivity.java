/*
 * Shows one hotel order's details, loaded through HotelOrderDetailsActModel, and lets the user
 * cancel the order or call the booking agent. onCreate registers this activity as the model's
 * listener and requests the details; the model's callbacks are posted through the handler, which
 * then fills the TextViews or reports the cancellation. Cancelling goes through an in-layout
 * confirmation overlay (RL_cancel_dialog) whose buttons are wired each time it opens. After a
 * successful cancel, an activity started from the order list returns RESULT_OK with an "isCanced"
 * extra and closes.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelOrderDetailsActModel;
import com.umeng.analytics.MobclickAgent;

public class HotelOrderDetailActivity extends KxUMGestureActivity implements
		HotelOrderDetailsActModel.OnUpdateHotelOrderDetailsListener {
	private KxTitleView titleView;
	/**
	 * Null until onCreateLoadDialog runs; kept so the dialog text can be switched to the
	 * cancellation message.
	 */
	private HotelLoadView mHotelLoadView;
	/**
	 * Intent extra key naming the caller; compared against "HotelOrderListActivity_ME" after a
	 * cancellation.
	 */
	public static final String ISFROME = "isFrome";

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelOrderDetailsActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hotel_booking_order_details);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView
				.setLeftButtonBackgroundResource(R.drawable.hotel_back_menu_icon);
		titleView.setTitle("订单详情");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		findViewById(R.id.Btn_cancel_order).setOnClickListener(
				onCancelOrderClickListener);
		findViewById(R.id.Btn_call).setOnClickListener(onCallClickListener);
		super.onCreate(savedInstanceState);
		HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
		// The listener must be set before the request so its result reaches this activity.
		model.setOnUpdateHotelOrderDetailsListener(this);
		model.httpOrderDetails();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the cancel confirmation first
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& findViewById(R.id.RL_cancel_dialog).getVisibility() == View.VISIBLE) {
			findViewById(R.id.RL_cancel_dialog).setVisibility(View.GONE);
			// Returning true consumes Back, so the activity stays open while only the overlay
			// closes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener onCancelOrderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			findViewById(R.id.RL_cancel_dialog).setVisibility(View.VISIBLE);
			// Both buttons get fresh listeners on every opening, replacing the previous ones, so
			// one click runs one handler.
			findViewById(R.id.Btn_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mHotelLoadView != null) {
								// Skipped if the load dialog was never created.
								mHotelLoadView.setContent(app, "正在取消订单，请稍后");
							}
							HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
							// The outcome arrives through onUpdateHotelOrderCancel.
							model.httpOrderCancel();
							findViewById(R.id.RL_cancel_dialog).setVisibility(
									View.GONE);
							MobclickAgent.onEvent(HotelOrderDetailActivity.this,
									"V5-MYORDER-QUXIAOQUEREN");
						}
					});
			findViewById(R.id.Btn_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							findViewById(R.id.RL_cancel_dialog).setVisibility(
									View.GONE);
							MobclickAgent.onEvent(HotelOrderDetailActivity.this,
									"V5-MYORDER-QUXIAOQUXIAO");
						}
					});
			MobclickAgent.onEvent(HotelOrderDetailActivity.this,
					"V5-MYORDER-QUXIAODINGDAN");
		}
	};
	private View.OnClickListener onCallClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
			String tel = model.getOtaTel();
			// A null or empty number makes the button do nothing, with no call and no event
			// logged.
			if (tel != null && tel.length() > 0) {
				// ACTION_CALL places the call directly instead of opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + tel));
				startActivity(intent);
				MobclickAgent.onEvent(HotelOrderDetailActivity.this,
						"V5-MYORDER-LIANXIKEFU");
			}
		}
	};

	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在查询，请稍等");
		view.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
				model.cancelHttpHotelOrderDetails();
				hideLoadDialog();
			}
		});
		// Stored so the cancel confirmation can reuse this dialog with a different message.
		mHotelLoadView = view;
		return view;
	}

	@Override
	public void onQueryStart(String taskId) {
		super.onQueryStart(taskId);
		// Unlike a list screen, every query blocks the screen, including the cancel request.
		showLoadDialog();
	}

	@Override
	public void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		hideLoadDialog();
	}

	public String getOrderId() {
		// Returns null when the starter did not put an "orderid" extra.
		return getIntent().getStringExtra("orderid");
	}

	/**
	 * Runs through the handler post in onUpdateHotelOrderDetails and reads every value from the
	 * model's last response.
	 */
	public void updateOrderDetails() {
		HotelOrderDetailsActModel model = (HotelOrderDetailsActModel) getActModel();
		((TextView) findViewById(R.id.TV_order_status)).setText(model
				.getOrderStatus());
		((TextView) findViewById(R.id.TV_ota_name)).setText(model.getOtaName());
		((TextView) findViewById(R.id.TV_order_id)).setText(model.getOrderId());
		((TextView) findViewById(R.id.TV_hotel_checkin)).setText(getMonthDay(model
				.getCheckInTime()));
		((TextView) findViewById(R.id.TV_hotel_checkout))
				.setText(getMonthDay(model.getCheckOutTime()));
		((TextView) findViewById(R.id.TV_hotel_type)).setText(model
				.getRoomType() + " " + model.getRoomCount());
		((TextView) findViewById(R.id.TV_hotel_arrive_time)).setText(getMonthDay(model
				.getLastcheckintime())
				+ getShiJian(model.getLastcheckintime()));
		((TextView) findViewById(R.id.TV_hotel_keren)).setText(model
				.getCustomer());
		((TextView) findViewById(R.id.TV_hotel_lianxiren))
				.setText(model.getContactname());
		((TextView) findViewById(R.id.TV_hotel_lianxiren_phone))
				.setText(model.getContacttel());
		((TextView) findViewById(R.id.TV_hotel_order_amount))
				.setText(model.getAmount());
		((TextView) findViewById(R.id.TV_hotel_order_fanxian))
				.setText("");
		((TextView) findViewById(R.id.Btn_call)).setText("联系客服："
				+ model.getOtaTel().replace(",", "-"));
		// The call button is only ever made visible here, never hidden, so with no number it keeps
		// its layout visibility.
		MainApplication mainApp = (MainApplication) app;
		if (!mainApp.isEmpty(model.getOtaTel())) {
			((TextView) findViewById(R.id.Btn_call)).setVisibility(View.VISIBLE);
		}
		// Only the exact status text "已取消" hides the cancel button; any other status, including
		// null, shows it.
		if ("已取消".equals(model.getOrderStatus())) {
			findViewById(R.id.Btn_cancel_order).setVisibility(View.GONE);
		} else {
			findViewById(R.id.Btn_cancel_order).setVisibility(View.VISIBLE);
		}
	}

	// Turns "yyyy-MM-dd HH:mm:ss" into a month/day label
	private String getMonthDay(String string) {
		MainApplication mainApp = (MainApplication) app;
		if (!mainApp.isEmpty(string)) {
			String[] strr = string.split(" ");
			if (strr.length == 2) {
				String[] str = strr[0].split("-");
				if (str.length == 3) {
					// For "yyyy-MM-dd HH:mm:ss" the date part splits into three pieces and the
					// result is month, "月", day, "日", leading zeros kept; any other shape returns
					// "".
					return str[1] + "月" + str[2] + "日";
				}
			}
		}
		return "";
	}

	// Turns "yyyy-MM-dd HH:mm:ss" into "HH:mm"
	private String getShiJian(String string) {
		MainApplication mainApp = (MainApplication) app;
		if (!mainApp.isEmpty(string)) {
			String[] strr = string.split(" ");
			if (strr.length == 2) {
				String[] str = strr[1].split(":");
				if (str.length == 3) {
					// The time must have exactly three colon-separated parts; a value without
					// seconds yields "" instead of "HH:mm".
					return str[0] + ":" + str[1];
				}
			}
		}
		return "";
	}

	@Override
	public void onUpdateHotelOrderDetails(
			final HotelOrderDetailsActModel model) {
		// The update runs later through the handler instead of in the callback; a null model skips
		// it.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (model != null) {
					updateOrderDetails();
				}
			}
		});
	}

	@Override
	public void onUpdateHotelOrderCancel(final HotelOrderDetailsActModel model) {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (model != null) {
					Toast.makeText(app, "订单已取消", Toast.LENGTH_SHORT).show();
					// Only a caller that set ISFROME to this marker gets a result and the activity
					// closes; other callers stay on the page after the toast.
					if ("HotelOrderListActivity_ME"
							.equals(getIntent().getStringExtra(ISFROME))) {
						Intent intent = new Intent();
						intent.putExtra("isCanced", 1);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					Toast.makeText(app, "订单未取消", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
