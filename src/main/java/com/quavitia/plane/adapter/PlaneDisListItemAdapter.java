/*
 * Renders each special-fare JSON object as a route-and-price line and a date-and-flight line.
 * Missing string fields come out empty and a missing "price" comes out as 0 through optInt; for
 * example depart A, arrive B, price 580 and dis x give "A - B   ￥580 (x)".
 */
package com.quavitia.plane.adapter;

import android.content.Context;

import org.json.JSONObject;

/**
 * Special fares, a row a fare: the route and price, then the date and flight.
 */
public class PlaneDisListItemAdapter extends PlaneTextListItemAdapter<JSONObject> {

	public PlaneDisListItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected String title(JSONObject d) {
		return d.optString("depart") + " - " + d.optString("arrive") + "   ￥" + d.optInt("price") + " (" + d.optString("dis") + ")";
	}

	@Override
	protected String detail(JSONObject d) {
		return d.optString("date") + "  " + d.optString("co") + " " + d.optString("fn");
	}
}
