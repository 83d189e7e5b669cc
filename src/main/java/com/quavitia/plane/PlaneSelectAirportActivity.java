/*
 * Builds the airport list: the located airport from the extra comes first if it has a code, then
 * every airport from the local table, with a tick on the one whose code matches the selected
 * extra. The airports list is kept in step with the lines, so a tapped position maps straight to
 * an airport. The pick is sent as a broadcast rather than as a result, and the screen closes.
 */
package com.quavitia.plane;

import android.content.Intent;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.PlaneAirportsDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneAirport;

import java.util.ArrayList;

/**
 * Picks an airport from the local airport table, the located one ("find_airport") first. The
 * pick is broadcast to the flight home's model.
 */
public class PlaneSelectAirportActivity extends PlaneSimpleListActivity {
	public static final String SelectedAirportBroadcast = "PlaneSelectAirportActModel.SelectedAirportBroadcast";
	public static final String SelectedAirport = "PlaneSelectAirportActModel.SelectedAirport";

	private ArrayList<PlaneAirport> airports;

	@Override
	protected String title() {
		return "选择机场";
	}

	@Override
	protected ArrayList<String> lines() {
		// Rebuilt together with the lines so the indices stay aligned. Example: with a located
		// airport, position 0 is that airport and position 1 is the first table row.
		airports = new ArrayList<PlaneAirport>();
		ArrayList<String> lines = new ArrayList<String>();
		PlaneAirport find = getIntent().getParcelableExtra("find_airport");
		// A located airport without a code is left out entirely.
		if (find != null && find.getCode() != null) {
			airports.add(find);
			lines.add("当前定位：" + find.getName());
		}
		PlaneAirport selected = getIntent().getParcelableExtra("select_airport");
		PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper((KxApplication) getApplication());
		for (PlaneAirport a : adh.getAirports()) {
			airports.add(a);
			// Selection is matched by airport code, not by name.
			boolean sel = selected != null && a.getCode().equals(selected.getCode());
			lines.add(a.getCity() + " " + a.getName() + " " + a.getCode() + (sel ? "  ✓" : ""));
		}
		// The helper is closed once the rows are read.
		adh.close();
		return lines;
	}

	@Override
	protected void onItemClicked(int position) {
		Intent intent = new Intent(SelectedAirportBroadcast);
		intent.putExtra(SelectedAirport, airports.get(position));
		sendBroadcast(intent);
		finish();
	}
}
