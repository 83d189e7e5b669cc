/*
 * Opens the app's SQLite file through the standard helper; creation and upgrade do nothing, so the
 * file holds no table.
 */
package com.quavitia.hotel.model;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitia.hotel.TheApplication;

/**
 * The older hotel screens' SQLite database (they keep their data in preferences; it holds no
 * table yet).
 */
public class DatabaseModel extends SQLiteOpenHelper {

	public DatabaseModel(TheApplication application) {
		// Version 1; raising it would call onUpgrade, which changes nothing.
		super(application, "kaifang.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
