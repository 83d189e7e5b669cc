package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.model.plane.bean.AirlineCodeResult;

import java.io.File;

/**
 * The local table of airlines (code, short name, logo URL) with its data version, kept in a file
 * under the app's database path and filled by the base-data sync.
 */
public class PlaneAirlinesDatabaseHelper {
	private final Context context;
	private final String name;

	private PlaneAirlinesDatabaseHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public static PlaneAirlinesDatabaseHelper getAirlinesDatabaseHelper(Context context, String dbPath) {
		String name = "plane_airlines.db";
		if (dbPath != null) {
			new File(dbPath).mkdirs();
			name = new File(dbPath, name).getPath();
		}
		return new PlaneAirlinesDatabaseHelper(context, name);
	}

	private SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	private SQLiteDatabase getWritableDatabase() {
		return PlaneBaseDatabase.get(context, name, "CREATE TABLE airline (co TEXT PRIMARY KEY, shortname TEXT, logo TEXT)",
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

	public String getImageUrlWithCo(String co) {
		return PlaneAirportsDatabaseHelper.queryString(getReadableDatabase(),
				"SELECT logo FROM airline WHERE co = ?", co);
	}

	public String getShortNameWithCode(String co) {
		return PlaneAirportsDatabaseHelper.queryString(getReadableDatabase(),
				"SELECT shortname FROM airline WHERE co = ?", co);
	}

	/** Replaces the table when the reply holds a newer version with its airlines. */
	public void updateDataByAirlineCodeResult(AirlineCodeResult result) {
		if (result.getVersion() <= getDataVersion() || result.getAirlines().isEmpty()) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("airline", null, null);
			for (String[] a : result.getAirlines()) {
				ContentValues v = new ContentValues();
				v.put("co", a[0]);
				v.put("shortname", a[1]);
				v.put("logo", a[2]);
				db.insert("airline", null, v);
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
