/*
 * Holds one agent's offer as strings read from a JSON object, and keeps that object so it can be
 * handed on unchanged. Parcelling goes through the JSON form: createFromParcel reads it back and
 * runs setJSONObject, which fills every field.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One agent's offer for a flight: its sign, name, prices, refund rules and contacts.
 */
public class PlaneOta extends PlaneJsonParcelable {
	public String mSign = "";
	public String mOta = "";
	public String mPrice = "";
	public String mDis = "";
	public String mNopackageprice = "";
	public String mAdultairportfee = "";
	public String mAdultfueltax = "";
	public String mChildnopackageprice = "";
	public String mChildfueltax = "";
	public String mPd = "";
	public String mServer = "";
	public String mServerTime = "";
	public String mEmerTel = "";

	/**
	 * Starts as an empty object, so getJSONObject never returns null, even before setJSONObject
	 * runs.
	 */
	private JSONObject json = new JSONObject();

	public PlaneOta() {
	}

	public void setJSONObject(JSONObject obj) {
		// A null object is ignored, so the previous object and fields stay as they were.
		if (obj == null) {
			return;
		}
		// The given object itself is kept, not a copy, and getJSONObject returns that same object.
		json = obj;
		mSign = obj.optString("sign");
		mOta = obj.optString("ota");
		mPrice = obj.optString("price");
		mDis = obj.optString("dis");
		mNopackageprice = obj.optString("nopackageprice");
		mAdultairportfee = obj.optString("adultairportfee");
		mAdultfueltax = obj.optString("adultfueltax");
		// The child price comes from the key "clildnopackageprice".
		mChildnopackageprice = obj.optString("clildnopackageprice");
		mChildfueltax = obj.optString("childfueltax");
		mPd = obj.optString("pd");
		mServer = obj.optString("server");
		mServerTime = obj.optString("serverTime");
		mEmerTel = obj.optString("emerTel");
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public static final Parcelable.Creator<PlaneOta> CREATOR = new Parcelable.Creator<PlaneOta>() {
		@Override
		public PlaneOta createFromParcel(Parcel source) {
			PlaneOta ota = new PlaneOta();
			ota.setJSONObject(readJSONObject(source));
			return ota;
		}

		@Override
		public PlaneOta[] newArray(int size) {
			return new PlaneOta[size];
		}
	};
}
