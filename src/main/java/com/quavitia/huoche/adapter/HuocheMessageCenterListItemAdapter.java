/*
 * Adds nothing to HotelMessageCenterListItemAdapter; the constructor only passes the context on,
 * so rows look and behave as in the hotel message centre.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;

import com.quavitia.hotel.adapter.HotelMessageCenterListItemAdapter;

/** The message centre's rows under the train screens' name. */
public class HuocheMessageCenterListItemAdapter extends HotelMessageCenterListItemAdapter {
	public HuocheMessageCenterListItemAdapter(Context context) {
		super(context);
	}
}
