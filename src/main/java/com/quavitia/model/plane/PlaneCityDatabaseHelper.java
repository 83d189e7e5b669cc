package com.quavitia.model.plane;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.CityCodeResult;

import java.util.ArrayList;

/**
 * The local table of flight cities (code, name, pinyin) with its data version, filled by the
 * base-data sync. Lookups open the database themselves when open() was not called.
 */
public class PlaneCityDatabaseHelper extends SQLiteOpenHelper {

	public PlaneCityDatabaseHelper(KxApplication app) {
		super(app, "plane_city.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city (code TEXT PRIMARY KEY, name TEXT, py TEXT)");
		db.execSQL("CREATE TABLE version (v INTEGER)");
		db.execSQL("INSERT INTO version (v) VALUES (0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		getWritableDatabase();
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
