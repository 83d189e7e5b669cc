package com.quavitia.plane;

import android.content.Intent;

import com.quavitia.model.plane.PlaneFlightListActModel;

/**
 * The return ticket's date picker, opened from the flight list (flag 3): the picked date opens
 * the flight list of the way back (the list's cities swapped) at once.
 */
public class PlaneBackSelectDateActivity extends PlaneSelectDateActivity {

	@Override
	public void sendBroadcast(Intent intent) {
		int[] d = intent.getIntArrayExtra(outDateKey);
		PlaneFlightListActModel model = (PlaneFlightListActModel) app
				.getActModelWithActivityName(PlaneFlightListActivity.class.getName());
		if (!broadcastAction.equals(intent.getAction()) || d == null || d.length < 3 || model == null) {
			super.sendBroadcast(intent);
			return;
		}
		Intent list = new Intent(this, PlaneFlightListActivity.class);
		list.putExtra(PlaneFlightListActivity.ATONCE_QUERY, true);
		list.putExtra(PlaneFlightListActivity.DEPART_CITY, model.getArriveCity());
		list.putExtra(PlaneFlightListActivity.ARRIVE_CITY, model.getDepartCity());
		list.putExtra(PlaneFlightListActivity.DATE, d[0] + "-" + (d[1] + 1) + "-" + d[2]);
		startActivity(list);
	}
}
