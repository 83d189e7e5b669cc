package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.Hotel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the city hotel list: data {allcount, zoom, hotels:[...]}. The list accumulates pages
 * through addAllFromResult.
 */
public class QueryHotelResult extends BaseQueryResult {
	private ArrayList<Hotel> mHotels = new ArrayList<Hotel>();
	private int mAllCount;
	private int mZoom;

	public QueryHotelResult(String json) {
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
	public List<Hotel> getHotels() {
		return mHotels;
	}

	public int getAllCount() {
		return mAllCount;
	}

	/** The distance band of the last page: 0 or 5 none, 1-4 a wider band follows. */
	public int getZoom() {
		return mZoom;
	}

	/** Appends the next page (null adds nothing). */
	public void addAllFromResult(QueryHotelResult next) {
		if (next != null) {
			mHotels.addAll(next.mHotels);
			mAllCount = next.mAllCount;
			mZoom = next.mZoom;
		}
	}
}
