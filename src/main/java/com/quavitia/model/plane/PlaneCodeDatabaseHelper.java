/*
 * Keeps one SQLite table of code rows next to a one-row version table that records which server
 * data version the rows came from. The constructor builds both schemas from the subclass's table
 * and column names and seeds version 0, so the first sync with any positive version is taken.
 * updateData compares the reply's version with getDataVersion and swaps every row in one
 * transaction.
 */
package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.model.plane.bean.PlaneCodeResult;

/**
 * A local table of base data (three text columns, the first the key) with its data version,
 * filled by the base-data sync: the airlines, airports and cities. Lookups open the database
 * themselves when open() was not called.
 */
abstract class PlaneCodeDatabaseHelper extends PlaneBaseDatabase {
	private final String table;
	private final String[] columns;

	PlaneCodeDatabaseHelper(Context context, String name, String table, String... columns) {
		super(context, name, "CREATE TABLE " + table + " (" + columns[0] + " TEXT PRIMARY KEY, " + columns[1]
				+ " TEXT, " + columns[2] + " TEXT)", "CREATE TABLE version (v INTEGER)",
				"INSERT INTO version (v) VALUES (0)");
		this.table = table;
		this.columns = columns;
	}

	public int getDataVersion() {
		Cursor c = getReadableDatabase().rawQuery("SELECT v FROM version", null);
		// An empty version table reads as 0.
		int v = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return v;
	}

	/** Replaces the table when the reply holds a newer version with its rows. */
	void updateData(PlaneCodeResult result) {
		// For example, stored 3 with reply 3 does nothing, while reply 4 with rows replaces
		// everything and stores 4. Without the empty check, a newer but empty reply would wipe the
		// table.
		if (result.getVersion() <= getDataVersion() || result.getRows().isEmpty()) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(table, null, null);
			for (String[] row : result.getRows()) {
				ContentValues v = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// Row entry i goes to columns[i], so each row needs at least as many entries
					// as there are columns.
					v.put(columns[i], row[i]);
				}
				db.insert(table, null, v);
			}
			ContentValues v = new ContentValues();
			v.put("v", result.getVersion());
			db.update("version", v, null, null);
			db.setTransactionSuccessful();
		} finally {
			// Ending without setTransactionSuccessful rolls back, so an exception inside the loop
			// keeps the old rows and the old version together.
			db.endTransaction();
		}
	}
}
