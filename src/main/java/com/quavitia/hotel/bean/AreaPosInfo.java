package com.quavitia.hotel.bean;

import org.json.JSONObject;

/**
 * An area of a city (business area, district, hot spot, scenic spot, school, hospital), sent as
 * the search's region.
 */
public class AreaPosInfo {
	private String name;
	private String id;
	private double la;
	private double lo;

	public AreaPosInfo(JSONObject o) {
		name = o.optString("name");
		id = o.optString("id");
		la = o.optDouble("la", 0);
		lo = o.optDouble("lo", 0);
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public double getLa() {
		return la;
	}

	public double getLo() {
		return lo;
	}
}
