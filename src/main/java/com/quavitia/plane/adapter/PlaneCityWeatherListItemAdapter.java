/*
 * Turns each day's weather JSON object into two lines, "date  weather" and "temp  wind". optString
 * returns an empty string for a missing key, so absent fields leave blanks instead of failing.
 */
package com.quavitia.plane.adapter;

import android.content.Context;

import org.json.JSONObject;

/**
 * A city's weather, a row a day: the date and sky, then the temperatures and wind.
 */
public class PlaneCityWeatherListItemAdapter extends PlaneTextListItemAdapter<JSONObject> {

	public PlaneCityWeatherListItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected String title(JSONObject w) {
		return w.optString("date") + "  " + w.optString("weather");
	}

	@Override
	protected String detail(JSONObject w) {
		return w.optString("temp") + "  " + w.optString("wind");
	}
}
