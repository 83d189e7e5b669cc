/*
 * Builds the city list from the local table, with "不限" at the front when PARAMS_SHOW_NONE is set.
 * The cities list holds the same entries as the lines, so a position maps to a name. A tap
 * broadcasts that name, including the "不限" text itself, together with the caller's tag, and closes
 * the screen.
 */
package com.quavitia.plane;

import android.content.Intent;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.PlaneCityDatabaseHelper;

import java.util.ArrayList;

/**
 * Picks a flight city from the local city table ("不限" first when PARAMS_SHOW_NONE is given).
 * The pick is broadcast to the models that asked: odd result tags as the depart city, even ones
 * as the arrive city, the tag going with it as the flag.
 */
public class PlaneSelectCityActivity extends PlaneSimpleListActivity {
	public static final String SelectedDepartCityBroadcast = "PlaneSelectCityActModel.SelectedDepartCityBroadcast";
	public static final String SelectedArriveCityBroadcast = "PlaneSelectCityActModel.SelectedArraiveCityBroadcast";
	public static final String SelectedCityName = "PlaneSelectCityActModel.SelectedCityName";
	public static final String SelectedCityFlag = "PlaneSelectCityActModel.SelectedCityFlag";
	public static final String PARAMS_SHOW_NONE = "PlaneSelectCityActModel.PARAMS_SHOW_NONE";

	private ArrayList<String> cities;

	@Override
	protected ArrayList<String> lines() {
		cities = new ArrayList<String>();
		// The extra entry at index 0 shifts the table names by one; cities shifts in the same way,
		// so positions still match.
		if (getIntent().getBooleanExtra(PARAMS_SHOW_NONE, false)) {
			cities.add("不限");
		}
		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper((KxApplication) getApplication());
		cities.addAll(cdh.getCityNames());
		cdh.close();
		ArrayList<String> lines = new ArrayList<String>();
		String selected = getIntent().getStringExtra("select_city");
		for (String c : cities) {
			// The tick needs exact name equality; with no select_city extra no line gets one.
			lines.add(c.equals(selected) ? c + "  ✓" : c);
		}
		return lines;
	}

	@Override
	protected void onItemClicked(int position) {
		int tag = getIntent().getIntExtra("result_tag", 0);
		// The tag's parity picks the broadcast. A tag of 1 or 3 means depart; 2, or 0 when the
		// extra is missing, means arrive. In Java -1 % 2 is -1, so a negative odd tag also goes to
		// arrive.
		Intent intent = new Intent(tag % 2 == 1 ? SelectedDepartCityBroadcast : SelectedArriveCityBroadcast);
		intent.putExtra(SelectedCityName, cities.get(position));
		// The tag is sent back so the listener can tell which field asked.
		intent.putExtra(SelectedCityFlag, tag);
		sendBroadcast(intent);
		finish();
	}
}
