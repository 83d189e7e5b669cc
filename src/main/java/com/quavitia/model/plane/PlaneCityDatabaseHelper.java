package com.quavitia.model.plane;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.CityCodeResult;

import java.util.ArrayList;

/**
 * The local table of flight cities (code, name, pinyin) with its data version, filled by the
 * base-data sync. Lookups open the database themselves when open() was not called.
 */
public class PlaneCityDatabaseHelper {
	private final KxApplication app;

	public PlaneCityDatabaseHelper(KxApplication app) {
		this.app = app;
	}

	private SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	private SQLiteDatabase getWritableDatabase() {
		return PlaneBaseDatabase.get(app, "plane_city.db", "CREATE TABLE city (code TEXT PRIMARY KEY, name TEXT, py TEXT)",
				"CREATE TABLE version (v INTEGER)", "INSERT INTO version (v) VALUES (0)");
	}

	public void open() {
		getWritableDatabase();
	}

	/** The shared database stays open for the other helpers. */
	public void close() {
	}

	public int getDataVersion() {
		return PlaneAirportsDatabaseHelper.queryInt(getReadableDatabase(), "SELECT v FROM version");
	}

	public String getCodeByName(String name) {
		return PlaneAirportsDatabaseHelper.queryString(getReadableDatabase(),
				"SELECT code FROM city WHERE name = ?", name);
	}

	public String getNameByCode(String code) {
		return PlaneAirportsDatabaseHelper.queryString(getReadableDatabase(),
				"SELECT name FROM city WHERE code = ?", code);
	}

	/** Every city name, in pinyin order. */
	public ArrayList<String> getCityNames() {
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT name FROM city ORDER BY py", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	/** Replaces the table when the reply holds a newer version with its cities. */
	public void updateDataByCityCodeResult(CityCodeResult result) {
		if (result.getVersion() <= getDataVersion() || result.getCities().isEmpty()) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("city", null, null);
			for (String[] c : result.getCities()) {
				ContentValues v = new ContentValues();
				v.put("code", c[0]);
				v.put("name", c[1]);
				v.put("py", c[2]);
				db.insert("city", null, v);
			}
			ContentValues v = new ContentValues();
			v.put("v", result.getVersion());
			db.update("version", v, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
