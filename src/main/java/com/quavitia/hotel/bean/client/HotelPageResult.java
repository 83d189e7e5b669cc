/*
 * Turns the data object of a hotel-list reply into Hotel objects, the total count and a zoom
 * value. Subclasses expose the list and merge further pages with addPage.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.Hotel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of a hotel list (city or around a point): data {allcount, zoom, hotels:[...]}. The list
 * accumulates pages through addPage.
 */
public abstract class HotelPageResult extends BaseQueryResult {
	protected ArrayList<Hotel> mHotels = new ArrayList<Hotel>();
	private int mAllCount;
	private int mZoom;

	public HotelPageResult(String json) {
		super(json);
		// With no data object the list stays empty and allcount and zoom stay 0.
		JSONObject data = mJson.optJSONObject("data");
		if (data != null) {
			mAllCount = data.optInt("allcount");
			mZoom = data.optInt("zoom");
			JSONArray hotels = data.optJSONArray("hotels");
			for (int i = 0; hotels != null && i < hotels.length(); i++) {
				mHotels.add(new Hotel(hotels.optJSONObject(i)));
			}
		}
	}

	public int getAllCount() {
		return mAllCount;
	}

	/**
	 * The zoom of the last page: the city list's distance band (0 or 5 none, 1-4 a wider band
	 * follows), the nearby list's radius code.
	 */
	public int getZoom() {
		return mZoom;
	}

	/** Appends the next page (null adds nothing). */
	protected void addPage(HotelPageResult next) {
		if (next != null) {
			mHotels.addAll(next.mHotels);
			// The count and zoom are replaced, not summed: after a first page of 20 and a second
			// of 20 the list holds 40, and allcount is the second page's value.
			mAllCount = next.mAllCount;
			mZoom = next.mZoom;
		}
	}
}
