/*
 * Lists an airport's bus lines or fast-track entries for PlaneSimpleListActivity. lines reads the
 * airport from the intent, queries the help database and flattens the terminal groups into text
 * lines.
 */
package com.quavitia.plane;

import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneBus;

import java.util.ArrayList;

/**
 * An airport's bus lines, or its fast-track entries ("is_fast_track"), terminal by terminal.
 */
public class PlaneBusListActivity extends PlaneSimpleListActivity {

	private boolean fastTrack() {
		// Read from the intent on every call, so the title and the lines always agree.
		return getIntent().getBooleanExtra("is_fast_track", false);
	}

	@Override
	protected String title() {
		return fastTrack() ? "快速通道" : "机场巴士";
	}

	@Override
	protected ArrayList<String> lines() {
		PlaneAirport airport = getIntent().getParcelableExtra("airport");
		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(this);
		// The helper is open only around this one query and is closed before any formatting.
		ahdh.open();
		ArrayList<ArrayList<PlaneBus>> groups = ahdh.getAirportHelpBusesWithCode(
				airport.getCode(), fastTrack());
		ahdh.close();
		ArrayList<String> lines = new ArrayList<String>();
		for (ArrayList<PlaneBus> group : groups) {
			for (PlaneBus b : group) {
				// Each entry gives three lines: terminal and name, then route, then time and
				// price, as in "T1 A\nB\nC  ￥D".
				lines.add(String.format("%s %s\n%s\n%s  ￥%s", b.mTerminal, b.mName, b.mRoute, b.mTime, b.mPrice));
			}
		}
		return lines;
	}
}
