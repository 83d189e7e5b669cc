/*
 * Gives the flight screens the hotel message-centre rows unchanged; the class only passes the
 * context up.
 */
package com.quavitia.plane.adapter;

import android.content.Context;

import com.quavitia.hotel.adapter.HotelMessageCenterListItemAdapter;

/** The message centre's rows under the flight screens' name. */
public class PlaneMessageCenterListItemAdapter extends HotelMessageCenterListItemAdapter {
	public PlaneMessageCenterListItemAdapter(Context context) {
		super(context);
	}
}
