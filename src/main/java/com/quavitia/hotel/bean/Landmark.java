/*
 * Reads a landmark from JSON with the same fields and parsing as AreaPosInfo.
 */
package com.quavitia.hotel.bean;

import org.json.JSONObject;

/**
 * A subway station or a transport hub of a city, sent as the search's location; it holds what an
 * area holds (name, id, la, lo).
 */
public class Landmark extends AreaPosInfo {

	public Landmark(JSONObject o) {
		super(o);
	}
}
