/*
 * Holds the airport code table. It answers name-by-code lookups and lists all airports by reusing
 * PlaneAirport's JSON setter, and the table is replaced from a base-data reply through updateData.
 */
package com.quavitia.model.plane;

import android.database.Cursor;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.AirportCodeResult;
import com.quavitia.model.plane.bean.PlaneAirport;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The local table of airports (code, name, city) with its data version, filled by the base-data
 * sync. Lookups open the database themselves when open() was not called.
 */
public class PlaneAirportsDatabaseHelper extends PlaneCodeDatabaseHelper {

	public PlaneAirportsDatabaseHelper(KxApplication app) {
		super(app, "plane_airports.db", "airport", "code", "name", "city");
	}

	public String getNameByCode(String code) {
		// null when no row has this code or the code is null.
		return queryString("SELECT name FROM airport WHERE code = ?", code);
	}

	/** Every airport, ordered by city. */
	public ArrayList<PlaneAirport> getAirports() {
		ArrayList<PlaneAirport> list = new ArrayList<PlaneAirport>();
		// Sorted by city and then by code, so one city's airports sit together in a fixed order.
		Cursor c = getReadableDatabase().rawQuery("SELECT code, name, city FROM airport ORDER BY city, code", null);
		while (c.moveToNext()) {
			PlaneAirport a = new PlaneAirport();
			try {
				// Each row is turned into a JSON object so that PlaneAirport fills itself through
				// its JSON setter.
				a.setJSONObject(new JSONObject().put("code", c.getString(0)).put("name", c.getString(1))
						.put("city", c.getString(2)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(a);
		}
		c.close();
		return list;
	}

	/** Replaces the table when the reply holds a newer version with its airports. */
	public void updateDataByAirportCodeResult(AirportCodeResult result) {
		updateData(result);
	}
}
