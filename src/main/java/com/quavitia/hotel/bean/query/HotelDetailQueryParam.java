/*
 * Parameter set that adds a hotel id, check-in and check-out strings, and a channel to the base
 * query fields.
 */
package com.quavitia.hotel.bean.query;

import android.content.Context;

public class HotelDetailQueryParam extends BaseQueryParam {
	/** 酒店id */
	public String mHotelid;
	public String checkin;// 开始时间
	public String checkout;// 结束时间
	/** 渠道 */
	public String mChannel;
	public HotelDetailQueryParam(Context context) {
		super(context);
	}
}
