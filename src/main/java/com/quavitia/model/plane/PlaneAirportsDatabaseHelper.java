package com.quavitia.model.plane;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
public class PlaneAirportsDatabaseHelper {
	private final KxApplication app;

	public PlaneAirportsDatabaseHelper(KxApplication app) {
		this.app = app;
	}

	private SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	private SQLiteDatabase getWritableDatabase() {
		return PlaneBaseDatabase.get(app, "plane_airports.db",
				"CREATE TABLE airport (code TEXT PRIMARY KEY, name TEXT, city TEXT)",
				"CREATE TABLE version (v INTEGER)", "INSERT INTO version (v) VALUES (0)");
	}

	public void open() {
		getWritableDatabase();
	}

	/** The shared database stays open for the other helpers. */
	public void close() {
	}

	public int getDataVersion() {
		return queryInt(getReadableDatabase(), "SELECT v FROM version");
	}

	public String getNameByCode(String code) {
		return queryString(getReadableDatabase(), "SELECT name FROM airport WHERE code = ?", code);
	}

	/** Every airport, ordered by city. */
	public ArrayList<PlaneAirport> getAirports() {
		ArrayList<PlaneAirport> list = new ArrayList<PlaneAirport>();
		Cursor c = getReadableDatabase().rawQuery("SELECT code, name, city FROM airport ORDER BY city, code", null);
		while (c.moveToNext()) {
			PlaneAirport a = new PlaneAirport();
			try {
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
		if (result.getVersion() <= getDataVersion() || result.getAirports().isEmpty()) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("airport", null, null);
			for (String[] a : result.getAirports()) {
				ContentValues v = new ContentValues();
				v.put("code", a[0]);
				v.put("name", a[1]);
				v.put("city", a[2]);
				db.insert("airport", null, v);
			}
			ContentValues v = new ContentValues();
			v.put("v", result.getVersion());
			db.update("version", v, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static int queryInt(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		int v = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return v;
	}

	static String queryString(SQLiteDatabase db, String sql, String arg) {
		if (arg == null) {
			return null;
		}
		Cursor c = db.rawQuery(sql, new String[] { arg });
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}
}
