/*
 * Takes over the date picker's result broadcast. Instead of sending it, the screen opens the
 * flight list for the way back on the picked date.
 */
package com.quavitia.plane;

import android.content.Intent;

/**
 * The return ticket's date picker, opened from the flight list (flag 3) with that list's cities:
 * the picked date opens the flight list of the way back (those cities swapped) at once.
 */
public class PlaneBackSelectDateActivity extends PlaneSelectDateActivity {

	@Override
	public void sendBroadcast(Intent intent) {
		int[] d = intent.getIntArrayExtra(outDateKey);
		String depart = getIntent().getStringExtra(PlaneFlightListActivity.DEPART_CITY);
		String arrive = getIntent().getStringExtra(PlaneFlightListActivity.ARRIVE_CITY);
		// Anything other than the picker's own action with a full year-month-day array still goes
		// out as a normal broadcast.
		if (!broadcastAction.equals(intent.getAction()) || d == null || d.length < 3) {
			super.sendBroadcast(intent);
			return;
		}
		Intent list = new Intent(this, PlaneFlightListActivity.class);
		list.putExtra(PlaneFlightListActivity.ATONCE_QUERY, true);
		list.putExtra(PlaneFlightListActivity.DEPART_CITY, arrive);
		list.putExtra(PlaneFlightListActivity.ARRIVE_CITY, depart);
		// The month arrives 0-based, so a d[1] of 0 becomes "-1-" in the date string. The day is
		// not zero-padded.
		list.putExtra(PlaneFlightListActivity.DATE, d[0] + "-" + (d[1] + 1) + "-" + d[2]);
		startActivity(list);
	}
}
