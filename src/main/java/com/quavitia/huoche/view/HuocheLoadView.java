/*
 * Gives the train screens a loading view by passing the context and text straight to
 * HotelLoadView.
 */
package com.quavitia.huoche.view;

import android.content.Context;

import com.quavitia.hotel.view.HotelLoadView;

/** The loading view of the train screens: the same view as the hotel screens'. */
public class HuocheLoadView extends HotelLoadView {

	public HuocheLoadView(Context context, String content) {
		super(context, content);
	}
}
