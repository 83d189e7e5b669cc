/*
 * Shows an airport's boarding gates as plain lines. The title is the airport name with the gate
 * suffix, and lines returns the help database's list for the airport code unchanged.
 */
package com.quavitia.plane;

import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneAirport;

import java.util.ArrayList;

/**
 * An airport's boarding gates, from its help info.
 */
public class PlaneCarriedgateActivity extends PlaneSimpleListActivity {

	@Override
	protected String title() {
		PlaneAirport airport = getIntent().getParcelableExtra("airport");
		return airport.getName() + "登机口";
	}

	@Override
	protected ArrayList<String> lines() {
		PlaneAirport airport = getIntent().getParcelableExtra("airport");
		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(this);
		ahdh.open();
		// The helper is open only for this query.
		ArrayList<String> gates = ahdh.getAirportHelpCarriedgateWithCode(airport.getCode());
		ahdh.close();
		return gates;
	}
}
