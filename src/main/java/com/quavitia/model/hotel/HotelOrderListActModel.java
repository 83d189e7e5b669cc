/*
 * Loads the device's hotel orders as raw JSON objects through one request and keeps them for the
 * list screen, which redraws on notify.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.PlaneBaseActModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The order list of the device. */
public class HotelOrderListActModel extends PlaneBaseActModel {
	public static final String HttpOrders_QueryAction = "HotelOrderListActModel.HttpOrders_QueryAction";
	private List<JSONObject> orders = new ArrayList<JSONObject>();
	/**
	 * Stays false after failures, so a screen can tell an empty list from one never loaded.
	 */
	private boolean loaded;

	public HotelOrderListActModel(KxApplication app) {
		super(app);
	}

	public List<JSONObject> getOrders() {
		return orders;
	}

	/** Whether a list has come from the server. */
	public boolean isLoaded() {
		return loaded;
	}

	public void httpOrders() {
		startGet(HttpOrders_QueryAction, "hotelorders", appParams());
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		Object data = result.getObjectWithJsonKey("data");
		// Only a successful answer with an array replaces the list; otherwise the old list and
		// flag stay.
		if (HttpOrders_QueryAction.equals(result.getQuery().getAction())
				&& "10000".equals(result.getApiCode()) && data instanceof JSONArray) {
			orders = dataObjects(result);
			loaded = true;
			notifyDataSetChanged();
		}
	}
}
