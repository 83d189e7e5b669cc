/*
 * An airport bean that moves between a JSON object, kept in the preferences, and a Parcel.
 * setJSONObject leaves a field null when its key is missing. getJSONObject uses putOpt, which
 * skips null values, so a round trip keeps a missing key missing.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An airport: its three-letter code, name and city. Kept as JSON in the preferences.
 */
public class PlaneAirport implements Parcelable {
	private String code;
	private String name;
	private String city;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setJSONObject(JSONObject obj) {
		// Unlike optString alone, the has() test keeps an absent key as null rather than "".
		code = obj.has("code") ? obj.optString("code") : null;
		name = obj.has("name") ? obj.optString("name") : null;
		city = obj.has("city") ? obj.optString("city") : null;
	}

	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("code", code);
			obj.putOpt("name", name);
			obj.putOpt("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel; null fields come back as
		// null.
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(city);
	}

	public static final Parcelable.Creator<PlaneAirport> CREATOR = new Parcelable.Creator<PlaneAirport>() {
		@Override
		public PlaneAirport createFromParcel(Parcel source) {
			PlaneAirport a = new PlaneAirport();
			a.code = source.readString();
			a.name = source.readString();
			a.city = source.readString();
			return a;
		}

		@Override
		public PlaneAirport[] newArray(int size) {
			return new PlaneAirport[size];
		}
	};
}
