/*
 * Exposes the accumulated hotel list around a point, with its own merge method.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.Hotel;

import java.util.ArrayList;

/**
 * A page of hotels around a point (see {@link HotelPageResult}; zoom is the radius code).
 */
public class QueryHotelWithLocationResult extends HotelPageResult {

	public QueryHotelWithLocationResult(String json) {
		super(json);
	}

	/** The hotels of every page so far, never null. */
	public ArrayList<Hotel> getHotelList() {
		return mHotels;
	}

	/** Appends the next page (null adds nothing). */
	public void addAllFromWithLocationResult(QueryHotelWithLocationResult next) {
		// The next page's count and radius code replace the current ones.
		addPage(next);
	}
}
