/*
 * Exposes the accumulated city hotel list under the names its callers use.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.Hotel;

import java.util.List;

/**
 * A page of the city hotel list (see {@link HotelPageResult}). The list accumulates pages
 * through addAllFromResult.
 */
public class QueryHotelResult extends HotelPageResult {

	public QueryHotelResult(String json) {
		super(json);
	}

	/** The hotels of every page so far, never null. */
	public List<Hotel> getHotels() {
		return mHotels;
	}

	/** Appends the next page (null adds nothing). */
	public void addAllFromResult(QueryHotelResult next) {
		// The next page's allcount and zoom replace the current ones.
		addPage(next);
	}
}
