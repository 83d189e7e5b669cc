/*
 * Configures the shared calendar picker entirely through fields set in the constructor: the keys
 * it reads its incoming extras under, the broadcast action it answers with and the keys of its
 * outgoing extras. Setting them in the constructor means they are in place before any lifecycle
 * method runs.
 */
package com.quavitia.plane;

import com.quavitia.hotel.calendar.SclCalendarActivity;

/**
 * The flight searches' date picker: the date picker under the name they open, given the date and
 * a flag and answering by the broadcast the flight home's model listens for (flag 1 the flight
 * search, 2 the flight status).
 */
public class PlaneSelectDateActivity extends SclCalendarActivity {
	public PlaneSelectDateActivity() {
		dateKey = "PlaneSelectDateActivity.SelectedDate";
		flagKey = "PlaneSelectDateActivity.SelectedFlag";
		broadcastAction = "PlaneSelectDateActModel.SelectDateBroadcast";
		outDateKey = "PlaneSelectDateActModel.SelectedDate";
		outFlagKey = "PlaneSelectDateActModel.SelectedFlag";
	}
}
