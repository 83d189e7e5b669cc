/*
 * Holds the airline code table. Lookups go by code to logo URL or short name, and the table is
 * replaced from a base-data reply through updateData; helpers of the same file share one open
 * database.
 */
package com.quavitia.model.plane;

import android.content.Context;

import com.quavitia.model.plane.bean.AirlineCodeResult;

import java.io.File;

/**
 * The local table of airlines (code, short name, logo URL) with its data version, kept in a file
 * under the app's database path and filled by the base-data sync.
 */
public class PlaneAirlinesDatabaseHelper extends PlaneCodeDatabaseHelper {

	private PlaneAirlinesDatabaseHelper(Context context, String name) {
		super(context, name, "airline", "co", "shortname", "logo");
	}

	/**
	 * With a path, its directories are made first and the file sits inside them; with null, only
	 * the bare file name is passed on.
	 */
	public static PlaneAirlinesDatabaseHelper getAirlinesDatabaseHelper(Context context, String dbPath) {
		String name = "plane_airlines.db";
		if (dbPath != null) {
			new File(dbPath).mkdirs();
			name = new File(dbPath, name).getPath();
		}
		return new PlaneAirlinesDatabaseHelper(context, name);
	}

	public String getImageUrlWithCo(String co) {
		// null when no row has this code or the code is null.
		return queryString("SELECT logo FROM airline WHERE co = ?", co);
	}

	/**
	 * Same lookup as above, reading the short name column.
	 */
	public String getShortNameWithCode(String co) {
		return queryString("SELECT shortname FROM airline WHERE co = ?", co);
	}

	/** Replaces the table when the reply holds a newer version with its airlines. */
	public void updateDataByAirlineCodeResult(AirlineCodeResult result) {
		updateData(result);
	}
}
