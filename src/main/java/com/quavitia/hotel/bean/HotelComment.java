/*
 * Reads one source's comment summary from JSON: a float score, four counts and a link. Missing
 * numbers fall back to 0 and a missing link to an empty string. There are no setters, so the
 * values come only from the constructor.
 */
package com.quavitia.hotel.bean;

import org.json.JSONObject;

/**
 * The summary of a hotel's comments from one source: score out of 5, counts by kind and the page
 * with all of them.
 */
public class HotelComment {
	private float mScore;
	private int mAllCount;
	private int mGoodCount;
	private int mModerateCount;
	private int mBadCount;
	private String mMoreCommentUrl;

	public HotelComment(JSONObject o) {
		mScore = (float) o.optDouble("score", 0);
		mAllCount = o.optInt("allcount");
		mGoodCount = o.optInt("good");
		mModerateCount = o.optInt("moderate");
		mBadCount = o.optInt("bad");
		mMoreCommentUrl = o.optString("more_url");
	}

	public float getScore() {
		return mScore;
	}

	public int getAllCount() {
		return mAllCount;
	}

	public int getGoodCommentCount() {
		return mGoodCount;
	}

	public int getModerateCommentCount() {
		return mModerateCount;
	}

	public int getBadCommentCount() {
		return mBadCount;
	}

	public String getMoreCommentUrl() {
		return mMoreCommentUrl;
	}
}
