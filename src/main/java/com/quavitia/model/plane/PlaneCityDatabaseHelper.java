/*
 * Holds the flight city table and answers code-by-name and name-by-code lookups, or lists every
 * name in pinyin order. The table is replaced from a base-data reply through updateData.
 */
package com.quavitia.model.plane;

import android.database.Cursor;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.CityCodeResult;

import java.util.ArrayList;

/**
 * The local table of flight cities (code, name, pinyin) with its data version, filled by the
 * base-data sync. Lookups open the database themselves when open() was not called.
 */
public class PlaneCityDatabaseHelper extends PlaneCodeDatabaseHelper {

	public PlaneCityDatabaseHelper(KxApplication app) {
		super(app, "plane_city.db", "city", "code", "name", "py");
	}

	public String getCodeByName(String name) {
		// Needs an exact name match; with several matches the first row is used, and a null name
		// gives null.
		return queryString("SELECT code FROM city WHERE name = ?", name);
	}

	public String getNameByCode(String code) {
		return queryString("SELECT name FROM city WHERE code = ?", code);
	}

	/** Every city name, in pinyin order. */
	public ArrayList<String> getCityNames() {
		ArrayList<String> names = new ArrayList<String>();
		// Sorted by the pinyin column, not the names themselves, so the list follows alphabetical
		// order.
		Cursor c = getReadableDatabase().rawQuery("SELECT name FROM city ORDER BY py", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	/** Replaces the table when the reply holds a newer version with its cities. */
	public void updateDataByCityCodeResult(CityCodeResult result) {
		updateData(result);
	}
}
