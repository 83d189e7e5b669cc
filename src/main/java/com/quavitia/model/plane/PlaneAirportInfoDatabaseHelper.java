/*
 * Caches the help info of each airport. The raw reply string is stored under the airport code with
 * the time it was saved. Callers check isAirportHelpInfoExpired, fetch, then store the reply with
 * updateAirportHelpInfo. Each reader parses the stored string's "data" object again on every call
 * and builds plain lists from it. getInstance makes a new helper every time, but all of them share
 * one open database file.
 */
package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavitia.model.plane.bean.PlaneBus;
import com.quavitia.model.plane.bean.PlanePhone;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps each airport's help info: the whole getAirplaneInfo reply, stored per airport code with
 * the time it came, and read back as phones, gates and buses. Kept for a day.
 */
public class PlaneAirportInfoDatabaseHelper extends PlaneBaseDatabase {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	static final long EXPIRY = 24L * 60 * 60 * 1000;

	private PlaneAirportInfoDatabaseHelper(Context context) {
		super(context, "plane_airport_info.db",
				"CREATE TABLE airport_help (code TEXT PRIMARY KEY, content TEXT, time INTEGER)");
	}

	public static PlaneAirportInfoDatabaseHelper getInstance(Context context) {
		return new PlaneAirportInfoDatabaseHelper(context);
	}

	/** True when the airport has no help info yet, or it is older than a day; never for no code. */
	public boolean isAirportHelpInfoExpired(String code) {
		if (code == null) {
			return false;
		}
		Cursor c = getReadableDatabase().rawQuery("SELECT time FROM airport_help WHERE code = ?",
				new String[] { code });
		// No row means expired. A row saved 25 hours ago is 90,000,000 ms old, more than EXPIRY,
		// so it is expired; a row exactly a day old is not, because the test is strict.
		boolean expired = !c.moveToFirst() || System.currentTimeMillis() - c.getLong(0) > EXPIRY;
		c.close();
		return expired;
	}

	public void updateAirportHelpInfo(String code, String content) {
		// A null code or content leaves the stored row as it was.
		if (code == null || content == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("code", code);
		v.put("content", content);
		v.put("time", System.currentTimeMillis());
		// replace overwrites the row with the same primary key, so there is one row per airport
		// and its time is refreshed.
		getWritableDatabase().replace("airport_help", null, v);
	}

	private JSONObject getData(String code) {
		// A missing row, content that does not parse, or no "data" object all end in an empty
		// object, so every reader returns empty lists instead of failing.
		String content = queryString("SELECT content FROM airport_help WHERE code = ?", code);
		try {
			JSONObject data = new JSONObject(content).optJSONObject("data");
			return data == null ? new JSONObject() : data;
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private ArrayList<PlanePhone> getPhones(String code, String key) {
		ArrayList<PlanePhone> list = new ArrayList<PlanePhone>();
		JSONArray arr = getData(code).optJSONArray(key);
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			PlanePhone p = new PlanePhone();
			p.mName = o.optString("name");
			p.mArea = o.optString("area");
			p.mNumber = o.optString("number");
			list.add(p);
		}
		return list;
	}

	public ArrayList<PlanePhone> getAirportHelpAirportPhoneWithCode(String code) {
		return getPhones(code, "airportphones");
	}

	public ArrayList<PlanePhone> getAirportHelpAirlinePhoneWithCode(String code) {
		return getPhones(code, "airlinephones");
	}

	public ArrayList<String> getAirportHelpCarriedgateWithCode(String code) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray arr = getData(code).optJSONArray("gates");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			list.add(arr.optString(i));
		}
		return list;
	}

	/** The bus lines (or fast-track entries) grouped by terminal. */
	public ArrayList<ArrayList<PlaneBus>> getAirportHelpBusesWithCode(String code, boolean fastTrack) {
		ArrayList<ArrayList<PlaneBus>> groups = new ArrayList<ArrayList<PlaneBus>>();
		// The flag chooses which array is read; both have the same grouped shape.
		JSONArray arr = getData(code).optJSONArray(fastTrack ? "fasttracks" : "buses");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Each element is an array of entries for one group; an element that is not an array
			// adds an empty group, so the group count matches the outer array.
			JSONArray g = arr.optJSONArray(i);
			ArrayList<PlaneBus> group = new ArrayList<PlaneBus>();
			for (int j = 0; g != null && j < g.length(); j++) {
				JSONObject o = g.optJSONObject(j);
				PlaneBus b = new PlaneBus();
				b.mTerminal = o.optString("terminal");
				b.mName = o.optString("name");
				b.mRoute = o.optString("route");
				b.mTime = o.optString("time");
				b.mPrice = o.optString("price");
				group.add(b);
			}
			groups.add(group);
		}
		return groups;
	}
}
