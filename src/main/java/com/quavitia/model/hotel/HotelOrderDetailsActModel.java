/*
 * Sends the detail and cancel requests with the screen's order id and keeps the last detail answer
 * as one JSON object that every getter reads a field of. A cancel answer only updates the held
 * status.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.HotelOrderDetailActivity;
import com.quavitia.model.plane.PlaneBaseActModel;

import org.json.JSONObject;

import java.util.HashMap;


/**
 * One hotel order of the device: its details, and cancelling it. The order id comes from the
 * screen ({@link HotelOrderDetailActivity#getOrderId()}). The listener hears each answer, with null
 * when the request failed.
 */
public class HotelOrderDetailsActModel extends PlaneBaseActModel {
	public static final String HttpOrderDetails_QueryAction = "HotelOrderDetailsActModel.HttpOrderDetails_QueryAction";
	public static final String HttpOrderCancel_QueryAction = "HotelOrderDetailsActModel.HttpOrderCancel_QueryAction";

	public interface OnUpdateHotelOrderDetailsListener {
		void onUpdateHotelOrderDetails(HotelOrderDetailsActModel model);

		void onUpdateHotelOrderCancel(HotelOrderDetailsActModel model);
	}

	private OnUpdateHotelOrderDetailsListener listener;
	/**
	 * Empty until a detail answer comes, so every getter returns "" before then.
	 */
	private JSONObject order = new JSONObject();

	public HotelOrderDetailsActModel(KxApplication app) {
		super(app);
	}

	public void setOnUpdateHotelOrderDetailsListener(OnUpdateHotelOrderDetailsListener listener) {
		this.listener = listener;
	}

	public void httpOrderDetails() {
		query(HttpOrderDetails_QueryAction, "hotelorderdetail");
	}

	public void httpOrderCancel() {
		query(HttpOrderCancel_QueryAction, "hotelordercancel");
	}

	/**
	 * Stops both requests at once, for leaving the screen.
	 */
	public void cancelHttpHotelOrderDetails() {
		cancelQuery(HttpOrderDetails_QueryAction);
		cancelQuery(HttpOrderCancel_QueryAction);
	}

	private void query(String action, String name) {
		HashMap<String, String> params = appParams();
		// act must be a HotelOrderDetailActivity; any other screen throws ClassCastException here.
		params.put("orderid", ((HotelOrderDetailActivity) act).getOrderId());
		startGet(action, name, params);
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		String action = result.getQuery().getAction();
		Object data = result.getObjectWithJsonKey("data");
		// Success needs code 10000 and an object under "data"; an array or missing data counts as
		// failure.
		boolean ok = "10000".equals(result.getApiCode()) && data instanceof JSONObject;
		if (HttpOrderDetails_QueryAction.equals(action)) {
			if (ok) {
				// A failed detail answer keeps the previous order.
				order = (JSONObject) data;
			}
			if (listener != null) {
				// null tells the listener the request failed; on success it reads the fields
				// through this model.
				listener.onUpdateHotelOrderDetails(ok ? this : null);
			}
		} else if (HttpOrderCancel_QueryAction.equals(action)) {
			if (ok) {
				try {
					// Only the status is taken from the cancel answer; other fields keep their
					// detail values, and "" is stored when the answer has no status.
					order.put("status", ((JSONObject) data).optString("status"));
				} catch (Exception e) {
					// A failing put turns the result into a failure for the listener.
					ok = false;
				}
			}
			if (listener != null) {
				listener.onUpdateHotelOrderCancel(ok ? this : null);
			}
		}
	}

	public String getOrderStatus() {
		// optString gives "" for a missing key, as in every getter below.
		return order.optString("status");
	}

	public String getOtaName() {
		return order.optString("otaname");
	}

	public String getOrderId() {
		return order.optString("orderid");
	}

	public String getCheckInTime() {
		return order.optString("checkintime");
	}

	public String getCheckOutTime() {
		return order.optString("checkouttime");
	}

	public String getLastcheckintime() {
		return order.optString("lastcheckintime");
	}

	public String getRoomType() {
		return order.optString("roomtype");
	}

	public String getRoomCount() {
		return order.optString("roomcount");
	}

	public String getCustomer() {
		return order.optString("customer");
	}

	public String getContactname() {
		return order.optString("contactname");
	}

	public String getContacttel() {
		return order.optString("contacttel");
	}

	public String getAmount() {
		return order.optString("amount");
	}

	public String getOtaTel() {
		return order.optString("otatel");
	}
}
