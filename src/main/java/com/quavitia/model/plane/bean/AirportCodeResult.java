package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply of getairportthreeactercode: the server's data version and, when the local one is
 * older, every airport with its code and city (data = {"v":N,"list":[{"code","name","city"}]}).
 */
public class AirportCodeResult {
	private int version = -1;
	private ArrayList<String[]> airports = new ArrayList<String[]>();

	public AirportCodeResult(QueryResult result) {
		if (!"10000".equals(result.getApiCode())) {
			return;
		}
		Object data = result.getObjectWithJsonKey("data");
		if (data instanceof JSONObject) {
			version = ((JSONObject) data).optInt("v", -1);
			JSONArray list = ((JSONObject) data).optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				airports.add(new String[] { o.optString("code"), o.optString("name"), o.optString("city") });
			}
		}
	}

	/** The server's version, or -1 when the reply carried none. */
	public int getVersion() {
		return version;
	}

	/** Each airport as {code, name, city}. */
	public ArrayList<String[]> getAirports() {
		return airports;
	}
}
