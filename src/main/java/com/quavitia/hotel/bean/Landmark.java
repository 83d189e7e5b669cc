package com.quavitia.hotel.bean;

import org.json.JSONObject;

/**
 * A subway station or a transport hub of a city, sent as the search's location.
 */
public class Landmark {
	private String name;
	private String id;
	private double la;
	private double lo;

	public Landmark(JSONObject o) {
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
