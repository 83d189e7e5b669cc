/*
 * Builds a one-row list that names the airport for the "airport_code" extra and the hire line, and
 * dials that line when the row is tapped; title, lines and onItemClicked are the hooks of the
 * inherited list screen.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.net.Uri;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.PlaneAirportsDatabaseHelper;

import java.util.ArrayList;

/**
 * Car hire at an airport (易到用车): the airport and the hire line, which a tap dials.
 */
public class PlaneYidaoCallActivity extends PlaneSimpleListActivity {
	static final String CAR_HIRE_PHONE = "400-555-0199";

	@Override
	protected String title() {
		return "易到用车";
	}

	@Override
	protected ArrayList<String> lines() {
		// The airports database helper is opened just for this one name lookup and closed before
		// the row text is built.
		PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper((KxApplication) getApplication());
		String name = adh.getNameByCode(getIntent().getStringExtra("airport_code"));
		adh.close();
		ArrayList<String> lines = new ArrayList<String>();
		lines.add("预约接送机：" + name + "\n拨打叫车电话 " + CAR_HIRE_PHONE);
		return lines;
	}

	@Override
	protected void onItemClicked(int position) {
		// ACTION_VIEW on a "tel:" URI hands the number to a dialer rather than placing the call;
		// every position dials the same line.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + CAR_HIRE_PHONE)));
	}
}
