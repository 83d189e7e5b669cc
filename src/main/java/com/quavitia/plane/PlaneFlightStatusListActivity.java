/*
 * Lists the flight statuses handed in with the intent and opens the detail screen for the tapped
 * one. Both lines() and the click handler call statuses() again, so each list position maps to the
 * same element only while that source does not change. Subclasses override statuses() to supply
 * another source.
 */
package com.quavitia.plane;

import android.content.Intent;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.bean.PlaneFlightStatus;

import java.util.ArrayList;

/**
 * The statuses of several flights ("status_list"); a tap opens one's detail.
 */
public class PlaneFlightStatusListActivity extends PlaneSimpleListActivity {

	/**
	 * Overridden by the followed-flights list, which reads from storage instead of the intent.
	 */
	protected ArrayList<PlaneFlightStatus> statuses() {
		return getIntent().getParcelableArrayListExtra("status_list");
	}

	@Override
	protected ArrayList<String> lines() {
		ArrayList<String> lines = new ArrayList<String>();
		for (PlaneFlightStatus s : statuses()) {
			// Each entry has two lines. The first is carrier, number and status text; the second
			// is departure and planned time, a dash, arrival and planned time, then the date.
			lines.add(String.format("%s %s  %s\n%s %s - %s %s  %s", s.mCo, s.mFn,
					Tools.checkHangbanStatus(s.mStatus), s.mDepart, s.mPlanSTime,
					s.mArrive, s.mPlanATime, s.mDate));
		}
		return lines;
	}

	@Override
	protected void onItemClicked(int position) {
		PlaneFlightStatus s = statuses().get(position);
		Intent intent = new Intent(this, PlaneFlightStatusDetailActivity.class);
		// Read by the detail screen's inherited title().
		intent.putExtra("title", s.mFn + "航班状态");
		intent.putExtra("hangbanstatus", s);
		startActivity(intent);
	}
}
