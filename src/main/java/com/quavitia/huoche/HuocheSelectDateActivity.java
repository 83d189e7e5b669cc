/*
 * Sets the shared calendar screen's extra, broadcast and result keys to the train search's names;
 * SclCalendarActivity does the date picking itself.
 */
package com.quavitia.huoche;

import com.quavitia.hotel.calendar.SclCalendarActivity;

/**
 * The train search's date picker: the date picker under the name the train home opens. It is
 * given one date ("HuocheSelectDateActivity.SelectedDate", int[]{year, 0-based month, day}) and
 * answers by the broadcast the train home's model listens for.
 */
public class HuocheSelectDateActivity extends SclCalendarActivity {
	/**
	 * Set in the constructor so the keys are in place before any lifecycle callback reads them.
	 */
	public HuocheSelectDateActivity() {
		dateKey = "HuocheSelectDateActivity.SelectedDate";
		flagKey = "HuocheSelectDateActivity.SelectedFlag";
		broadcastAction = "HuocheSelectDateActModel.SelectDateBroadcast";
		outDateKey = "HuocheSelectDateActModel.SelectedDate";
		outFlagKey = "HuocheSelectDateActModel.SelectedFlag";
	}
}
