package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply of getairlineactercode: the server's data version and, when the local one is
 * older, every airline with its code, short name and logo (data = {"v":N,"list":[{"co","shortname","logo"}]}).
 */
public class AirlineCodeResult {
	private int version = -1;
	private ArrayList<String[]> airlines = new ArrayList<String[]>();

	public AirlineCodeResult(QueryResult result) {
		if (!"10000".equals(result.getApiCode())) {
			return;
		}
		Object data = result.getObjectWithJsonKey("data");
		if (data instanceof JSONObject) {
			version = ((JSONObject) data).optInt("v", -1);
			JSONArray list = ((JSONObject) data).optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				airlines.add(new String[] { o.optString("co"), o.optString("shortname"), o.optString("logo") });
			}
		}
	}

	/** The server's version, or -1 when the reply carried none. */
	public int getVersion() {
		return version;
	}

	/** Each airline as {co, short name, logo URL}. */
	public ArrayList<String[]> getAirlines() {
		return airlines;
	}
}
