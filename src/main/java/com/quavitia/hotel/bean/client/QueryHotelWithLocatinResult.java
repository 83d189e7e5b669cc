package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.Hotel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of hotels around a point: data {allcount, zoom (the radius code), hotels:[...]}.
 */
public class QueryHotelWithLocatinResult extends BaseQueryResult {
	private ArrayList<Hotel> mHotels = new ArrayList<Hotel>();
	private int mAllCount;
	private int mZoom;

	public QueryHotelWithLocatinResult(String json) {
		super(json);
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

	/** The hotels of every page so far, never null. */
	public ArrayList<Hotel> getHotelList() {
		return mHotels;
	}

	public int getAllCount() {
		return mAllCount;
	}

	public int getZoom() {
		return mZoom;
	}

	/** Appends the next page (null adds nothing). */
	public void addAllFromWithLocationResult(QueryHotelWithLocatinResult next) {
		if (next != null) {
			mHotels.addAll(next.mHotels);
			mAllCount = next.mAllCount;
			mZoom = next.mZoom;
		}
	}
}
