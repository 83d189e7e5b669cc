package com.quavitia.hotel.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitia.hotel.TheApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel app's SQLite database: the cities searched, newest first.
 */
public class DatabaseModel extends SQLiteOpenHelper {

	private static final String DB_NAME = "kaifang.db";

	public DatabaseModel(TheApplication application) {
		super(application, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history_city (name TEXT PRIMARY KEY, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Remembers a searched city (values as parameters). */
	public void putHistoryCity(String city) {
		ContentValues values = new ContentValues();
		values.put("name", city);
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict("history_city", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The searched cities, newest first. */
	public List<String> getHistoryCities() {
		List<String> cities = new ArrayList<String>();
		Cursor c = getReadableDatabase().query("history_city", new String[] { "name" }, null,
				null, null, null, "time DESC", "10");
		while (c.moveToNext()) {
			cities.add(c.getString(0));
		}
		c.close();
		return cities;
	}
}
