package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitia.model.plane.bean.AirlineCodeResult;

import java.io.File;

/**
 * The local table of airlines (code, short name, logo URL) with its data version, kept in a file
 * under the app's database path and filled by the base-data sync.
 */
public class PlaneAirlinesDatabaseHelper extends SQLiteOpenHelper {

	private PlaneAirlinesDatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	public static PlaneAirlinesDatabaseHelper getAirlinesDatabaseHelper(Context context, String dbPath) {
		String name = "plane_airlines.db";
		if (dbPath != null) {
			new File(dbPath).mkdirs();
			name = new File(dbPath, name).getPath();
		}
		return new PlaneAirlinesDatabaseHelper(context, name);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE airline (co TEXT PRIMARY KEY, shortname TEXT, logo TEXT)");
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
