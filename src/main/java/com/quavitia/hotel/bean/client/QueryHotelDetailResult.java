/*
 * Reads one hotel's detail object and the recommended hotels listed beside it.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A hotel's details and the popular hotels near it: data {detail:{...}, recommend:[...]}.
 */
public class QueryHotelDetailResult extends BaseQueryResult {
	/**
	 * Stays null when the reply has no detail object.
	 */
	private HotelDetail mHotelDetail;
	private ArrayList<Hotel> mRecommend = new ArrayList<Hotel>();

	public QueryHotelDetailResult(String json) {
		super(json);
		JSONObject data = mJson.optJSONObject("data");
		if (data != null) {
			JSONObject detail = data.optJSONObject("detail");
			if (detail != null) {
				mHotelDetail = new HotelDetail(detail);
			}
			JSONArray recommend = data.optJSONArray("recommend");
			// A missing recommend array leaves the list empty, not null.
			for (int i = 0; recommend != null && i < recommend.length(); i++) {
				mRecommend.add(new Hotel(recommend.optJSONObject(i)));
			}
		}
	}

	public HotelDetail getHotelDetail() {
		return mHotelDetail;
	}

	public ArrayList<Hotel> getRecommendList() {
		return mRecommend;
	}
}
