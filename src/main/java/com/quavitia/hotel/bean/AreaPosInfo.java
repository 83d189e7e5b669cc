/*
 * Holds an area's name and id read from a JSON object. optString turns missing keys into empty
 * strings.
 */
package com.quavitia.hotel.bean;

import org.json.JSONObject;

/**
 * An area of a city (business area, district, hot spot, scenic spot, school, hospital), sent as
 * the search's region.
 */
public class AreaPosInfo {
	private String name;
	private String id;

	public AreaPosInfo(JSONObject o) {
		name = o.optString("name");
		id = o.optString("id");
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
