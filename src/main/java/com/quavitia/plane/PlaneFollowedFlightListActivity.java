/*
 * Reuses the status list with the stored followed flights as its source. onResume rebuilds the
 * lines, so a flight unfollowed on the detail screen is gone on return.
 */
package com.quavitia.plane;

import com.quavitia.model.plane.bean.PlaneFlightStatus;

import java.util.ArrayList;

/**
 * The flights followed on this device ("我的关注"); a tap opens one's status.
 */
public class PlaneFollowedFlightListActivity extends PlaneFlightStatusListActivity {

	@Override
	protected ArrayList<PlaneFlightStatus> statuses() {
		return PlaneFlightStatusDetailActivity.getFollowed(this);
	}

	@Override
	protected String title() {
		return "我的关注";
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateLines();
	}
}
