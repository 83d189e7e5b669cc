/*
 * Gives the flight screens the hotel loading view with the given content text, adding nothing of
 * its own.
 */
package com.quavitia.plane.view;

import android.content.Context;

import com.quavitia.hotel.view.HotelLoadView;

/** The loading view of the flight screens: the same view as the hotel screens'. */
public class PlaneLoadView extends HotelLoadView {

	public PlaneLoadView(Context context, String content) {
		super(context, content);
	}
}
