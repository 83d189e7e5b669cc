/*
 * Shares one SQLiteOpenHelper per database file name in a static map, guarded by the synchronized
 * get. A helper instance holds only its context, file name and create statements, and every access
 * goes through get. open() therefore only forces the database to be made, and close() leaves it
 * open for the other helpers. The version is fixed at 1 with an empty onUpgrade, so the create
 * statements run only when the file is first made.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * One open database per file for the plane tables, shared by every helper of that file (the
 * helpers are made often and from several threads), made again for a new application. The
 * helpers extend it for their file and its statements.
 */
abstract class PlaneBaseDatabase {
	/**
	 * Keyed by file name alone, so when two helpers name the same file, the statements of the one
	 * that opened it first are used.
	 */
	private static final HashMap<String, SQLiteOpenHelper> openers = new HashMap<String, SQLiteOpenHelper>();
	private static Context openersContext;

	private final Context context;
	private final String name;
	private final String[] create;

	PlaneBaseDatabase(Context context, String name, String... create) {
		this.context = context;
		this.name = name;
		this.create = create;
	}

	SQLiteDatabase getReadableDatabase() {
		// Reads use the same writable handle as writes.
		return getWritableDatabase();
	}

	SQLiteDatabase getWritableDatabase() {
		return get(context, name, create);
	}

	public void open() {
		getWritableDatabase();
	}

	/** The shared database stays open for the other helpers. */
	public void close() {
	}

	/** The first column of the first row the query finds, or null; no query for no argument. */
	String queryString(String sql, String arg) {
		if (arg == null) {
			return null;
		}
		Cursor c = getReadableDatabase().rawQuery(sql, new String[] { arg });
		// Only the first row counts; any further matches are ignored.
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	/** The database of the file, made with the statements when it is new. */
	static synchronized SQLiteDatabase get(Context context, String name, final String... create) {
		Context app = context.getApplicationContext();
		// For a new application context, the handles made for the earlier one are dropped from the
		// map and opened again on demand.
		if (openersContext != app) {
			openers.clear();
			openersContext = app;
		}
		SQLiteOpenHelper opener = openers.get(name);
		if (opener == null) {
			// Version 1 with an empty onUpgrade means onCreate runs only for a new file; changing
			// the statements does not alter a file that already exists.
			opener = new SQLiteOpenHelper(app, name, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (String sql : create) {
						db.execSQL(sql);
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			openers.put(name, opener);
		}
		// Always the writable database, which the SQLiteOpenHelper keeps open between calls.
		return opener.getWritableDatabase();
	}
}
