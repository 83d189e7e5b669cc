/*
 * A flight status bean whose public fields are read once from JSON. The JSON is kept as a string
 * for getJSONObject and for parceling through PlaneJsonParcelable.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The status of one flight on one day: planned and actual times and the state ("计划", "起飞",
 * "到达", "延误", "取消").
 */
public class PlaneFlightStatus extends PlaneJsonParcelable {
	public String mFn;
	public String mCo;
	public String mDepart;
	public String mArrive;
	public String mSAirport;
	public String mAAirport;
	public String mPlanSTime;
	public String mPlanATime;
	public String mRealSTime;
	public String mRealATime;
	public String mStatus;
	public String mDate;

	private String json;

	public PlaneFlightStatus(JSONObject obj) {
		// A null object gives empty fields rather than a failure.
		if (obj == null) {
			obj = new JSONObject();
		}
		// Stored as text, so changing the public fields does not change what getJSONObject returns
		// or what is parceled.
		json = obj.toString();
		mFn = obj.optString("fn");
		mCo = obj.optString("co");
		mDepart = obj.optString("depart");
		mArrive = obj.optString("arrive");
		mSAirport = obj.optString("sairport");
		mAAirport = obj.optString("aairport");
		mPlanSTime = obj.optString("planstime");
		mPlanATime = obj.optString("planatime");
		mRealSTime = obj.optString("realstime");
		mRealATime = obj.optString("realatime");
		mStatus = obj.optString("status");
		mDate = obj.optString("date");
	}

	public JSONObject getJSONObject() {
		try {
			// Parses anew on each call, so a caller changing the returned object does not change
			// the bean.
			return new JSONObject(json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static final Parcelable.Creator<PlaneFlightStatus> CREATOR = new Parcelable.Creator<PlaneFlightStatus>() {
		@Override
		public PlaneFlightStatus createFromParcel(Parcel source) {
			return new PlaneFlightStatus(readJSONObject(source));
		}

		@Override
		public PlaneFlightStatus[] newArray(int size) {
			return new PlaneFlightStatus[size];
		}
	};
}
