/*
 * Parses a base-data sync reply into a version number and rows of strings, one row per list entry.
 * The values in each row follow the order in which the subclass gave its keys. Any API code other
 * than "10000" leaves version at -1 and rows empty.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply of a base-data sync: the server's data version and, when the local one is older,
 * every row of the table, each read as the given keys (data = {"v":N,"list":[{...}]}).
 */
public abstract class PlaneCodeResult {
	private int version = -1;
	private ArrayList<String[]> rows = new ArrayList<String[]>();

	protected PlaneCodeResult(QueryResult result, String... keys) {
		if (!"10000".equals(result.getApiCode())) {
			return;
		}
		Object data = result.getObjectWithJsonKey("data");
		if (data instanceof JSONObject) {
			version = ((JSONObject) data).optInt("v", -1);
			JSONArray list = ((JSONObject) data).optJSONArray("list");
			// A missing list still keeps the version; a key missing from an entry becomes "".
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				String[] row = new String[keys.length];
				for (int k = 0; k < keys.length; k++) {
					row[k] = o.optString(keys[k]);
				}
				rows.add(row);
			}
		}
	}

	/** The server's version, or -1 when the reply carried none. */
	public int getVersion() {
		return version;
	}

	/** Each row as the values of the keys, in their order. */
	public ArrayList<String[]> getRows() {
		return rows;
	}
}
