/*
 * Parameter set that adds a hotel id to the shared base query fields.
 */
package com.quavitia.hotel.bean.query;

import android.content.Context;

public class HotelAroundQueryParam extends BaseQueryParam {
	/** 酒店id */
	public String mHotelid;
	public HotelAroundQueryParam(Context context) {
		super(context);
	}
}
